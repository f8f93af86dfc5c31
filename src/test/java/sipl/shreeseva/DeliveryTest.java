/*
 * Drives the delivery screens end to end in Robolectric against the CourierServer that
 * AppTestSupport starts on a local port. Each test logs in as user 101, waits until that user's
 * four pending packets are in the local database, then works the case list, the EntryForm and the
 * AWB search the way a user would. Helpers turn the case list's RecyclerView into the AWB numbers
 * it shows, pick spinner items by their text and wait for the server's reply dialogs. Assertions
 * check both what the screens show and what the server stored under "pod", so each saved delivery
 * is followed from the Save tap to the uploaded fields and to the list tab the packet moves to.
 */
package sipl.shreeseva;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sipl.shreeseva.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sipl.shreeseva.base.EntryForm;
import sipl.shreeseva.base.ScanCodeActivity;
import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.newActivities.NewCaseListActivity;
import sipl.shreeseva.newActivities.NewOptionsActivity;
import sipl.shreeseva.newActivities.SearchByAwbNoActivity;
import standin.CourierServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-7: case list, delivery entry (photo, signature, save and upload) and search by AWB. */
public class DeliveryTest extends AppTestSupport {

    /**
     * Intent for NewOptionsActivity returned by logIn; openFromMenu starts the menu from it, so
     * logIn101 must run before any helper that opens a screen from the menu.
     */
    private Intent menu;

    /** Logs in as 101 and waits until the run sheet's four packets are stored. */
    private void logIn101() {
        // logIn itself waits only for the progress dialog to close.
        menu = logIn("101", "pass101");
        // Polls the local database until the four pending rows are stored; the list and form
        // assertions that follow depend on that count.
        waitFor(() -> new DataBaseHandlerSelect(app).getPodList("Pending").size() == 4);
    }

