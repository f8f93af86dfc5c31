package sipl.shreeseva;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.sipl.shreeseva.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sipl.shreeseva.base.EntryForm;
import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.helper.SignatureGesture;
import sipl.shreeseva.newActivities.NewMainActivity;
import sipl.shreeseva.newActivities.NewOptionsActivity;
import standin.CourierServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server and sets up the device (permissions granted, a location) as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected CourierServer server;
    protected Application app;

    @Before
    public void startServerAndDevice() throws Exception {
        server = CourierServer.start(0, Paths.get("stubs/server/courier-data.txt"));
        ApplicationConfiguration.setServer("http://127.0.0.1:" + server.port());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.5204);
        location.setLongitude(73.8567);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: server replies come from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the latest alert dialog, or null when none was shown. */
    protected static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Whether a "Please Wait" progress dialog is still showing. */
    protected static boolean progressShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** The title of the latest alert dialog. */
    protected static String latestDialogTitle() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one, and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Opens a menu button and starts the screen it opens. */
    protected static <T extends Activity> T openFromMenu(Intent menuIntent, int button, Class<T> type) {
        NewOptionsActivity menu = start(NewOptionsActivity.class, menuIntent);
        click(menu, button);
        return start(type, nextStarted(menu));
    }

    /** Starts the entry form and waits until its four master lists are loaded. */
    protected static EntryForm startForm(Intent intent) {
        EntryForm form = start(EntryForm.class, intent);
        int[] lists = {R.id.spnPktStatus, R.id.spnRCRelation, R.id.spnRCReamrks, R.id.spnNegRemarks};
        waitFor(() -> Arrays.stream(lists).allMatch(id -> ((Spinner) form.findViewById(id)).getCount() > 0));
        return form;
    }

    /** Signs on SignatureGesture as a user does and hands its result back to the form. */
    protected static void sign(EntryForm form) {
        click(form, R.id.btnCaptureSignature);
        Intent request = nextStarted(form);
        SignatureGesture pad = start(SignatureGesture.class, request);
        View view = ((ViewGroup) pad.findViewById(R.id.llSignature)).getChildAt(0);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 20, 0));
        click(pad, R.id.btnSignatureDone);
        assertEquals("done", shadowOf(pad).getResultIntent().getStringExtra("status"));
        shadowOf(form).receiveResult(request, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        assertNotNull(((ImageView) form.findViewById(R.id.ImgSignature)).getDrawable());
    }

    /** Opens the login screen with the user ID and password typed in. */
    protected static NewMainActivity loginScreen(String userId, String password) {
        NewMainActivity login = start(NewMainActivity.class, new Intent());
        type(login, R.id.txtUserId, userId);
        type(login, R.id.txtPassword, password);
        return login;
    }

    /** Logs in through the login screen, as a user does, and returns the menu's intent once the run sheet is stored. */
    protected Intent logIn(String userId, String password) {
        NewMainActivity login = loginScreen(userId, password);
        click(login, R.id.btnLogin);
        Intent menu = nextStarted(login);
        assertEquals(NewOptionsActivity.class.getName(), menu.getComponent().getClassName());
        // the run sheet's packets arrive after the menu opens; login closes its progress dialog then
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return menu;
    }

    /**
     * Takes a photo through the activity's capture button: a camera app on the device writes a small
     * JPEG into the file behind the FileProvider URI it is given and answers OK.
     */
    protected void takePhoto(Activity activity, int button) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // As on a device, the shared Pictures folder lies inside external storage; and, as in a new
        // app process, FileProvider reads its roots afresh (its static cache outlives a test here).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        click(activity, button);
        Intent capture = nextStarted(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("sipl.shreeseva.provider", output.getAuthority());
        // provider_paths names external storage "external"
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }
}
