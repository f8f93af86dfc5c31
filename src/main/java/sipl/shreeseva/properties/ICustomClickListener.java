package sipl.shreeseva.properties;

/**
 * A button of the dialog that AlertDialogManager.showDialog shows.
 */
public interface ICustomClickListener {
    void onClick();
}
