package sipl.shreeseva.databseOperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one local database. The Select/Insert/Update/Delete handlers keep only a Context and
 * open the database through open() on first use, because activities create them in field
 * initialisers, before they have a base context.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "CourierPOD.db";
    private static final int DATABASE_VERSION = 1;

    private static DataBaseHandler instance;

    private final Context appContext;

    private DataBaseHandler(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * One helper for the application, so that every thread writes through the same connection.
     */
    public static synchronized DataBaseHandler getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new DataBaseHandler(appContext);
        }
        return instance;
    }

    static SQLiteDatabase open(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE LoginDetail (ECode TEXT, EName TEXT, Password TEXT, IMEINo TEXT, "
                + "AndroidVersion TEXT, ServerDate TEXT, LoginDate TEXT)");
        db.execSQL("CREATE TABLE DeviceVerify (Verified TEXT, VerifyDate TEXT)");
        db.execSQL("CREATE TABLE PacketStatus (PktStatusCode TEXT, PktStatus TEXT)");
        db.execSQL("CREATE TABLE RcRelation (RelationCode TEXT, Relation TEXT)");
        db.execSQL("CREATE TABLE RcRemarks (RemarkCode TEXT, Remark TEXT)");
        db.execSQL("CREATE TABLE PODRemarksMaster (Remark TEXT)");
        db.execSQL("CREATE TABLE ValidationMaster (ValidationField TEXT, IsValidationRequired INTEGER)");
        // The run sheet's packets. IsUpdated = 1 once the entry form saved the packet (PktStatus
        // then holds the status name), IsUploaded = 1 once the server accepted it.
        db.execSQL("CREATE TABLE PODDetail (AwbNo TEXT UNIQUE, ConsigneeName TEXT, Address TEXT, Phone TEXT, "
                + "CodAmount TEXT, RunsheetNo TEXT, RunsheetDate TEXT, ServerDate TEXT, "
                + "IsUpdated INTEGER DEFAULT 0, PktStatus TEXT, PktStatusCode TEXT, RCName TEXT, RCPhone TEXT, "
                + "RCRelation TEXT, RCRemarks TEXT, UDRemarks TEXT, PODRemarks TEXT, IDProofType TEXT, "
                + "IDProofNo TEXT, PaymentType TEXT, Signature TEXT, PODPic TEXT, IMEINo TEXT, ECode TEXT, "
                + "Latitude TEXT, Longitude TEXT, IsUploaded INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE PodInsert (AwbNo TEXT, ConsigneeName TEXT, CodAmount TEXT, RecCodAmount TEXT, "
                + "Address TEXT, Phone TEXT, PktStatus TEXT, RunsheetDate TEXT, RunsheetNo TEXT, EntryDate TEXT, "
                + "ServerDate TEXT, IsUploaded INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] tables = {"LoginDetail", "DeviceVerify", "PacketStatus", "RcRelation", "RcRemarks",
                "PODRemarksMaster", "ValidationMaster", "PODDetail", "PodInsert"};
        for (String table : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
