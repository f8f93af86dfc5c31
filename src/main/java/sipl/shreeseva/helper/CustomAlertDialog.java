package sipl.shreeseva.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds, without showing it, an AlertDialog with a negative and a positive button, each with its
 * own label and listener. Either button also closes the dialog.
 */
public class CustomAlertDialog {

    /**
     * Created lazily by getInstance and shared by every caller afterwards. It holds no other
     * state.
     */
    private static CustomAlertDialog instance;

    public static CustomAlertDialog getInstance() {
        if (instance == null) {
            instance = new CustomAlertDialog();
        }
        return instance;
    }

    /**
     * The caller must call show() on the returned dialog. When cancelable is false, Back and
     * outside taps do not dismiss it, so only the two buttons close it. Both listeners are called
     * without a null check, so each must be non-null.
     */
    public AlertDialog customAlertDialog(Context context, String title, String message, boolean cancelable,
                                         String negativeLabel, final CustomClickListener negativeListener,
                                         String positiveLabel, final CustomClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                negativeListener.onCustomClick();
            }
        });
        builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                positiveListener.onCustomClick();
            }
        });
        return builder.create();
    }

    /**
     * Invoked with no arguments, so any data the action needs must be captured by the listener
     * itself.
     */
    public interface CustomClickListener {
        void onCustomClick();
    }
}
