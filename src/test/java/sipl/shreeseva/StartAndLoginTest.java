/*
 * Robolectric tests for starting the app and logging in, run against a local CourierServer. They
 * cover where the splash screen goes with and without a stored login, the update and connection
 * dialogs, refused phone permissions, the login-option buttons, login validation, and server
 * messages. They also cover a password changed on the server, a run sheet not yet closed, location
 * checks, network failures and Back on the login screen. Some tests stop the server, or restart it
 * with edited data, to steer the app. Assertions read started intents, toasts, dialogs, stored
 * preferences and the local database.
 */
package sipl.shreeseva;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sipl.shreeseva.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import sipl.shreeseva.SharedPreferenceManager.SharedPreferenceManager;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.base.MeterReadingActivity;
import sipl.shreeseva.base.PickUpActivity;
import sipl.shreeseva.newActivities.DeliveryReportActivity;
import sipl.shreeseva.newActivities.NewCaseListActivity;
import sipl.shreeseva.newActivities.NewLoginOption;
import sipl.shreeseva.newActivities.NewMainActivity;
import sipl.shreeseva.newActivities.NewOptionsActivity;
import sipl.shreeseva.newActivities.NewSplash;
import sipl.shreeseva.newActivities.PacketReceiveActivity;
import sipl.shreeseva.newActivities.ReturnBagActivity;
import sipl.shreeseva.newActivities.SearchByAwbNoActivity;
import standin.CourierServer;
import sipl.shreeseva.configuration.ApplicationConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-4: splash, login option, login, menu and logout, against the stand-in server. */
public class StartAndLoginTest extends AppTestSupport {

