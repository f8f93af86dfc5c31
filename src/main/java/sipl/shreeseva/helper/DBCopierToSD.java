package sipl.shreeseva.helper;

import android.os.Environment;
import android.util.Log;

import com.sipl.shreeseva.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sipl.shreeseva.databseOperation.DataBaseHandler;

/**
 * Copies the app's local database file to the root of external storage, as a backup that can be
 * taken off the device.
 */
public class DBCopierToSD {

    private static final String TAG = DBCopierToSD.class.getSimpleName();

    public void CopyDBToSDCard() {
        // The app's package is the one its R class is generated in.
        File database = new File(Environment.getDataDirectory(),
                "data/" + R.class.getPackage().getName() + "/databases/" + DataBaseHandler.DATABASE_NAME);
        File copy = new File(Environment.getExternalStorageDirectory(), DataBaseHandler.DATABASE_NAME);
        try (InputStream in = new FileInputStream(database); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Log.e(TAG, "database not copied", e);
        }
    }
}
