package sipl.shreeseva.helper;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the file a camera app writes a captured photo into.
 */
public class ImageCaptureClass {

    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final String IMAGE_DIRECTORY_NAME = "CourierPhotos";
    private static final String TAG = ImageCaptureClass.class.getSimpleName();

    /**
     * A new IMG_yyyyMMdd_HHmmss.jpg in the CourierPhotos folder of the shared Pictures directory
     * (created when missing), or null for any type other than MEDIA_TYPE_IMAGE or when the folder
     * cannot be made.
     */
    public File getOutputMediaFile(int type) {
        if (type != MEDIA_TYPE_IMAGE)
            return null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(TAG, "failed to create directory " + mediaStorageDir);
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
    }
}
