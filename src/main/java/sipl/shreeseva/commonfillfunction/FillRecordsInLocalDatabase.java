package sipl.shreeseva.commonfillfunction;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.shreeseva.SharedPreferenceManager.SharedPreferenceManager;
import sipl.shreeseva.Webservice.ServiceRequestResponse;
import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.databseOperation.DataBaseHandlerDelete;
import sipl.shreeseva.databseOperation.DataBaseHandlerInsert;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.properties.GetRcRelationGetterSetter;
import sipl.shreeseva.properties.GetRemarksGetterSetter;
import sipl.shreeseva.properties.PODRemarksMasterInfo;
import sipl.shreeseva.properties.PacketStatusGetterSetter;
import sipl.shreeseva.properties.PodGetterSetter;

/**
 * Downloads the masters and the run sheet's packets from the server into the local tables. The
 * requests are synchronous: call these methods off the main thread (funInsertPodList only stores
 * a reply already received and may run anywhere). The row keys are those the entry form reads.
 */
public class FillRecordsInLocalDatabase {

    private Context context;

    public FillRecordsInLocalDatabase(Context context) {
        this.context = context;
    }

    /**
     * Asks the server for the rows of one CallType on behalf of the stored user.
     */
    private JSONArray getRows(String callType) {
        String response = ServiceRequestResponse.getJSONString(callType, new String[]{"UserID"},
                new String[]{new DataBaseHandlerSelect(context).GetEcode()}, null, null, null, "Request", null, null, context);
        return parseRows(response);
    }

    /**
     * The rows of a {"Table":[...]} reply or of a bare array; null when there are none or the
     * first one carries an "Error".
     */
    private JSONArray parseRows(String response) {
        if (response == null || response.trim().isEmpty())
            return null;
        try {
            String text = response.trim();
            JSONArray rows = text.startsWith("{") ? new JSONObject(text).getJSONArray("Table") : new JSONArray(text);
            if (rows.length() == 0 || rows.getJSONObject(0).has("Error"))
                return null;
            return rows;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The app version the server gives, or "" when it gives none.
     */
    public String getCurrentRunningVersionFromLive() {
        JSONArray rows = getRows(ApplicationConfiguration.CAndroidVesion);
        if (rows == null)
            return "";
        return rows.optJSONObject(0) == null ? "" : rows.optJSONObject(0).optString("AndroidVersion");
    }

    /**
     * The rows of one CallType's reply that carry the given key; none when the server gives none.
     */
    private List<JSONObject> rowsWith(String callType, String key) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray rows = getRows(callType);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && row.has(key))
                found.add(row);
        }
        return found;
    }

    /**
     * Stores the server's packet statuses; with deleteOldRecord the old rows are replaced. The
     * table is left as it was when the server gives no rows. Returns whether rows were stored.
     */
    public boolean funDownPacketStatus(boolean deleteOldRecord) {
        List<PacketStatusGetterSetter> list = new ArrayList<>();
        for (JSONObject row : rowsWith(ApplicationConfiguration.CGetPacketStatus, "PacketStatus"))
            list.add(new PacketStatusGetterSetter(row.optString("PacketStatusCode"), row.optString("PacketStatus")));
        if (list.isEmpty())
            return false;
        if (deleteOldRecord)
            new DataBaseHandlerDelete(context).deleteTableRecord("PacketStatus");
        new DataBaseHandlerInsert(context).addRecordIntoPacketStatusTable(list);
        return true;
    }

    public boolean funDownRcRelation(boolean deleteOldRecord) {
        List<GetRcRelationGetterSetter> list = new ArrayList<>();
        for (JSONObject row : rowsWith(ApplicationConfiguration.CGetRcRelstion, "RcRelation"))
            list.add(new GetRcRelationGetterSetter(row.optString("RcRelationCode"), row.optString("RcRelation")));
        if (list.isEmpty())
            return false;
        if (deleteOldRecord)
            new DataBaseHandlerDelete(context).deleteTableRecord("RcRelation");
        new DataBaseHandlerInsert(context).addRecordIntoRcRelationTable(list);
        return true;
    }

    public boolean funDownRcRemarks(boolean deleteOldRecord) {
        List<GetRemarksGetterSetter> list = new ArrayList<>();
        for (JSONObject row : rowsWith(ApplicationConfiguration.CGetRcRemarks, "RcRemarks"))
            list.add(new GetRemarksGetterSetter(row.optString("RcRemarksCode"), row.optString("RcRemarks")));
        if (list.isEmpty())
            return false;
        if (deleteOldRecord)
            new DataBaseHandlerDelete(context).deleteTableRecord("RcRemarks");
        new DataBaseHandlerInsert(context).addRecordIntoRemarksTable(list);
        return true;
    }

    public boolean funDownPODRemarksMaster(boolean deleteOldRecord) {
        List<PODRemarksMasterInfo> list = new ArrayList<>();
        for (JSONObject row : rowsWith(ApplicationConfiguration.CRemarkMaster, "RcRemarks"))
            list.add(new PODRemarksMasterInfo(row.optString("RcRemarks")));
        if (list.isEmpty())
            return false;
        if (deleteOldRecord)
            new DataBaseHandlerDelete(context).deleteTableRecord("PODRemarksMaster");
        new DataBaseHandlerInsert(context).addRecordIntoPODRemarksMaster(list);
        return true;
    }

    /**
     * Downloads the stored user's run sheet packets and stores them.
     */
    public void funDownPodList() {
        String response = ServiceRequestResponse.getJSONString(ApplicationConfiguration.CGetPacketofIMEI,
                new String[]{"UserID", "UserCode"},
                new String[]{new DataBaseHandlerSelect(context).GetEcode(), SharedPreferenceManager.getUserCode(context)},
                null, null, null, "Request", null, null, context);
        funInsertPodList(response);
    }

    /**
     * Stores the run sheet packets of a reply ({"Table":[...]} or a bare array) as pending
     * packets; rows without an AwbNo (a refusal or an error) and packets already stored are
     * skipped.
     */
    public void funInsertPodList(String response) {
        JSONArray rows = parseRows(response);
        if (rows == null)
            return;
        DataBaseHandlerInsert dbIns = new DataBaseHandlerInsert(context);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null || row.optString("AwbNo").trim().isEmpty())
                continue;
            PodGetterSetter pod = new PodGetterSetter();
            pod.setAwbNo(row.optString("AwbNo").trim());
            pod.setConsigneeName(row.optString("ConsigneeName"));
            pod.setAddress(row.optString("Address"));
            pod.setPhone(row.optString("Phone"));
            pod.setCODAmount(row.optString("CodAmount"));
            pod.setRunsheetNo(row.optString("RunsheetNo"));
            pod.setRunsheetDate(row.optString("RunsheetDate"));
            dbIns.addRecordIntoPodDetailTable(pod);
        }
    }
}
