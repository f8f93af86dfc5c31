/*
 * Robolectric tests that drive the app's screens against a local CourierServer reached over HTTP.
 * They cover a delivery report read after a delivery made through the case list and entry form,
 * saving a meter reading, refreshing the master packet statuses behind a confirmation dialog, and
 * the map screen with location granted or refused. Private helpers deliver the first pending
 * packet, run the report search and answer the refresh dialog. The base class supplies login,
 * activity start, the server and waiting. Every test except the two map tests logs in as user 101
 * first.
 */
package sipl.shreeseva;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sipl.shreeseva.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import sipl.shreeseva.base.EntryForm;
import sipl.shreeseva.base.MeterReadingActivity;
import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.newActivities.DeliveryReportActivity;
import sipl.shreeseva.newActivities.NewCaseListActivity;
import sipl.shreeseva.newActivities.NewOptionsActivity;
import standin.CourierServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8, 9, 4 (Refresh Master) and 14: meter reading, delivery report, refresh of the masters, map. */
public class ReportMeterRefreshMapTest extends AppTestSupport {

    /**
     * Computed once when the class loads, in the dd/MM/yyyy form that the report date field and
     * the meter confirmation message both use.
     */
    private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    /** The device is a phone with an IMEI (Robolectric's has none, and Volley refuses a null field). */
    @Before
    public void giveDeviceAnImei() {
        // JUnit runs the base class's @Before methods before this one, so the device ID is set
        // before any test body starts.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    private static void idle() {
        // Runs the main-looper tasks queued so far, so posted UI work such as spinner selection or
        // dialog changes is applied before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        // Casts the view to TextView, so an id that names another kind of view fails with
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Delivers the first pending packet to its consignee (SELF, signed) through the case list and entry form. */
    private void deliverFirstPacket(Intent menuIntent) {
        NewCaseListActivity list = openFromMenu(menuIntent, R.id.btnCaseList, NewCaseListActivity.class);
        // Lets the list's posted work run so the adapter holds the pending packets before the list
        // is laid out.
        idle();
        RecyclerView rv = list.findViewById(R.id.recyclerPodList);
        // Robolectric gives the RecyclerView no layout pass of its own, so measuring and laying it
        // out in a 1000 by 2000 box creates the holder for position 0; without it
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click starts an activity, and its intent is used to bring up the entry form.
        EntryForm form = startForm(nextStarted(list));
        Spinner status = form.findViewById(R.id.spnPktStatus);
        Spinner relation = form.findViewById(R.id.spnRCRelation);
        status.setSelection(0);
        // Index 1 of the relation spinner is taken to be SELF; the assertion below fails at once
        // if the adapter's order changes.
        relation.setSelection(1);
        idle();
        assertEquals("SELF", relation.getSelectedItem().toString());
        sign(form);
        click(form, R.id.tblSaveRecordCEF);
        // The save happens in the background, and the helper is done once the server holds exactly
        // one "pod" record.
        waitFor(() -> server.saved("pod").size() == 1);
    }

    /** Taps Search and waits until the rows or the no-records panel show. */
    private static void search(DeliveryReportActivity report) {
        click(report, R.id.btnsearch);
        // Either panel counts as finished, so the same helper serves searches with and without
        // hits; the caller asserts which panel appeared.
        waitFor(() -> report.findViewById(R.id.llnheader).getVisibility() == View.VISIBLE
                || report.findViewById(R.id.llNoRecords).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deliveryReportListsTheUsersDeliveriesOfToday() {
        Intent menuIntent = logIn("101", "pass101");
        // A delivery is made first so the report for today has exactly one row to list.
        deliverFirstPacket(menuIntent);

        DeliveryReportActivity report = openFromMenu(menuIntent, R.id.btnDeiveryReport, DeliveryReportActivity.class);
        // The report labels the user as name, hyphen, ID.
        assertEquals("Ravi Kumar-101", text(report, R.id.tvUserID));
        assertEquals(TODAY, text(report, R.id.txtdate));
        search(report);
        assertEquals(View.VISIBLE, report.findViewById(R.id.llnheader).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.llNoRecords).getVisibility());
        // The total counts the single packet delivered above.
        assertEquals("1", text(report, R.id.texttotal));
        RecyclerView rv = report.findViewById(R.id.recylerAwbList);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // The row's AWB number, booking date and consignee come from the first pending packet in
        // the server's data.
        assertEquals("1000101", ((TextView) row.findViewById(R.id.txAwbNo)).getText().toString());
        assertEquals("03/03/2025", ((TextView) row.findViewById(R.id.txBookingDate)).getText().toString());
        assertEquals("Meena Joshi", ((TextView) row.findViewById(R.id.txRcName)).getText().toString());

        click(report, R.id.tblBack);
        // Back both starts the menu and finishes the report.
        assertEquals(NewOptionsActivity.class.getName(), nextStarted(report).getComponent().getClassName());
        assertTrue(report.isFinishing());
    }

    @Test
    public void deliveryReportOfAnotherDateShowsNoRecords() {
        Intent menuIntent = logIn("101", "pass101");
        deliverFirstPacket(menuIntent);

        DeliveryReportActivity report = openFromMenu(menuIntent, R.id.btnDeiveryReport, DeliveryReportActivity.class);
        click(report, R.id.txtdate);
        // Tapping the date field opens a DatePickerDialog, which is taken as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar's month is 0-based, as DatePickerDialog expects. Calendar.add rolls the month
        // back when needed, so on 1 March the picked day is the last day of February.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(yesterday.getTime()), text(report, R.id.txtdate));

        search(report);
        // Today's delivery does not match yesterday's date, so the no-records panel shows and the
        // list and total are hidden.
        assertEquals(View.VISIBLE, report.findViewById(R.id.llNoRecords).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.recylerAwbList).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.llnTotal).getVisibility());
    }

