package sipl.shreeseva.helper;

import android.app.AlertDialog;
import android.content.Context;

import com.sipl.shreeseva.R;

/**
 * Shows a message with an OK button. A status of false marks it as a failure with the fail icon.
 */
public class AlertDialogManager {

    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (status != null && !status)
            builder.setIcon(R.drawable.fail);
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}
