package sipl.shreeseva.databseOperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Deletes from the local database. The database is opened on first use, not by the constructor.
 */
public class DataBaseHandlerDelete {

    private Context context;

    public DataBaseHandlerDelete(Context context) {
        this.context = context;
    }

    private SQLiteDatabase getDb() {
        return DataBaseHandler.open(context);
    }

    /**
     * Empties one of the app's tables.
     */
    public int deleteTableRecord(String tableName) {
        return getDb().delete(tableName, null, null);
    }

    /**
     * Drops the run sheet packets downloaded on another server date.
     */
    public int deleteOldPodDetailTable(String serverDate) {
        return getDb().delete("PODDetail", "ServerDate <> ?", new String[]{serverDate});
    }

    /**
     * Drops the logins stored on another date.
     */
    public int deleteLoginDetail(String date) {
        return getDb().delete("LoginDetail", "LoginDate <> ?", new String[]{date});
    }

    /**
     * Drops the device verifications stored on another date.
     */
    public int deleteFromDeviceVerify(String date) {
        return getDb().delete("DeviceVerify", "VerifyDate <> ?", new String[]{date});
    }
}
