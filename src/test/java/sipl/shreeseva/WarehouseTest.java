package sipl.shreeseva;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sipl.shreeseva.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import sipl.shreeseva.base.ScanCodeActivity;
import sipl.shreeseva.newActivities.NewOptionsActivity;
import sipl.shreeseva.newActivities.PacketReceiveActivity;
import sipl.shreeseva.newActivities.ReturnBagActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11-13: packet receive, return bag and the barcode scanner, against the stand-in server. */
public class WarehouseTest extends AppTestSupport {

    /** Logs in as 101 and opens the screen from the menu's button, as a user does. */
    private <T extends Activity> T open(Class<T> type, int button) {
        NewOptionsActivity menu = start(NewOptionsActivity.class, logIn("101", "pass101"));
        click(menu, button);
        Intent intent = nextStarted(menu);
        // Fails here if the button opens some other screen; the screen is then started with the
        // exact intent the menu sent, so any extras the menu put on it reach the screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Types into a look-up field, waits for the server's suggestions and picks the first one. */
    private static void pick(Activity activity, int id, String typed, String expected) {
        AutoCompleteTextView field = activity.findViewById(id);
        field.setText(typed);
        // Suggestions arrive from the server's look-up, which matches the typed text
        // case-insensitively anywhere in "CODE Name", so the wait is for the expected first item,
        // not just any list; "pune", for example, brings up "WH01 Pune Central Warehouse".
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0
                && field.getAdapter().getItem(0).equals(expected));
        // Writing the suggestion back into the field stands for the user choosing it from the
        // drop-down.
        field.setText(field.getAdapter().getItem(0).toString());
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void fillDelivery(Activity screen) {
        // Each fragment matches one delivery look-up, and the full "CODE Name" text stays in the
        // field; the saved row checked later shows that only the code reaches the server.
        pick(screen, R.id.editWareHouse, "pune", "WH01 Pune Central Warehouse");
        pick(screen, R.id.editVendor, "SWIFT", "VN01 Swift Transport");
        pick(screen, R.id.editVechileNo, "mh12", "MH12AB1234 Tata Ace");
        pick(screen, R.id.editDriverName, "ramesh", "DR01 Ramesh Pawar");
    }

    /** Saves and waits for the dialog showing the server's message; returns that dialog. */
    private static AlertDialog saveAndWait(Activity screen, String message) {
        click(screen, R.id.btnSave);
        // The reply comes back from a server thread, so the expected message, not the click, marks
        // the end of the request; a refusal shows its reason the same way.
        waitFor(() -> message.equals(latestDialogMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the button posted, such as the dismissal and any
        // clearing of the form, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String received(String awb, String dispatch, String runsheet) {
        // The server fills in the dispatch and run sheet numbers; on a fresh server the first save
        // gets 3001 and 8001.
        return "AWB No " + awb + " received at WH01 in dispatch " + dispatch + ", run sheet " + runsheet + ".";
    }

    @Test
    public void packetReceiveOffersLookUpsSavesWithCodesAndGoesBack() {
        PacketReceiveActivity screen = open(PacketReceiveActivity.class, R.id.btnPacketRec);
        AutoCompleteTextView branch = screen.findViewById(R.id.editFrombranch);
        branch.setText("a");
        waitFor(() -> branch.getAdapter() != null && branch.getAdapter().getCount() == 3);
        pick(screen, R.id.editFrombranch, "mum", "BOM Mumbai Branch");
        fillDelivery(screen);
        type(screen, R.id.editAwbNo, "1000101");

        // The message names WH01 alone because the server quotes ToWareHouse as sent, and the
        // screen sends only the code.
        ok(saveAndWait(screen, received("1000101", "3001", "8001")));
        // A successful save empties only the AWB field; the delivery details stay for the next
        // packet.
        assertEquals("", text(screen, R.id.editAwbNo));
        assertEquals("WH01 Pune Central Warehouse", text(screen, R.id.editWareHouse));
        assertEquals("DR01 Ramesh Pawar", text(screen, R.id.editDriverName));
        Map<String, String> sent = server.saved("packet").get(0);
        // Joining the six fields gives one assertion that the user ID and the code part of each
        // look-up reached the server.
        assertEquals("101|1000101|WH01|VN01|MH12AB1234|DR01", sent.get("UserID") + "|" + sent.get("AwbNo") + "|"
                + sent.get("ToWareHouse") + "|" + sent.get("Vendor") + "|" + sent.get("VehicleNo") + "|"
                + sent.get("DriverName"));

        click(screen, R.id.tblBack);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void packetReceiveAsksForFirstMissingFieldInOrderAndSendsNothing() {
        PacketReceiveActivity screen = start(PacketReceiveActivity.class, new Intent());
        String[] toasts = {"Please Enter WareHouse .", "Please Enter Vendor .", "Please Enter Vechile No .",
                "Please Enter Driver Name .", "Please Enter Awb No ."};
        int[] fields = {R.id.editWareHouse, R.id.editVendor, R.id.editVechileNo, R.id.editDriverName, R.id.editAwbNo};
        // Every field gets a value first, so that in the loop below the field just cleared is the
        // only empty one.
        for (int id : fields) {
            type(screen, id, "x");
        }
        // Fields are cleared one at a time in the screen's check order, each save must name
        // exactly that field, and putting "x" back moves the next round to the next field; in
        // round 2 only the vendor is blank, giving "Please Enter Vendor .".
        for (int i = 0; i < fields.length; i++) {
            type(screen, fields[i], "");
            click(screen, R.id.btnSave);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            type(screen, fields[i], "x");
        }
        // No dialog at all means no round got as far as a save's progress dialog.
        assertNull("a save showed its progress dialog", ShadowDialog.getLatestDialog());
    }

    @Test
    public void packetReceiveCarriesNumbersUntilReset() {
        PacketReceiveActivity screen = open(PacketReceiveActivity.class, R.id.btnPacketRec);
        fillDelivery(screen);
        type(screen, R.id.editAwbNo, "1000101");
        ok(saveAndWait(screen, received("1000101", "3001", "8001")));
        type(screen, R.id.editAwbNo, "1000102");
        // The second save expects the same 3001 and 8001, so the screen must send back the numbers
        // of the first reply: the server hands out new ones only for an empty or "0" number.
        ok(saveAndWait(screen, received("1000102", "3001", "8001")));

        pick(screen, R.id.editFrombranch, "pnq", "PNQ Pune Branch");
        type(screen, R.id.editAwbNo, "1000103");
        click(screen, R.id.btnReset);
        for (int id : new int[]{R.id.editWareHouse, R.id.editVendor, R.id.editVechileNo, R.id.editDriverName, R.id.editAwbNo}) {
            assertEquals("", text(screen, id));
        }
        // Reset keeps the From branch while clearing the delivery fields and the AWB.
        assertEquals("PNQ Pune Branch", text(screen, R.id.editFrombranch));
        fillDelivery(screen);
        type(screen, R.id.editAwbNo, "1000103");
        // Reset dropped the carried numbers, so this save opens dispatch 3002 and run sheet 8002.
        saveAndWait(screen, received("1000103", "3002", "8002"));
    }

    @Test
    public void refusedSavesShowTheServersReasonAndKeepTheForm() {
        PacketReceiveActivity screen = open(PacketReceiveActivity.class, R.id.btnPacketRec);
        fillDelivery(screen);
        // 9999999 is on no run sheet or pickup in the server's data, so the save is refused and
        // the AWB stays in the field.
        type(screen, R.id.editAwbNo, "9999999");
        ok(saveAndWait(screen, "AWB No 9999999 is not known to the server."));
        assertEquals("9999999", text(screen, R.id.editAwbNo));
        type(screen, R.id.editAwbNo, "1000101");
        // Typed straight in, bypassing the suggestions; the refusal quotes only VN09, the code
        // part the screen sent.
        type(screen, R.id.editVendor, "VN09 Unknown Lines");
        saveAndWait(screen, "Vendor code \"VN09\" is not known.");
        assertEquals(0, server.saved("packet").size());

        ReturnBagActivity bag = start(ReturnBagActivity.class, new Intent());
        type(bag, R.id.editBagId, "BAG7");
        type(bag, R.id.editWeight, "2.5");
        type(bag, R.id.editDestination, "ZZ9 Nowhere");
        ok(saveAndWait(bag, "Destination \"ZZ9\" is not a warehouse."));
        assertEquals("BAG7", text(bag, R.id.editBagId));
        assertEquals(0, server.saved("returnbag").size());
    }

    @Test
    public void returnBagPicksDateAndDestinationSavesAndClears() {
        ReturnBagActivity screen = open(ReturnBagActivity.class, R.id.btnReturnBag);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(screen, R.id.editDepature));
        click(screen, R.id.editDepature);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the field shows 04/03/2025.
        picker.updateDate(2025, 2, 4);
        ok(picker);
        assertEquals("04/03/2025", text(screen, R.id.editDepature));

        pick(screen, R.id.editDestination, "mumbai", "WH02 Mumbai Hub Warehouse");
        type(screen, R.id.editBagId, "BAG1");
        type(screen, R.id.editWeight, "3.5");
        ok(saveAndWait(screen, "Bag BAG1 to WH02 saved."));
        // Unlike packet receive, a successful return bag save clears every field, the date
        // included.
        for (int id : new int[]{R.id.editDepature, R.id.editBagId, R.id.editWeight, R.id.editDestination}) {
            assertEquals("", text(screen, id));
        }
        List<Map<String, String>> bags = server.saved("returnbag");
        // The server keeps the weight text as sent, so "3.5" comes back unchanged, and the picked
        // date arrives in dd/MM/yyyy.
        assertEquals("101|BAG1|3.5|04/03/2025|WH02", bags.get(0).get("UserID") + "|" + bags.get(0).get("BagNo") + "|"
                + bags.get(0).get("Weight") + "|" + bags.get(0).get("DepDate") + "|" + bags.get(0).get("Destination"));
    }

    @Test
    public void returnBagResetClearsFormAndSaveAsksForFirstMissingField() {
        ReturnBagActivity screen = start(ReturnBagActivity.class, new Intent());
        type(screen, R.id.editBagId, "BAG1");
        type(screen, R.id.editWeight, "1");
        type(screen, R.id.editDestination, "WH01");
        click(screen, R.id.btnReset);
        String[] toasts = {"Please Enter Depature Date.", "Please Enter Bag ID.", "Please Enter Weight.", "Please Enter Destination."};
        int[] fields = {R.id.editDepature, R.id.editBagId, R.id.editWeight, R.id.editDestination};
        // As in the packet receive check, each save names the first empty field in the order date,
        // bag, weight, destination, and filling it with "x" moves on to the next.
        for (int i = 0; i < fields.length; i++) {
            assertEquals("", text(screen, fields[i]));
            click(screen, R.id.btnSave);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            type(screen, fields[i], "x");
        }
        assertNull("a save showed its progress dialog", ShadowDialog.getLatestDialog());
    }

    @Test
    public void scannedCodeFillsTheFieldOfTheScreenThatAskedAndReturns() {
        logIn("101", "pass101");
        // Each case is the screen, its scan button id (imgAwbNo on both), the KeyScanner value the
        // screen must send, and the field the code should land in.
        Object[][] cases = {
                {PacketReceiveActivity.class, R.id.imgAwbNo, "packet", R.id.editAwbNo},
                {ReturnBagActivity.class, R.id.imgAwbNo, "return", R.id.editBagId}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) c[0], new Intent());
            click(screen, (Integer) c[1]);
            Intent intent = nextStarted(screen);
            assertEquals(ScanCodeActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(c[2], intent.getStringExtra("KeyScanner"));
            ScanCodeActivity scanner = start(ScanCodeActivity.class, intent);
            // The field is read right after handleResult with no activity result delivered to the
            // screen, so the scanned text must reach the asking screen directly, and the scanner
            // must then finish.
            scanner.handleResult(new Result("2000101", null, null, BarcodeFormat.CODE_128));
            assertEquals("2000101", text(screen, (Integer) c[3]));
            assertTrue(scanner.isFinishing());
        }
    }
}
