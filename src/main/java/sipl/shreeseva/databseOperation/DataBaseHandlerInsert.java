/*
 * Converts the app's model objects into ContentValues rows and writes them to the tables
 * DataBaseHandler creates, with each method filling one table. Single-row methods insert directly
 * and return the new row id, or -1 when the insert does not happen. The master lists go through
 * insertAll, which writes a whole list in one transaction. Login and device rows are stamped with
 * DataBaseHandlerSelect's current date and packets with its current server date, which
 * DataBaseHandlerDelete later compares to drop rows from other dates.
 */
package sipl.shreeseva.databseOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sipl.shreeseva.properties.DeviceVerificationGetterSetter;
import sipl.shreeseva.properties.GetRcRelationGetterSetter;
import sipl.shreeseva.properties.GetRemarksGetterSetter;
import sipl.shreeseva.properties.PODRemarksMasterInfo;
import sipl.shreeseva.properties.PODUser;
import sipl.shreeseva.properties.PacketStatusGetterSetter;
import sipl.shreeseva.properties.PodGetterSetter;
import sipl.shreeseva.properties.PodInsertGetterSetter;
import sipl.shreeseva.properties.ValidationInfo;

/**
 * Inserts into the local database. The database is opened on first use, not by the constructor.
 */
public class DataBaseHandlerInsert {

    /**
     * Used both to open the database and to build the DataBaseHandlerSelect that supplies the
     * dates.
     */
    private Context context;

    public DataBaseHandlerInsert(Context context) {
        this.context = context;
    }

    private SQLiteDatabase getDb() {
        // Each call goes through the shared helper, so every handler writes through one
        // connection; SQLiteOpenHelper keeps the writable database open between calls.
        return DataBaseHandler.open(context);
    }

    public long addRecordIntoLogin(PODUser user) {
        ContentValues values = new ContentValues();
        values.put("ECode", user.getUserID());
        values.put("EName", user.getUserName());
        values.put("Password", user.getPassword());
        values.put("IMEINo", user.getIMEINo());
        values.put("AndroidVersion", user.getAndroidVersion());
        values.put("ServerDate", user.getServerDate());
        // deleteLoginDetail later keeps only the rows whose LoginDate equals the date it is given.
        values.put("LoginDate", new DataBaseHandlerSelect(context).getCurrentDate());
        return getDb().insert("LoginDetail", null, values);
    }

    public long addRecordIntoDeviceVeri(DeviceVerificationGetterSetter device) {
        ContentValues values = new ContentValues();
        values.put("Verified", device.getVerified());
        // Stamped in the same way as logins; deleteFromDeviceVerify keeps only the rows that match
        // its date.
        values.put("VerifyDate", new DataBaseHandlerSelect(context).getCurrentDate());
        return getDb().insert("DeviceVerify", null, values);
    }

    /**
     * Inserts the rows into the table in one transaction.
     */
    private void insertAll(String table, List<ContentValues> rows) {
        // Fetched once so that every insert in the loop runs on the same connection and
        // transaction.
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            // insert returns -1 for a failed row instead of throwing, so one bad row does not roll
            // back the others.
            for (ContentValues values : rows)
                db.insert(table, null, values);
            db.setTransactionSuccessful();
        } finally {
            // Commits only if setTransactionSuccessful ran; an exception inside the loop skips
            // that call and rolls back every row.
            db.endTransaction();
        }
    }

    public void insertIntoAndroid(List<ValidationInfo> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (ValidationInfo info : list) {
            ContentValues values = new ContentValues();
            values.put("ValidationField", info.getValidationField());
            values.put("IsValidationRequired", info.getIsValidationRequired());
            rows.add(values);
        }
        // An empty list opens and commits an empty transaction and leaves the table unchanged.
        insertAll("ValidationMaster", rows);
    }

    /**
     * Appends without clearing the table; funDownPacketStatus empties PacketStatus first when
     * asked to replace, so calling this on its own adds duplicates of existing codes.
     */
    public void addRecordIntoPacketStatusTable(List<PacketStatusGetterSetter> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (PacketStatusGetterSetter status : list) {
            ContentValues values = new ContentValues();
            values.put("PktStatusCode", status.getPacketStatusCode());
            values.put("PktStatus", status.getPacketStatus());
            rows.add(values);
        }
        insertAll("PacketStatus", rows);
    }

    public void addRecordIntoRcRelationTable(List<GetRcRelationGetterSetter> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (GetRcRelationGetterSetter relation : list) {
            ContentValues values = new ContentValues();
            values.put("RelationCode", relation.getRcRelationCode());
            values.put("Relation", relation.getRcRelation());
            rows.add(values);
        }
        insertAll("RcRelation", rows);
    }

    public void addRecordIntoRemarksTable(List<GetRemarksGetterSetter> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (GetRemarksGetterSetter remark : list) {
            ContentValues values = new ContentValues();
            values.put("RemarkCode", remark.getRcRemarksCode());
            values.put("Remark", remark.getRcRemarks());
            rows.add(values);
        }
        insertAll("RcRemarks", rows);
    }

    /**
     * Only the remark text is stored, because PODRemarksMaster has no code column.
     */
    public void addRecordIntoPODRemarksMaster(List<PODRemarksMasterInfo> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (PODRemarksMasterInfo remark : list) {
            ContentValues values = new ContentValues();
            values.put("Remark", remark.getRemarks());
            rows.add(values);
        }
        insertAll("PODRemarksMaster", rows);
    }

    /**
     * Adds one run sheet packet as pending. A packet already in the table (same AWB number) is
     * kept as it is, with what was saved for it.
     */
    public long addRecordIntoPodDetailTable(PodGetterSetter pod) {
        ContentValues values = new ContentValues();
        values.put("AwbNo", pod.getAwbNo());
        values.put("ConsigneeName", pod.getConsigneeName());
        values.put("Address", pod.getAddress());
        values.put("Phone", pod.getPhone());
        values.put("CodAmount", pod.getCodAmount());
        values.put("RunsheetNo", pod.getRunsheetNo());
        values.put("RunsheetDate", pod.getRunsheetDate());
        // deleteOldPodDetailTable later drops the packets whose ServerDate differs from the date
        // it is given.
        values.put("ServerDate", new DataBaseHandlerSelect(context).getCurrentServerDate());
        values.put("IsUpdated", 0);
        // AwbNo is UNIQUE, so CONFLICT_IGNORE returns -1 for a packet that is already stored. For
        // example, downloading the same run sheet twice adds nothing the second time.
        return getDb().insertWithOnConflict("PODDetail", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Unlike the packet table, both dates come from the caller rather than being stamped here.
     */
    public long addRecordIntoPodInsertTable(PodInsertGetterSetter pod) {
        ContentValues values = new ContentValues();
        values.put("AwbNo", pod.getAwbNo());
        values.put("ConsigneeName", pod.getConsigneeName());
        values.put("CodAmount", pod.getCodAmount());
        values.put("RecCodAmount", pod.getRecCodAmount());
        values.put("Address", pod.getAddress());
        values.put("Phone", pod.getPhone());
        values.put("PktStatus", pod.getPktStatus());
        values.put("RunsheetDate", pod.getRunsheetDate());
        values.put("RunsheetNo", pod.getRunsheetNo());
        values.put("EntryDate", pod.getEntryDate());
        values.put("ServerDate", pod.getServerDate());
        // Each entry starts as not uploaded; PodInsert has no unique key, so saving the same AWB
        // number twice stores two rows.
        values.put("IsUploaded", 0);
        return getDb().insert("PodInsert", null, values);
    }
}
