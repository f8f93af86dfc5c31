package sipl.shreeseva.base;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The capture screen that PickUpEntry's IntentIntegrator opens; zxing-android-embedded's own
 * screen, which may rotate (the integrator does not lock the orientation).
 */
public class CustomerScannerActivity extends CaptureActivity {
}
