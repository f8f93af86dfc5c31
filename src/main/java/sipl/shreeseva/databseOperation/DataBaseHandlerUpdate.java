package sipl.shreeseva.databseOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import sipl.shreeseva.properties.PodGetterSetter;

/**
 * Updates of the local database. The database is opened on first use, not by the constructor.
 */
public class DataBaseHandlerUpdate {

    private Context context;

    public DataBaseHandlerUpdate(Context context) {
        this.context = context;
    }

    private SQLiteDatabase getDb() {
        return DataBaseHandler.open(context);
    }

    public int upDateLoginTableForChangePassword(String password) {
        ContentValues values = new ContentValues();
        values.put("Password", password);
        return getDb().update("LoginDetail", values, null, null);
    }

    public int updateAndroidVersion(String version) {
        ContentValues values = new ContentValues();
        values.put("AndroidVersion", version);
        return getDb().update("LoginDetail", values, null, null);
    }

    /**
     * Stores the entry form's delivery entry on the run sheet's packet and marks it updated.
     * Returns the number of rows changed (0 when the AWB is not on the run sheet).
     */
    public int updatePODDetailTable(PodGetterSetter pod) {
        ContentValues values = new ContentValues();
        values.put("IsUpdated", 1);
        values.put("PktStatusCode", pod.getPktStatus());
        values.put("RCName", pod.getRCName());
        values.put("RCPhone", pod.getRCPhone());
        values.put("RCRelation", pod.getRCRelation());
        values.put("RCRemarks", pod.getRCRemarks());
        values.put("UDRemarks", pod.getUDRemarks());
        values.put("PODRemarks", pod.getPODRemarks());
        values.put("IDProofType", pod.getIDProofType());
        values.put("IDProofNo", pod.getIDProofNo());
        values.put("PaymentType", pod.getPaymentType());
        values.put("Signature", pod.getSignature());
        values.put("PODPic", pod.getPODPic());
        values.put("IMEINo", pod.getIMEINo());
        values.put("ECode", pod.getECode());
        values.put("Latitude", pod.getLatitude());
        values.put("Longitude", pod.getLongitude());
        return getDb().update("PODDetail", values, "AwbNo = ?", new String[]{pod.getAwbNo()});
    }

    /**
     * Stores the status name the packet was saved with (what the case list sorts by).
     */
    public int upDatePodDetailTable(String awbNo, String pktStatus) {
        ContentValues values = new ContentValues();
        values.put("PktStatus", pktStatus);
        return getDb().update("PODDetail", values, "AwbNo = ?", new String[]{awbNo});
    }

    /**
     * Marks the packet as accepted by the server.
     */
    public int funToUpdatePODDetail(String awbNo) {
        ContentValues values = new ContentValues();
        values.put("IsUploaded", 1);
        return getDb().update("PODDetail", values, "AwbNo = ?", new String[]{awbNo});
    }

    /**
     * Marks the saved PodInsert row as accepted by the server.
     */
    public long updatePODInsertTable(String awbNo) {
        ContentValues values = new ContentValues();
        values.put("IsUploaded", 1);
        return getDb().update("PodInsert", values, "AwbNo = ?", new String[]{awbNo});
    }
}
