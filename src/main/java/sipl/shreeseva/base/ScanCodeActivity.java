/*
 * Full-screen ZXing camera scanner that writes the decoded text into a static text field of the
 * activity named by the KeyScanner extra ("search", "packet" or "return", case ignored) and then
 * goes back. The camera starts and this handler is attached in onResume, and the camera stops in
 * onPause, so scanning runs only while the screen is in front.
 */
package sipl.shreeseva.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import sipl.shreeseva.newActivities.PacketReceiveActivity;
import sipl.shreeseva.newActivities.ReturnBagActivity;
import sipl.shreeseva.newActivities.SearchByAwbNoActivity;

public class ScanCodeActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    ZXingScannerView scannerView;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView=new ZXingScannerView(this);
        setContentView(scannerView);
        intent=getIntent();

    }
    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }
    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }
    @Override
    public void handleResult(Result result) {
        // Each branch writes into another activity's static field before going back; any other
        // KeyScanner value does nothing.
        if (intent.getStringExtra("KeyScanner").equalsIgnoreCase("search")) {
            SearchByAwbNoActivity.txtSearchAwbNo.setText(result.getText());
            onBackPressed();


        } else if (intent.getStringExtra("KeyScanner").equalsIgnoreCase("packet")) {
            PacketReceiveActivity.editAwbNo.setText(result.getText());
            onBackPressed();
        }
        else if (intent.getStringExtra("KeyScanner").equalsIgnoreCase("return"))
        {
            ReturnBagActivity.editBagId.setText(result.getText());
            onBackPressed();
        }
    }
}