    /** The AWB numbers the case list's current tab shows, or null when it says it has none. */
    private static List<String> shownAwbs(NewCaseListActivity list) {
        // Idling first applies any tab switch or adapter update the caller has just posted, before
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returning null instead of an empty list lets the tests assertNull on a tab that shows
        // its empty-state text.
        if (list.findViewById(R.id.tvNoRecords).getVisibility() == View.VISIBLE)
            return null;
        RecyclerView rv = list.findViewById(R.id.recyclerPodList);
        // A RecyclerView creates view holders only when it is laid out; measuring and laying it
        // out in a 1000 by 2000 area makes findViewHolderForAdapterPosition return holders for the
        // rows that fit, and a row outside that area would give null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        List<String> awbs = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            awbs.add(text(rv.findViewHolderForAdapterPosition(i).itemView, R.id.tvPodAwbNo).replace("AWB No : ", ""));
        return awbs;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> tab(NewCaseListActivity list, int item) {
        ((BottomNavigationView) list.findViewById(R.id.navigation)).setSelectedItemId(item);
        return shownAwbs(list);
    }

    private EntryForm openForm(String awb) {
        NewCaseListActivity list = openFromMenu(menu, R.id.btnCaseList, NewCaseListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerPodList);
        // The row is found through its index among the shown AWBs, so the AWB has to be on the
        // pending tab; an AWB that is not shown gives -1, and the holder lookup then fails.
        rv.findViewHolderForAdapterPosition(shownAwbs(list).indexOf(awb)).itemView.performClick();
        // startForm returns only after the form's four master spinners have been filled from the
        // server.
        return startForm(nextStarted(list));
    }

    private static Spinner spinner(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void select(Activity a, int id, String item) {
        Spinner s = spinner(a, id);
        // The loop has no break, so when the text appears more than once the last match is
        // selected; when it is missing the selection stays as it was and the assertion below
        // fails.
        for (int i = 0; i < s.getCount(); i++)
            if (s.getItemAtPosition(i).toString().equals(item))
                s.setSelection(i);
        // Idling lets the spinner's selection listener run; it shows or hides the form rows that
        // later assertions check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item, s.getSelectedItem().toString());
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean dialogShown(String message) {
        // Every dialog shown during the test is searched, not only the latest, so a message still
        // counts after a later dialog has covered it.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage() != null
                    && message.equals(shadowOf((AlertDialog) d).getMessage().toString()))
                return true;
        return false;
    }

    /** Waits for the server's answer to the upload and taps its OK. */
    private static void answered(String message) {
        // The upload's answer comes from another thread, so the test waits for its message;
        // tapping the positive button is what leads the form to start the screen that the callers
        // then read with nextStarted.
        waitFor(() -> message.equals(latestDialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void caseListShowsRunSheetByStateAndPendingRowOpensEntryForm() {
        logIn101();
        NewCaseListActivity list = openFromMenu(menu, R.id.btnCaseList, NewCaseListActivity.class);
        // The pending tab lists all four packets of the run sheet in order; the row at index 1 is
        // the second packet, and each of its fields is shown with its label.
        assertEquals(List.of("1000101", "1000102", "1000103", "1000104"), shownAwbs(list));
        View row = ((RecyclerView) list.findViewById(R.id.recyclerPodList)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Consignee : Arjun Rao", text(row, R.id.tvPodConsignee));
        assertEquals("Address : 4 FC Road, Pune", text(row, R.id.tvPodAddress));
        assertEquals("Phone : 9822000102", text(row, R.id.tvPodPhone));
        assertEquals("COD Amount : 1250.00", text(row, R.id.tvPodCodAmount));
        // Before anything is saved, the delivered and undelivered tabs are empty, so tab returns
        // null for both; going back home shows the four packets again.
        assertNull(tab(list, R.id.navigation_dashboard));
        assertNull(tab(list, R.id.navigation_notifications));
        assertEquals(4, tab(list, R.id.navigation_home).size());

        // Read afresh after the tab switches, because the view first held for position 1 may no
        // longer be bound to it.
        row = ((RecyclerView) list.findViewById(R.id.recyclerPodList)).findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        Intent form = nextStarted(list);
        assertEquals(EntryForm.class.getName(), form.getComponent().getClassName());
        // Each pair is an extra's name and its expected value; the name is passed as the assertion
        // message, so a mismatch reports which extra differs. A form opened from the case list
        // carries Type "0".
        String[][] extras = {{"UserId", "101"}, {"AwbNo", "1000102"}, {"CodAmount", "1250.00"}, {"ConsigneeName", "Arjun Rao"},
                {"RunsheetNo", "5001"}, {"Address", "4 FC Road, Pune"}, {"Phone", "9822000102"}, {"Type", "0"}};
        for (String[] e : extras)
            assertEquals(e[0], e[1], form.getStringExtra(e[0]));
        EntryForm entry = startForm(form);
        // Back from the form starts the case list again.
        entry.onBackPressed();
        assertEquals(NewCaseListActivity.class.getName(), nextStarted(entry).getComponent().getClassName());

        // A new list started with an empty intent: the action bar shows the up arrow, and both the
        // up item and the back key start the menu.
        list = start(NewCaseListActivity.class, new Intent());
        assertTrue((list.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertEquals(NewOptionsActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        list = start(NewCaseListActivity.class, new Intent());
        list.onBackPressed();
        assertEquals(NewOptionsActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void deliverySavedWithSignatureIsUploadedAndListedAsDelivered() {
        logIn101();
        EntryForm form = openForm("1000102");
        // The form opens with DELIVERED and SELF already selected, and each remark spinner starts
        // with its prompt; the delivered layout shows the relation, phone, ID proof and signature
        // rows and hides the receiver name and remarks rows.
        assertEquals("DELIVERED", spinner(form, R.id.spnPktStatus).getSelectedItem().toString());
        assertEquals("SELF", spinner(form, R.id.spnRCRelation).getSelectedItem().toString());
        assertEquals("--Select Receiver Remark--", spinner(form, R.id.spnRCReamrks).getItemAtPosition(0));
        assertEquals("--Select Negative Remark--", spinner(form, R.id.spnNegRemarks).getItemAtPosition(0));
        assertTrue(shown(form, R.id.tblrowRcRelation) && shown(form, R.id.tblrowRcPhone) && shown(form, R.id.tblrowIDProofNo)
                && shown(form, R.id.btnCaptureSignature));
        assertTrue(!shown(form, R.id.tblrowRcName) && !shown(form, R.id.tblrowRcRemarks));
        sign(form);
        // Save shows the local success dialog first and then the server's answer; tapping OK on
        // that answer starts the case list again.
        click(form, R.id.tblSaveRecordCEF);
        assertTrue(dialogShown("Packet Updated Successfully ."));
        answered("AWB No 1000102 updated as DELIVERED.");
        Intent back = nextStarted(form);
        assertEquals(NewCaseListActivity.class.getName(), back.getComponent().getClassName());

        // The first "pod" record the server stored is this upload: Delivery_Status "1" for the
        // delivered status, and a non-empty Signature.
        Map<String, String> pod = server.saved("pod").get(0);
        assertEquals("1000102", pod.get("AwbNo"));
        assertEquals("1", pod.get("Delivery_Status"));
        assertTrue(pod.get("Signature").length() > 0);
        // Started from the form's back intent, the list now shows three pending packets, and the
        // saved AWB appears under the delivered tab.
        NewCaseListActivity list = start(NewCaseListActivity.class, back);
        assertEquals(List.of("1000101", "1000103", "1000104"), shownAwbs(list));
        assertEquals(List.of("1000102"), tab(list, R.id.navigation_dashboard));
        assertNull(tab(list, R.id.navigation_notifications));
    }

    @Test
    public void nonDeliverySavedWithRemarkAndPhotoIsListedAsUndelivered() throws Exception {
        logIn101();
        EntryForm form = openForm("1000103");
        // Choosing UNDELIVERED changes the rows: the remarks, negative remarks and photo button
        // appear, while the relation row and signature button go.
        select(form, R.id.spnPktStatus, "UNDELIVERED");
        assertTrue(shown(form, R.id.tblrowRcRemarks) && shown(form, R.id.tblrowNegRemarks) && shown(form, R.id.btnCapturePhotos));
        assertTrue(!shown(form, R.id.tblrowRcRelation) && !shown(form, R.id.btnCaptureSignature));

        // takePhoto writes a JPEG into the file named in the form's capture intent and answers OK;
        // the form then shows it in ImgViews as a BitmapDrawable.
        takePhoto(form, R.id.btnCapturePhotos);
        assertTrue(((ImageView) form.findViewById(R.id.ImgViews)).getDrawable() instanceof BitmapDrawable);

        select(form, R.id.spnRCReamrks, "DOOR LOCKED");
        select(form, R.id.spnNegRemarks, "WRONG ADDRESS");
        click(form, R.id.tblSaveRecordCEF);
        assertTrue(dialogShown("Packet Updated Successfully ."));
        answered("AWB No 1000103 updated as UNDELIVERED.");
        // The receiver remark is uploaded as Rto_Reason, the negative remark as PodRemarks and the
        // photo as PodImage; afterwards the packet appears under the undelivered tab and three
        // remain pending.
        Map<String, String> pod = server.saved("pod").get(0);
        assertEquals("DOOR LOCKED", pod.get("Rto_Reason"));
        assertEquals("WRONG ADDRESS", pod.get("PodRemarks"));
        assertTrue(pod.get("PodImage").length() > 0);
        NewCaseListActivity list = start(NewCaseListActivity.class, new Intent());
        assertEquals(List.of("1000103"), tab(list, R.id.navigation_notifications));
        assertEquals(3, tab(list, R.id.navigation_home).size());
    }

    @Test
    public void formOpenedForAClientTakesNoPhotoForANonDelivery() {
        logIn101();
        NewCaseListActivity list = openFromMenu(menu, R.id.btnCaseList, NewCaseListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerPodList);
        rv.findViewHolderForAdapterPosition(shownAwbs(list).indexOf("1000103")).itemView.performClick();
        // The FromPage "Client" extra is added to the intent the list started before the form is
        // created. With it, UNDELIVERED still shows the remarks row but neither the photo button
        // nor the image view.
        EntryForm form = startForm(nextStarted(list).putExtra("FromPage", "Client"));
        select(form, R.id.spnPktStatus, "UNDELIVERED");
        assertTrue(shown(form, R.id.tblrowRcRemarks));
        assertTrue(!shown(form, R.id.btnCapturePhotos) && !shown(form, R.id.ImgViews));
    }

    @Test
    public void uploadThatFailsClosesTheProgressAndTellsTheUser() {
        logIn101();
        EntryForm form = openForm("1000102");
        sign(form);
        // The server is stopped after signing, so the upload fails; the test waits for the
        // progress dialog to close and then expects a dialog titled "Status".
        server.stop();
        click(form, R.id.tblSaveRecordCEF);
        waitFor(() -> !progressShown());
        assertEquals("Status", latestDialogTitle());
    }

    @Test
    public void searchFindsScannedAwbAndItsFormUploadsStraight() {
        logIn101();
        SearchByAwbNoActivity search = openFromMenu(menu, R.id.btnSearchAwbNo, SearchByAwbNoActivity.class);
        // Searching with an empty box only shows a toast.
        click(search, R.id.btnSearchAwbNo);
        assertEquals("Please Enter AwbNo.", ShadowToast.getTextOfLatestToast());
        // Scanning starts ScanCodeActivity with KeyScanner "search"; feeding it a CODE_128 result
        // fills the search box of the search activity that is already running.
        click(search, R.id.btnScanAwbNo);
        Intent scan = nextStarted(search);
        assertEquals("search", scan.getStringExtra("KeyScanner"));
        start(ScanCodeActivity.class, scan).handleResult(new Result("1000201", null, null, BarcodeFormat.CODE_128));
        assertEquals("1000201", text(search.getWindow().getDecorView(), R.id.txtSearchAwbNo));

        click(search, R.id.btnSearchAwbNo);
        // The result panel is shown once the server has replied, with that packet's consignee and
        // COD amount.
        waitFor(() -> shown(search, R.id.llSearchResult));
        assertEquals("Consignee : Neha Gupta", text(search.getWindow().getDecorView(), R.id.tvSearchConsignee));
        assertEquals("COD Amount : 750.00", text(search.getWindow().getDecorView(), R.id.tvSearchCodAmount));
        // Update from a search opens the form with FromPage "SearchAwbNo" and Type "1"; after the
        // upload the form goes back to the search screen instead of the case list, and the stored
        // record carries UserID 101.
        click(search, R.id.btnUpdateAwbNo);
        Intent intent = nextStarted(search);
        assertEquals("SearchAwbNo", intent.getStringExtra("FromPage"));
        assertEquals("1", intent.getStringExtra("Type"));
        EntryForm form = startForm(intent);
        sign(form);
        click(form, R.id.tblSaveRecordCEF);
        answered("AWB No 1000201 updated as DELIVERED.");
        Intent back = nextStarted(form);
        assertEquals(SearchByAwbNoActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("101", server.saved("pod").get(0).get("UserID"));

        SearchByAwbNoActivity again = start(SearchByAwbNoActivity.class, back);
        // Back from the search screen starts the menu.
        again.onBackPressed();
        assertEquals(NewOptionsActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void eachMissingFieldShowsItsMessageAndSavesNothing() {
        logIn101();
        EntryForm form = openForm("1000101");
        // Each failed save shows the next missing field: first the relation, then the receiver
        // name, which is required once the relation is FAMILY MEMBER, then the signature;
        // switching to UNDELIVERED brings in the receiver remark check.
        select(form, R.id.spnRCRelation, "--Select--");
        click(form, R.id.tblSaveRecordCEF);
        assertEquals("Please Select Receiver Relation.", ShadowToast.getTextOfLatestToast());
        select(form, R.id.spnRCRelation, "FAMILY MEMBER");
        assertTrue(shown(form, R.id.tblrowRcName));
        click(form, R.id.tblSaveRecordCEF);
        assertEquals("Please Enter Receiver Name.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.txtRCName, "Asha Joshi");
        click(form, R.id.tblSaveRecordCEF);
        assertEquals("Please Take Signature.", ShadowToast.getTextOfLatestToast());
        select(form, R.id.spnPktStatus, "UNDELIVERED");
        click(form, R.id.tblSaveRecordCEF);
        assertEquals("Please Select Receiver Remarks.", ShadowToast.getTextOfLatestToast());

        // Idling runs any posted work before the test checks that nothing reached the server and
        // that all four packets are still pending locally.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.saved("pod").size());
        assertEquals(4, new DataBaseHandlerSelect(app).getPodList("Pending").size());
    }

    @Test
    public void unknownAwbIsRefusedOnUploadAndOnSearch() throws Exception {
        logIn101();
        // The run sheet changed on the server after the packets were downloaded.
        server.stop();
        // The copy of the data replaces the line that starts with "packet|101|1000104" with "#",
        // so the restarted server no longer knows that AWB while the device still lists it as
        // pending.
        Path data = Files.createTempFile("courier", ".txt");
        Files.writeString(data, Files.readString(Paths.get("stubs/server/courier-data.txt")).replace("packet|101|1000104", "#"));
        server = CourierServer.start(0, data);
        // The new server listens on a new port, so the app's configuration has to be pointed at it
        // again.
        ApplicationConfiguration.setServer("http://127.0.0.1:" + server.port());

        EntryForm form = openForm("1000104");
        sign(form);
        click(form, R.id.tblSaveRecordCEF);
        // Uploading that AWB gets the server's refusal, and no pod record is stored.
        answered("AWB No 1000104 is not known to the server.");
        assertEquals(0, server.saved("pod").size());

        SearchByAwbNoActivity search = openFromMenu(menu, R.id.btnSearchAwbNo, SearchByAwbNoActivity.class);
        type(search, R.id.txtSearchAwbNo, "9999999");
        click(search, R.id.btnSearchAwbNo);
        // Searching for an AWB that is on no run sheet shows the server's message and keeps the
        // result panel hidden.
        waitFor(() -> "AWB No 9999999 is not on any run sheet.".equals(latestDialogMessage()));
        assertTrue(!shown(search, R.id.llSearchResult));
    }
}