    private String startSplash() {
        // Starts the splash screen and returns the class name of the activity it starts next.
        NewSplash splash = start(NewSplash.class, new Intent());
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginForNewUserAndMenuAfterLoginUntilLogout() {
        // With no stored login, the splash screen opens the login screen.
        assertEquals(NewMainActivity.class.getName(), startSplash());

        logIn("101", "pass101");
        assertEquals(NewOptionsActivity.class.getName(), startSplash());

        NewOptionsActivity menu = start(NewOptionsActivity.class, new Intent());
        // Logout goes through the options menu and a confirmation. Confirming returns to login and
        // clears the stored result to an empty string.
        shadowOf(menu).clickMenuItem(R.id.menulogout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(NewMainActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertEquals("", SharedPreferenceManager.getResult(app));
        // After logout, the splash screen opens the login screen again.
        assertEquals(NewMainActivity.class.getName(), startSplash());
    }

    @Test
    public void splashShowsUpdateDialogWhenServerHasAnotherVersion() throws Exception {
        server.stop();
        Path data = Files.createTempFile("courier", ".txt");
        // The server is restarted on a free port with its version line changed to 2.0, so the
        // app's version no longer matches.
        Files.writeString(data, Files.readString(Paths.get("stubs/server/courier-data.txt"))
                .replace("version|1.0", "version|2.0"));
        server = CourierServer.start(0, data);
        ApplicationConfiguration.setServer("http://127.0.0.1:" + server.port());

        start(NewSplash.class, new Intent());
        // The test passes once an alert dialog titled NewSplash.APP_UPDATE_TITLE appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals(NewSplash.APP_UPDATE_TITLE));
    }

    @Test
    public void splashWithoutConnectionShowsConnectionError() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        NewSplash splash = start(NewSplash.class, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection Error.", shadowOf(dialog).getTitle().toString());
        // With no connection, the splash screen starts no activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashWithPhonePermissionsRefusedTellsTheUserAndCloses() {
        String[] phone = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA};
        shadowOf(app).denyPermissions(phone);
        NewSplash splash = start(NewSplash.class, new Intent());
        // The permission request is waited for before the result is sent to the splash screen.
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        // The user taps Deny (not "never ask again"): Android then asks apps to explain next time.
        for (String permission : phone)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        // One denied result is given for each of the three requested permissions.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, phone,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("Phone permission denied."));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginOptionButtonsOpenLogin() {
        NewLoginOption option = start(NewLoginOption.class, new Intent());
        click(option, R.id.btnEmppolyee);
        assertEquals(NewMainActivity.class.getName(), nextStarted(option).getComponent().getClassName());
        click(option, R.id.btnClient);
        assertEquals(NewMainActivity.class.getName(), nextStarted(option).getComponent().getClassName());
    }

    @Test
    public void loginStoresUserAndRunSheetAndMenuShowsThem() {
        Intent intent = logIn("101", "pass101");
        // The intent logIn returns carries the user ID as the extra UserID.
        assertEquals("101", intent.getStringExtra("UserID"));
        DataBaseHandlerSelect db = new DataBaseHandlerSelect(app);
        // The four pending packets from the run sheet are stored in the background, so the test
        // waits for them.
        waitFor(() -> db.getPodList("Pending").size() == 4);
        // After login the stored result is INS; logout later clears it to an empty string.
        assertEquals("INS", SharedPreferenceManager.getResult(app));

        NewOptionsActivity menu = start(NewOptionsActivity.class, intent);
        // The menu joins name and ID with a slash, unlike the delivery report's hyphen.
        assertEquals("Ravi Kumar / 101", ((TextView) menu.findViewById(R.id.tvUserID)).getText().toString());
        assertEquals("1.0", ((TextView) menu.findViewById(R.id.tvBranch)).getText().toString());
        // The menu date uses dd-MMM-yyyy, not the dd/MM/yyyy of the report screens.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()),
                ((TextView) menu.findViewById(R.id.tvDate)).getText().toString());

        // The two arrays are paired by index: button i must start screen i.
        int[] buttons = {R.id.btnCaseList, R.id.btnSearchAwbNo, R.id.btnMeaterReading, R.id.btnDeiveryReport,
                R.id.btnPickup, R.id.btnPacketRec, R.id.btnReturnBag};
        Class<?>[] screens = {NewCaseListActivity.class, SearchByAwbNoActivity.class, MeterReadingActivity.class,
                DeliveryReportActivity.class, PickUpActivity.class, PacketReceiveActivity.class, ReturnBagActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each button gets a new menu, so the intent read afterwards belongs to that single
            // click.
            NewOptionsActivity fresh = start(NewOptionsActivity.class, intent);
            click(fresh, buttons[i]);
            assertEquals(screens[i].getName(), nextStarted(fresh).getComponent().getClassName());
        }
    }

    @Test
    public void emptyFieldsShowToastAndSendNothing() {
        NewMainActivity login = start(NewMainActivity.class, new Intent());
        // The user ID is checked before the password, so each empty field produces its own toast.
        type(login, R.id.txtUserId, "");
        click(login, R.id.btnLogin);
        assertEquals("Please Enter UserID.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.txtUserId, "101");
        type(login, R.id.txtPassword, "");
        click(login, R.id.btnLogin);
        assertEquals("Please Enter Password.", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After queued work has run, no activity has been started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        NewMainActivity login = loginScreen("101", "wrong");
        click(login, R.id.btnLogin);
        // The server's rejection text is shown in a dialog, and login stays on screen.
        waitFor(() -> "Wrong password for user ID 101.".equals(latestDialogMessage()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void changedPasswordOnServerReplacesStoredOne() {
        logIn("102", "pass102");
        DataBaseHandlerSelect db = new DataBaseHandlerSelect(app);
        // The server holds a different password for user 102, and the stored one is replaced with
        // it.
        waitFor(() -> db.getUserPassword().equals("newpass102"));
    }

    @Test
    public void runSheetNotClosedStoresNoPackets() {
        // User 103's login goes on to the next screen but stores no pending packets, and a toast
        // tells the user why.
        NewMainActivity login = loginScreen("103", "pass103");
        click(login, R.id.btnLogin);
        nextStarted(login);
        assertEquals("Your previous runsheet not closed unable to fetch data", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DataBaseHandlerSelect(app).getPodList("Pending").size());
    }

    @Test
    public void loginWithoutLocationPermissionOrFixTellsTheUser() {
        NewMainActivity login = loginScreen("101", "pass101");
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // With location permissions denied, a login click gives only a toast.
        shadowOf(app).denyPermissions(location);
        click(login, R.id.btnLogin);
        assertEquals("Location permission required. Please allow it in the app settings.", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(location);
        // Permission is then granted, but there is no last known GPS fix, so login still cannot
        // proceed.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        click(login, R.id.btnLogin);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location not available. Please Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void networkErrorsDuringLoginCloseTheProgressAndTellTheUser() {
        NewMainActivity login = loginScreen("101", "pass101");
        // Stopping the server before the click makes the login request fail.
        server.stop();
        click(login, R.id.btnLogin);
        waitFor(() -> "Login Failed.".equals(latestDialogTitle()));
        // The progress indicator must be closed after the failure.
        assertFalse(progressShown());

        // the login was accepted, and the password check that follows it fails
        login.changePassword();
        waitFor(() -> "Status".equals(latestDialogTitle()));
        assertFalse(progressShown());
    }

    @Test
    public void backOnLoginAsksForExitConfirmation() {
        NewMainActivity login = start(NewMainActivity.class, new Intent());
        login.onBackPressed();
        assertEquals("Exit Confirmation", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Back only asks for confirmation; the activity keeps running.
        assertFalse(login.isFinishing());
    }
}