    @Test
    public void meterReadingIsSavedForTheUserAndTodayAndBackReturnsToMenu() {
        Intent menuIntent = logIn("101", "pass101");
        MeterReadingActivity meter = openFromMenu(menuIntent, R.id.btnMeaterReading, MeterReadingActivity.class);
        type(meter, R.id.txtMeterReading, "12345.6");
        click(meter, R.id.btnSaveMeterReading);
        // The confirmation dialog names both the reading and today's date.
        waitFor(() -> ("Meter reading 12345.6 saved for " + TODAY + ".").equals(latestDialogMessage()));
        List<Map<String, String>> saved = server.saved("meter");
        assertEquals(1, saved.size());
        // The server's record carries the logged-in user and today's date under the keys UserID
        // and Date.
        assertEquals("101", saved.get(0).get("UserID"));
        assertEquals(TODAY, saved.get(0).get("Date"));

        meter.onBackPressed();
        assertEquals(NewOptionsActivity.class.getName(), nextStarted(meter).getComponent().getClassName());
        assertTrue(meter.isFinishing());
    }

    @Test
    public void emptyMeterReadingShowsToastAndSendsNothing() {
        Intent menuIntent = logIn("101", "pass101");
        MeterReadingActivity meter = openFromMenu(menuIntent, R.id.btnMeaterReading, MeterReadingActivity.class);
        // The latest dialog is captured first, so the assertSame below proves no new alert dialog,
        // such as a confirmation, appeared.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A reading of only spaces is rejected like an empty one.
        type(meter, R.id.txtMeterReading, "  ");
        click(meter, R.id.btnSaveMeterReading);
        assertEquals("Please Enter Meter Reading.", ShadowToast.getTextOfLatestToast());
        // Flushes queued work so that a dialog posted late would still be caught by the next
        // check.
        idle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(server.saved("meter").isEmpty());
    }

    /** Taps Refresh Master and answers its confirmation with the given button. */
    private static void refreshMaster(NewOptionsActivity menu, int button) {
        click(menu, R.id.btnRefreshMaster);
        // The button is AlertDialog.BUTTON_POSITIVE to confirm or BUTTON_NEGATIVE to cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void refreshMasterReplacesPacketStatusesAfterConfirmationOnly() throws Exception {
        NewOptionsActivity menu = start(NewOptionsActivity.class, logIn("101", "pass101"));
        // Reads the app's local database directly to see which statuses are stored.
        DataBaseHandlerSelect db = new DataBaseHandlerSelect(app);
        refreshMaster(menu, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "New master records are available.".equals(ShadowToast.getTextOfLatestToast()));
        // The three statuses come from the server's data file, in that order.
        assertEquals(Arrays.asList("DELIVERED", "UNDELIVERED", "RTO"), db.GetPacketStatus());
        // The dialog shown during the refresh must be closed once it ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The server's statuses change: Cancel keeps the stored ones, OK replaces them.
        server.stop();
        // Port 0 picks a free port. The server is restarted from a copy of the data file with one
        // extra status line, and the app is pointed at the new port.
        Path data = Files.createTempFile("courier", ".txt");
        Files.writeString(data, Files.readString(Paths.get("stubs/server/courier-data.txt")) + "\nstatus|4|REFUSED\n");
        server = CourierServer.start(0, data);
        ApplicationConfiguration.setServer("http://127.0.0.1:" + server.port());
        // The toast count is taken before Cancel, so the next assertion shows that Cancel produced
        // no toast.
        int toasts = ShadowToast.shownToastCount();
        refreshMaster(menu, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(3, db.GetPacketStatus().size());

        refreshMaster(menu, AlertDialog.BUTTON_POSITIVE);
        // The test waits on the toast count rather than the text, because the text already matches
        // the toast left by the first refresh.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("New master records are available.", ShadowToast.getTextOfLatestToast());
        // The earlier statuses keep their order and the new one is added at the end.
        assertEquals(Arrays.asList("DELIVERED", "UNDELIVERED", "RTO", "REFUSED"), db.GetPacketStatus());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mapShowsTheDevicesLocation() {
        // The class name is written out in full because java.util.Map is imported.
        sipl.shreeseva.newActivities.Map map = start(sipl.shreeseva.newActivities.Map.class, new Intent());
        // The label puts latitude and longitude on two lines.
        assertEquals("Latitude : 18.5204\nLongitude : 73.8567", text(map, R.id.tvLocation));
    }

    @Test
    public void mapWithLocationRefusedTellsTheUserAndCloses() {
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(app).denyPermissions(location);
        sipl.shreeseva.newActivities.Map map = start(sipl.shreeseva.newActivities.Map.class, new Intent());
        // With both location permissions denied, no location is shown when the screen opens.
        assertEquals("", text(map, R.id.tvLocation));
        // The user taps Deny (not "never ask again"): Android then asks apps to explain next time.
        for (String permission : location)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        // The permission result is delivered by hand, with the request code the activity used and
        // both permissions denied.
        map.onRequestPermissionsResult(shadowOf(map).getLastRequestedPermission().requestCode, location,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("Location permission denied."));
        // Two toasts appear: the denial, then the explanation, which is the latest.
        assertEquals("For Continue You need To give Permission to App.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(map, R.id.tvLocation));
        assertTrue(map.isFinishing());
    }
}
