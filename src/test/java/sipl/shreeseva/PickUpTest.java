/*
 * Exercises the pickup screens against the CourierServer running locally: PickUpActivity lists the
 * logged-in user's pickup requests, and PickUpEntry collects AWB rows, a status, a photo and a
 * signature, then uploads them. Each path starts with a login and the menu's pickup button.
 * Because the list and the entry load their data from the server on another thread, each step then
 * waits for the progress dialog to close or for the client adapter to be set. Helpers lay out the
 * RecyclerViews so that rows have view holders, add and check AWB rows, and hand signature and
 * scanner results back through receiveResult. Assertions read what the server stored under
 * "pickup" and "pickupawb". The tests first cover one job each, then the checks the save path
 * applies.
 */
package sipl.shreeseva;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.sipl.shreeseva.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import sipl.shreeseva.base.CustomerScannerActivity;
import sipl.shreeseva.base.PickUpActivity;
import sipl.shreeseva.base.PickUpEntry;
import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.helper.SignatureGesture;
import sipl.shreeseva.newActivities.NewOptionsActivity;
import standin.CourierServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: pickup request list and pickup entry, against the stand-in server. */
public class PickUpTest extends AppTestSupport {

    // ---- what the user does on these screens

    private PickUpActivity openList(String user) {
        // Clears started intents left over from earlier steps, so that nextStarted below returns
        // the one the menu starts; some tests open the list more than once.
        shadowOf(app).clearNextStartedActivities();
        // The password is "pass" followed by the user ID, so user 103 logs in with pass103.
        NewOptionsActivity menu = start(NewOptionsActivity.class, logIn(user, "pass" + user));
        click(menu, R.id.btnPickup);
        PickUpActivity list = start(PickUpActivity.class, nextStarted(menu));
        // The list's requests come from the server, and the progress dialog closes once they are
        // loaded.
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return list;
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(0, 0);
        // Laying the RecyclerView out in a 1000 by 2000 area creates the view holders that row
        // needs; without a layout, findViewHolderForAdapterPosition returns null.
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static View row(Activity activity, int listId, int position) {
        return laidOut(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static int rowCount(Activity entry) {
        RecyclerView rv = entry.findViewById(R.id.recycler);
        // The entry's RecyclerView has no adapter until rows are loaded or added, and that state
        // counts as zero rows.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Opens the request of the list's given row with the row's button (0: 7001 with two AWBs, 1: 7002 with none). */
    private PickUpEntry openRequest(int position) {
        PickUpActivity list = openList("101");
        // Each row has its own entry button, which starts the entry for that row's request.
        row(list, R.id.recPickupList, position).findViewById(R.id.btnPickUpEntry).performClick();
        PickUpEntry entry = start(PickUpEntry.class, nextStarted(list));
        // The entry loads its request's AWB rows from the server; waiting for the dialog makes
        // rowCount reliable right after this returns.
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return entry;
    }

    private PickUpEntry openDirect() {
        PickUpActivity list = openList("101");
        click(list, R.id.btnAddAwbNo);
        PickUpEntry entry = start(PickUpEntry.class, nextStarted(list));
        // A direct entry has no request to load; it is ready once the client suggestions adapter
        // has been set from the server's reply.
        waitFor(() -> ((AutoCompleteTextView) entry.findViewById(R.id.txtClient)).getAdapter() != null);
        return entry;
    }

    private static void addRow(Activity entry, String awb, String pieces, String weight) {
        type(entry, R.id.txtAwbNo, awb);
        type(entry, R.id.piecs, pieces);
        type(entry, R.id.weight, weight);
        // The validation toasts that the tests check are raised by this Add tap.
        click(entry, R.id.btnAdd);
    }

    private static void check(Activity entry, int... positions) {
        for (int position : positions)
            ((CheckBox) row(entry, R.id.recycler, position).findViewById(R.id.checkbox)).setChecked(true);
    }

    /** Signs on the signature screen and hands its result back to the entry. */
    private static void sign(PickUpEntry entry) {
        click(entry, R.id.btnSignauture);
        // Read without waiting: the assertion below fails unless the click started the signature
        // screen straight away.
        Intent request = shadowOf(entry).getNextStartedActivity();
        assertEquals(SignatureGesture.class.getName(), request.getComponent().getClassName());
        SignatureGesture signature = start(SignatureGesture.class, request);
        // Done is tapped without drawing, and whatever result code and intent the screen set are
        // handed back to the entry unchanged.
        click(signature, R.id.btnSignatureDone);
        shadowOf(entry).receiveResult(request, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
    }

    /** The scanner screen returns a code the way zxing-android-embedded's CaptureActivity does. */
    private static void scan(PickUpEntry entry, String contents) {
        click(entry, R.id.btnScanAwbNo);
        ShadowActivity.IntentForResult request = shadowOf(entry).getNextStartedActivityForResult();
        // The scanner is started for a result with IntentIntegrator's request code. The test
        // answers it directly with RESULT_OK and the standard scan result extras, so no camera is
        // involved.
        assertEquals(CustomerScannerActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, request.requestCode);
        Intent result = new Intent().putExtra(Intents.Scan.RESULT, contents).putExtra(Intents.Scan.RESULT_FORMAT, "CODE_128");
        shadowOf(entry).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    private Map<String, String> savedPickup() {
        // Waits for the success message, then expects exactly one stored pickup, so this helper
        // fits one successful save per test.
        waitFor(() -> "Sucessfully Saved and Uploaded ..".equals(latestDialogMessage()));
        List<Map<String, String>> saved = server.saved("pickup");
        assertEquals(1, saved.size());
        return saved.get(0);
    }

    /** Clicks Save and sees the toast; a save being sent would show the progress dialog again. */
    private void saveAndSendNothing(Activity entry, String toast) {
        // After idling, three things together show the checks stopped the save before any upload:
        // the toast matches, the progress dialog is not showing again, and the server holds no
        // pickup record.
        click(entry, R.id.linearSave);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, server.saved("pickup").size());
    }

    private static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling after the tap lets the dialog's handler finish, such as deleting a row or
        // starting the next screen, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- one test a job

    @Test
    public void listShowsRequestsOpensEntriesRefreshesAndGoesBack() throws Exception {
        PickUpActivity list = openList("101");
        View first = row(list, R.id.recPickupList, 0);
        // The first row is request 7001 with its details; request 7002 has no AWBs, so its count
        // text is not shown.
        assertEquals("Date : 03/03/2025", text(first, R.id.txtdate));
        assertEquals("Runsheet Number : 6001", text(first, R.id.txtRunsheet));
        assertEquals("Request Number : 7001", text(first, R.id.txtRequest));
        assertEquals("Total AwbNo  :2", text(first, R.id.txtAwbNo));
        assertFalse(row(list, R.id.recPickupList, 1).findViewById(R.id.txtAwbNo).isShown());

        // Opening from a row passes FromPage "List", the request, runsheet, AWB count and client;
        // the Add button opens an entry with FromPage "Direct".
        first.findViewById(R.id.btnPickUpEntry).performClick();
        Intent entry = nextStarted(list);
        assertEquals(PickUpEntry.class.getName(), entry.getComponent().getClassName());
        assertEquals("List", entry.getStringExtra("FromPage"));
        assertEquals("7001", entry.getStringExtra("Request"));
        assertEquals("6001", entry.getStringExtra("Runsheet"));
        assertEquals("2", entry.getStringExtra("AwbNo"));
        assertEquals("CL01 : Sharma Electronics", entry.getStringExtra("Client"));
        click(list, R.id.btnAddAwbNo);
        assertEquals("Direct", nextStarted(list).getStringExtra("FromPage"));

        // the server now has an AWB for 7002: refresh shows it
        server.stop();
        Path data = Files.createTempFile("courier", ".txt");
        // The appended line gives request 7002 one AWB, and refreshing is polled until row 1 shows
        // a count of 1.
        Files.writeString(data, Files.readString(Paths.get("stubs/server/courier-data.txt")) + "\npickupawb|7002|2000201|1|1.0\n");
        server = CourierServer.start(0, data);
        ApplicationConfiguration.setServer("http://127.0.0.1:" + server.port());
        click(list, R.id.btnRefreshCaseLists);
        waitFor(() -> "Total AwbNo  :1".equals(text(row(list, R.id.recPickupList, 1), R.id.txtAwbNo)));

        // Back starts the menu and finishes the list.
        list.onBackPressed();
        assertEquals(NewOptionsActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void listThatCannotBeLoadedClosesTheProgressAndTellsTheUser() {
        NewOptionsActivity menu = start(NewOptionsActivity.class, logIn("101", "pass101"));
        // The server stops after login but before the list loads, so loading fails; the progress
        // dialog closes and a dialog titled "Status" appears.
        server.stop();
        click(menu, R.id.btnPickup);
        start(PickUpActivity.class, nextStarted(menu));
        waitFor(() -> !progressShown());
        assertEquals("Status", latestDialogTitle());
    }

    @Test
    public void userWithoutRequestsSeesNoDataPanel() {
        // User 103 has no requests, so the no-data panel shows in place of the list.
        PickUpActivity list = openList("103");
        assertTrue(list.findViewById(R.id.linearNoData).isShown());
        assertFalse(list.findViewById(R.id.recPickupList).isShown());
    }

    @Test
    public void entryFromRequestSavesCheckedAwbsWithPhotoAndSignature() throws Exception {
        PickUpEntry entry = openRequest(0);
        assertEquals("6001", text(entry, R.id.txtRunsheetNo));
        assertEquals("7001", text(entry, R.id.txtRequestNo));
        assertEquals(2, rowCount(entry));
        assertEquals("2000102", text(row(entry, R.id.recycler, 1), R.id.tv_AwbNo));
        // The scanned code fills the AWB box and is added as a third row; all three rows are then
        // checked, and a photo and a signature are taken.
        scan(entry, "2000103");
        assertEquals("2000103", text(entry, R.id.txtAwbNo));
        addRow(entry, text(entry, R.id.txtAwbNo), "1", "0.8");
        assertEquals(3, rowCount(entry));
        check(entry, 0, 1, 2);
        takePhoto(entry, R.id.btnCapturePhotos);
        sign(entry);
        click(entry, R.id.linearSave);

        Map<String, String> pickup = savedPickup();
        // PickedUpAwbCount counts the checked rows, 3 here; the third stored pickupawb record is
        // the scanned AWB.
        assertEquals("7001", pickup.get("PickUpRequestNo"));
        assertEquals("6001", pickup.get("PickupRunsheetNo"));
        assertEquals("CL01", pickup.get("CCode"));
        assertEquals("PICKED UP", pickup.get("PickUpStatus"));
        assertEquals("3", pickup.get("PickedUpAwbCount"));
        assertFalse(pickup.get("PodImage").isEmpty());
        assertFalse(pickup.get("Signature").isEmpty());
        assertEquals("2000103", server.saved("pickupawb").get(2).get("AwbNo"));
        // OK on the success dialog starts the list again and finishes the entry.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(PickUpActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void directEntryOffersClientsAndSavesWithClientCode() {
        PickUpEntry entry = openDirect();
        AutoCompleteTextView client = entry.findViewById(R.id.txtClient);
        // The direct entry offers three client suggestions; its status is fixed at PICKED UP and
        // disabled, and the photo button is hidden.
        assertEquals(3, client.getAdapter().getCount());
        Spinner status = entry.findViewById(R.id.spnPickUpStatus);
        assertEquals("PICKED UP", status.getSelectedItem());
        assertFalse(status.isEnabled());
        assertFalse(entry.findViewById(R.id.btnCapturePhotos).isShown());

        // Choosing the second suggestion sends CCode "CL02", with an empty request number and "0"
        // for the runsheet and the check flag.
        client.setText(client.getAdapter().getItem(1).toString());
        addRow(entry, "3000001", "2", "4.5");
        check(entry, 0);
        sign(entry);
        click(entry, R.id.linearSave);

        Map<String, String> pickup = savedPickup();
        assertEquals("CL02", pickup.get("CCode"));
        assertEquals("", pickup.get("PickUpRequestNo"));
        assertEquals("0", pickup.get("PickupRunsheetNo"));
        assertEquals("0", pickup.get("CheckRequestNo"));
        assertEquals("Picked Up", server.saved("pickupawb").get(0).get("Status"));

        // a second direct entry has no request, so none of the first one's AWBs come back
        PickUpEntry second = openDirect();
        // waitFor returns at the one-second mark rather than throwing, because the condition
        // includes the time check; rows appearing within that second would fail the assertion
        // below.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> rowCount(second) > 0 || System.currentTimeMillis() > settled);
        assertEquals(0, rowCount(second));
    }

    @Test
    public void notPickedUpShowsRemarksAndNeedsPhoto() throws Exception {
        PickUpEntry entry = openRequest(1);
        ((Spinner) entry.findViewById(R.id.spnPickUpStatus)).setSelection(1);
        // Position 1 of the status spinner is the not-picked-up status: the remarks row appears,
        // the AWB edit panel is hidden, and a photo is needed even though a remark has been typed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.findViewById(R.id.tblRemarks).isShown());
        assertFalse(entry.findViewById(R.id.llnEdit).isShown());
        type(entry, R.id.txtRemarks, "Shop closed");
        saveAndSendNothing(entry, "Please Take Image.");

        // Request 7002 has no AWBs, so once the photo is taken this save needs no signature and
        // sends an empty AddAwbDetails.
        takePhoto(entry, R.id.btnCapturePhotos);
        click(entry, R.id.linearSave);
        Map<String, String> pickup = savedPickup();
        assertEquals("NOT PICKED UP", pickup.get("PickUpStatus"));
        assertEquals("Shop closed", pickup.get("Reason"));
        assertEquals("7002", pickup.get("PickUpRequestNo"));
        assertEquals("", pickup.get("AddAwbDetails"));
        assertFalse(pickup.get("PodImage").isEmpty());
    }

    // ---- the rules the jobs rest on

    @Test
    public void addRowNeedsAwbAndWeightRefusesDuplicatesAndDeletesAfterConfirmation() {
        PickUpEntry entry = openRequest(0);
        // Add needs an AWB and a weight. The duplicate check ignores surrounding spaces and letter
        // case: " 2000101 " matches an existing row, and "AB7" matches "ab7". Empty pieces are
        // accepted, since "ab7" is added as the third row.
        addRow(entry, "", "1", "1.0");
        assertEquals("Please Enter AwbNo .", ShadowToast.getTextOfLatestToast());
        addRow(entry, "2000105", "1", "");
        assertEquals("Please Enter Weight.", ShadowToast.getTextOfLatestToast());
        addRow(entry, " 2000101 ", "1", "1.0");
        assertEquals("AwbNo already exist. ", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rowCount(entry));
        addRow(entry, "ab7", "", "1.0");
        addRow(entry, "AB7", "", "2.0");
        assertEquals("AwbNo already exist. ", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rowCount(entry));

        click(entry, R.id.btnRest);
        // The concatenation is empty only when Reset has cleared all three inputs.
        assertEquals("", text(entry, R.id.txtAwbNo) + text(entry, R.id.weight) + text(entry, R.id.piecs));

        // Delete asks for confirmation: No keeps the row, and Yes removes row 0, which moves
        // 2000102 to the top.
        row(entry, R.id.recycler, 0).findViewById(R.id.img_delete).performClick();
        assertEquals("Do you want to delete .", latestDialogMessage());
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, rowCount(entry));
        row(entry, R.id.recycler, 0).findViewById(R.id.img_delete).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, rowCount(entry));
        assertEquals("2000102", text(row(entry, R.id.recycler, 0), R.id.tv_AwbNo));
    }

    @Test
    public void saveAsksForCheckedRowsAndSendsUncheckedOnesWithEmptyStatusInXml() throws Exception {
        PickUpEntry entry = openRequest(0);
        takePhoto(entry, R.id.btnCapturePhotos);
        sign(entry);
        // With the photo and signature taken but no row checked, save only shows a toast.
        saveAndSendNothing(entry, "Please checked AwbNo.s ");

        // With one row checked, save asks to confirm the unchecked rows; No closes the dialog
        // without sending, and Yes uploads.
        check(entry, 1);
        click(entry, R.id.linearSave);
        assertEquals("Are you sure to save as some AwbNo are left unchecked ?.", latestDialogMessage());
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(entry, R.id.linearSave);
        clickDialog(AlertDialog.BUTTON_POSITIVE);

        // The XML lists every row in order: checked rows carry the status "Picked Up" and
        // unchecked rows an empty Status. The pickupawb records follow the same order.
        assertEquals("<DocumentElement>"
                + "<AddAwbDetail><AwbNo>2000101</AwbNo><Pcs>1</Pcs><Weight>0.5</Weight><Status></Status></AddAwbDetail>"
                + "<AddAwbDetail><AwbNo>2000102</AwbNo><Pcs>2</Pcs><Weight>1.2</Weight><Status>Picked Up</Status></AddAwbDetail>"
                + "</DocumentElement>", savedPickup().get("AddAwbDetails"));
        assertEquals("", server.saved("pickupawb").get(0).get("Status"));
        assertEquals("Picked Up", server.saved("pickupawb").get(1).get("Status"));
    }

    @Test
    public void checkedRowsStayCheckedAndCountedWhenARowIsAdded() {
        PickUpEntry entry = openRequest(0);
        // Existing checks survive an added row, and the new row starts unchecked, so save asks
        // about unchecked rows.
        check(entry, 0, 1);
        addRow(entry, "2000103", "1", "0.8");
        assertTrue(((CheckBox) row(entry, R.id.recycler, 0).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(entry, R.id.recycler, 2).findViewById(R.id.checkbox)).isChecked());
        click(entry, R.id.linearSave);
        assertEquals("Are you sure to save as some AwbNo are left unchecked ?.", latestDialogMessage());
    }

    @Test
    public void missingPhotoOrSignatureStopsTheSaveExceptForRequestWithoutAwbs() throws Exception {
        // An entry opened from a request with AWBs needs a photo first and then a signature; a
        // direct entry has no photo button and needs only the signature.
        PickUpEntry entry = openRequest(0);
        check(entry, 0, 1);
        saveAndSendNothing(entry, "Please Take Image.");
        takePhoto(entry, R.id.btnCapturePhotos);
        saveAndSendNothing(entry, "Please Take Signature.");

        PickUpEntry direct = openDirect();
        addRow(direct, "3000001", "1", "1.0");
        check(direct, 0);
        saveAndSendNothing(direct, "Please Take Signature.");

        // a request with no AWBs yet (AwbNo "0") is saved without photo or signature
        PickUpEntry empty = openRequest(1);
        addRow(empty, "3000002", "1", "1.0");
        check(empty, 0);
        click(empty, R.id.linearSave);
        // This save sends CheckRequestNo "RequestNo", where the direct entry sent "0".
        assertEquals("RequestNo", savedPickup().get("CheckRequestNo"));
    }

    @Test
    public void saveRefusedByServerShowsItsReason() {
        PickUpEntry entry = openDirect();
        // A client code the server does not know: the server refuses the save with its reason and
        // stores nothing, and OK leaves the entry open.
        type(entry, R.id.txtClient, "ZZ9 : Nobody");
        addRow(entry, "3000001", "1", "1.0");
        check(entry, 0);
        sign(entry);
        click(entry, R.id.linearSave);
        waitFor(() -> "Client code \"ZZ9\" is not known.".equals(latestDialogMessage()));
        assertEquals(0, server.saved("pickup").size());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(entry.isFinishing());

        // the same rows are saved once the client is corrected
        type(entry, R.id.txtClient, "CL01 : Sharma Electronics");
        // The rows and the signature from the refused attempt stay in the entry, so only the
        // client changes before the second save.
        click(entry, R.id.linearSave);
        assertEquals("CL01", savedPickup().get("CCode"));
    }
}
