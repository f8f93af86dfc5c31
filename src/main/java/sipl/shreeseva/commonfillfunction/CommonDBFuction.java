package sipl.shreeseva.commonfillfunction;

import android.content.Context;

import sipl.shreeseva.newActivities.NewOptionsActivity;

/**
 * Refresh Master of the options menu.
 */
public class CommonDBFuction {

    private Context context;

    public CommonDBFuction(Context context) {
        this.context = context;
    }

    /**
     * Replaces the local packet statuses with the server's (a synchronous request: call it off the
     * main thread). NewOptionsActivity.isCancelDialog tells the menu whether new rows were stored,
     * so that it closes its progress dialog.
     */
    public void addRecordInPktStatus() {
        NewOptionsActivity.isCancelDialog = false;
        if (new FillRecordsInLocalDatabase(context).funDownPacketStatus(true))
            NewOptionsActivity.isCancelDialog = true;
    }
}
