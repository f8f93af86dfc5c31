package sipl.shreeseva.databseOperation;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sipl.shreeseva.properties.PODUser;
import sipl.shreeseva.properties.PodGetterSetter;

/**
 * Reads of the local database. The database is opened on first use, not by the constructor.
 */
public class DataBaseHandlerSelect {

    private Context context;

    public DataBaseHandlerSelect(Context context) {
        this.context = context;
    }

    private SQLiteDatabase getDb() {
        return DataBaseHandler.open(context);
    }

    /**
     * Returns the given column of the stored login, or "" when nobody is stored.
     */
    private String getLoginValue(String column) {
        String value = "";
        Cursor cursor = getDb().query("LoginDetail", new String[]{column}, null, null, null, null, null, "1");
        if (cursor.moveToFirst() && cursor.getString(0) != null)
            value = cursor.getString(0);
        cursor.close();
        return value;
    }

    public String GetEcode() {
        return getLoginValue("ECode");
    }

    public String getUserID() {
        return getLoginValue("ECode");
    }

    public String GetUserName() {
        return getLoginValue("EName");
    }

    public String getUserPassword() {
        return getLoginValue("Password");
    }

    /**
     * The server's date that came with the login.
     */
    public String getCurrentServerDate() {
        return getLoginValue("ServerDate");
    }

    /**
     * The device's date, dd/MM/yyyy.
     */
    public String getCurrentDate() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    /**
     * True when a user was stored on the given date.
     */
    public boolean funCheckLoginTable(String date) {
        return DatabaseUtils.queryNumEntries(getDb(), "LoginDetail", "LoginDate = ?", new String[]{date}) > 0;
    }

    /**
     * True when the stored login carries this app version.
     */
    public boolean CheckVersion(String version) {
        return DatabaseUtils.queryNumEntries(getDb(), "LoginDetail", "AndroidVersion = ?", new String[]{version}) > 0;
    }

    public List<PODUser> ValidateUser(String userId, String password) {
        List<PODUser> users = new ArrayList<>();
        Cursor cursor = getDb().rawQuery("SELECT ECode, EName, Password, IMEINo, AndroidVersion, ServerDate FROM LoginDetail "
                + "WHERE ECode = ? AND Password = ?", new String[]{userId, password});
        while (cursor.moveToNext()) {
            users.add(new PODUser(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return users;
    }

    /**
     * Number of rows of one of the app's tables.
     */
    public int getRecordCount(String tableName) {
        return (int) DatabaseUtils.queryNumEntries(getDb(), tableName);
    }

    private List<String> getColumn(String sql, String placeholder) {
        List<String> list = new ArrayList<>();
        Cursor cursor = getDb().rawQuery(sql, null);
        if (cursor.getCount() > 0 && placeholder != null)
            list.add(placeholder);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /**
     * Packet status names in the order the server sent them (DELIVERED first).
     */
    public List<String> GetPacketStatus() {
        return getColumn("SELECT PktStatus FROM PacketStatus ORDER BY rowid", null);
    }

    /**
     * "--Select--" and the receiver relations; empty when the table is empty.
     */
    public List<String> GetRCRelation() {
        return getColumn("SELECT Relation FROM RcRelation ORDER BY rowid", "--Select--");
    }

    /**
     * "--Select Receiver Remark--" and the receiver remarks; empty when the table is empty.
     */
    public List<String> GetRCRemarks() {
        return getColumn("SELECT Remark FROM RcRemarks ORDER BY rowid", "--Select Receiver Remark--");
    }

    /**
     * "--Select Negative Remark--" and the negative remarks; empty when the table is empty.
     */
    public List<String> GetPODRemarksMaster() {
        return getColumn("SELECT Remark FROM PODRemarksMaster ORDER BY rowid", "--Select Negative Remark--");
    }

    /**
     * The code of a packet status name, or "" when it is unknown.
     */
    public String getPacketCode(String pktStatus) {
        String code = "";
        Cursor cursor = getDb().rawQuery("SELECT PktStatusCode FROM PacketStatus WHERE PktStatus = ?", new String[]{pktStatus});
        if (cursor.moveToFirst() && cursor.getString(0) != null)
            code = cursor.getString(0);
        cursor.close();
        return code;
    }

    /**
     * False when the run sheet's packet with this AWB number was already updated.
     */
    public boolean CheckAwbStatus(String awbNo) {
        return DatabaseUtils.queryNumEntries(getDb(), "PODDetail", "AwbNo = ? AND IsUpdated = 1", new String[]{awbNo}) == 0;
    }

    /**
     * The run sheet's packets by state: "Pending" (not yet updated), "Delivered" (saved as
     * DELIVERED) or "UnDelivered" (saved with another status).
     */
    public List<PodGetterSetter> getPodList(String state) {
        String where;
        String[] args;
        if (state.equalsIgnoreCase("Delivered")) {
            where = "IsUpdated = 1 AND UPPER(PktStatus) = ?";
            args = new String[]{"DELIVERED"};
        } else if (state.equalsIgnoreCase("UnDelivered")) {
            where = "IsUpdated = 1 AND UPPER(PktStatus) <> ?";
            args = new String[]{"DELIVERED"};
        } else {
            where = "IsUpdated = 0";
            args = null;
        }
        List<PodGetterSetter> list = new ArrayList<>();
        Cursor cursor = getDb().rawQuery("SELECT AwbNo, ConsigneeName, Address, Phone, CodAmount, RunsheetNo, PktStatus "
                + "FROM PODDetail WHERE " + where + " ORDER BY rowid", args);
        while (cursor.moveToNext()) {
            PodGetterSetter pod = new PodGetterSetter();
            pod.setAwbNo(cursor.getString(0));
            pod.setConsigneeName(cursor.getString(1));
            pod.setAddress(cursor.getString(2));
            pod.setPhone(cursor.getString(3));
            pod.setCODAmount(cursor.getString(4));
            pod.setRunsheetNo(cursor.getString(5));
            pod.setPktStatus(cursor.getString(6) == null ? "" : cursor.getString(6));
            list.add(pod);
        }
        cursor.close();
        return list;
    }
}
