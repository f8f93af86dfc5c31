package sipl.shreeseva.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Makes the "Please Wait...." dialog that screens show while they wait for the server. The caller
 * shows and dismisses it.
 */
public class ProgressDialogManager {

    private static ProgressDialogManager instance;

    public static ProgressDialogManager getInstance() {
        if (instance == null) {
            instance = new ProgressDialogManager();
        }
        return instance;
    }

    public Dialog progressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please Wait....");
        dialog.setCancelable(false);
        return dialog;
    }
}
