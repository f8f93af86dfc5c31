/*
 * Records the outcome of a courier pickup. The user picks PICKED UP or NOT PICKED UP, builds a
 * list of AWB numbers with pieces and weight, ticks the ones collected, and attaches a photo and a
 * signature before saving. When the FromPage extra is "List", the form is filled from intent
 * extras and the AWBs already tied to the request number are loaded from the server into addList;
 * otherwise the client is picked from a server-fetched autocomplete list. A save runs onClick,
 * then the validation checks, then a one-off last-location lookup, then savePickUp, which posts
 * the form, the rows as XML, and the Base64 photo and signature. The activity and its inner
 * PlusAwbNosAdapter share addList, sizeofList and checkCount, and the save step compares the two
 * counters to decide whether to warn about unchecked rows.
 */
package sipl.shreeseva.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraCharacteristics;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sipl.shreeseva.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.shreeseva.Webservice.ServiceRequestResponse;
import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.helper.AlertDialogManager;
import sipl.shreeseva.helper.BitmapFactoryClass;
import sipl.shreeseva.helper.CustomAlertDialog;
import sipl.shreeseva.helper.CustomDatePicker;
import sipl.shreeseva.helper.ImageCaptureClass;
import sipl.shreeseva.helper.SignatureGesture;
import sipl.shreeseva.podlistClass.mAwbNoList;
import sipl.shreeseva.properties.ICustomClickListener;
import sipl.shreeseva.utils.CustomVolley;

@RuntimePermissions
public class PickUpEntry extends Activity implements View.OnClickListener {

    /**
     * Form inputs. txtPieces and txtWeight are read only by savePickUps, while txtPiecess and
     * txtWeights feed each AWB row that AwbNoPlus adds.
     */
    EditText txtRunsheetNo, txtRequestNo, txtPieces, txtWeight, txtRemarks, txtAwbNo, txtPickUpDate,
            txtPiecess, txtWeights;
    /**
     * Shows the signed-in user as "name - id", read from the local database in onCreate.
     */
    TextView txtUSerId;
    /**
     * Client entry; savePickUp sends only the part before the first colon as CCode.
     */
    AutoCompleteTextView txtClient;
    EditText txtOrigin, txtDestination, txtPaymentType;
    /**
     * Local database reader for the user name, user id and ecode. It is created in onCreate, so
     * nothing may use it before that point.
     */
    DataBaseHandlerSelect datasel;
    /**
     * Holds the two statuses from spnValue; the selection decides which fields are visible and
     * which checks run on save.
     */
    Spinner spnPickUpStatus;
    TableLayout tblBack;
    Button btnCaptureSignature,btnAdd,btnCapturePhotos,btnSignauture;
    ProgressDialog pdialog;
    LinearLayout linearSave,tblrowPickUpDate,tblrowOrigin,tblrowImage,tblrowRequestNo,
            tblrowRunSheetNo,llnEdit,tblrowAwbNo,bulkLinner,llnbtn;
    /**
     * Spinner items, added at the fixed indexes 0 and 1; the setSelection(0) in onCreate relies on
     * PICKED UP coming first.
     */
    List<String> spnValue;
    LinearLayout tblrowPieces, tblrowWeight, tblRemarks, imageFrame;
    /**
     * Imgsignature previews the drawn signature and ImgViews previews the captured photo.
     */
    ImageView Imgsignature, ImgViews, ImgSignature;
    /**
     * Current date from CustomDatePicker, taken once in onCreate and sent as PickUpDate.
     */
    String dates;
    ImageButton btnScanAwbNo;
    /**
     * Time of day as HH:mm:ss, fixed when the screen is created; savePickUp sends this value, not
     * the moment of saving.
     */
    String localTime;
    private Button btnRest;
    /**
     * Shows addList through PlusAwbNosAdapter.
     */
    private RecyclerView rc;
    private LinearLayoutManager linearLayoutManager;
    PlusAwbNo plusAwbNo;
    PlusAwbNosAdapter plusAwbNosAdapter;
    /**
     * Wrapper around the AWB list, shown only while addList has rows.
     */
    private LinearLayout linner;
    /**
     * Row count of the list last given to PlusAwbNosAdapter; the save check in onClick compares it
     * with checkCount.
     */
    private int sizeofList=0;
    boolean hi=false;
    /**
     * AWB rows for this pickup, from the server load and from manual adds. The adapter keeps this
     * same list object, so additions here and deletions there are seen by both.
     */
    List<PlusAwbNo>addList=new ArrayList<>();
    List<mAwbNoList>mList=new ArrayList<>();
    /**
     * Client names fetched by getClient; cleared before each refill.
     */
    List<String>clientList=new ArrayList<>();
    /**
     * RequestNo when the request arrived with AwbNo "0", AwbNo for other List openings, and empty
     * otherwise. It is sent as CheckRequestNo, with empty mapped to "0".
     */
    String Type="";

    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Filled from the last known location just before savePickUp runs.
     */
    private double latitude, longitude;
    /**
     * Replaced by convertXml with a fresh writer on each XML build.
     */
    private StringWriter sWriter;
   /**
    * Signature decoded from the result of SignatureGesture. It stays null until a signature is
    * drawn, which validation checks.
    */
   Bitmap bitmapSignature=null;

   /**
    * Last confirmation dialog created, either the save warning or a row delete prompt.
    */
   AlertDialog alertDialog;

    List<String>barcodeFormat=new ArrayList<>();

    /**
     * Request code used by zxing, so onActivityResult can tell scan results apart from the others.
     */
    private static final int BAR_SCANNER_CODE = IntentIntegrator.REQUEST_CODE;

    AlertDialogManager alert = new AlertDialogManager();

    /**
     * Used as the request tag, the log tag and the name of the photo subfolder in getPhotoFileUri.
     */
    private static String TAG = "PickUpEntry";
    /**
     * Request code for the camera intent. It must differ from SIGNATURE_ACTIVITY and
     * BAR_SCANNER_CODE, because onActivityResult tells results apart only by this number.
     */
    private int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Content URI handed to the camera app as the output target; it is also kept across
     * recreation.
     */
    private Uri fileProvider;
    /**
     * File behind fileProvider, from which previewCapturedImage decodes the photo.
     */
    private File photoFile;
    /**
     * Downscaled photo. It stays null until a capture is previewed, which validation checks.
     */
    private Bitmap bitmapImg;
    /**
     * Base64 PNG text of the photo and the signature, or empty strings when absent, set just
     * before savePickUp.
     */
    private String base64img,base64signature;

    /**
     * Number of checked rows in the list last given to PlusAwbNosAdapter.
     */
    private int checkCount=0;

    /**
     * Request code for the signature screen, handled first in the switch in onActivityResult.
     */
    public static final int SIGNATURE_ACTIVITY = 1;

   /**
    * Set from the FromPage intent extra. "List", in any case, means the pickup was opened from a
    * request list with its details passed in.
    */
   private String FromPage="";

    /**
     * Binds the views, fills the status spinner, then sets up the form according to its source.
     * The order matters: getControl must come before every view access, and the List branch fills
     * txtRequestNo before PickupWiseAwbNoDetails posts it as CommonId1. From other sources the
     * lookup sends whatever that field holds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up_entry);

        getControl();
        pdialog = new ProgressDialog(this);
        spnValue = new ArrayList<>();
        spnValue.add(0, "PICKED UP");
        spnValue.add(1, "NOT PICKED UP");
        datasel = new DataBaseHandlerSelect(this);
        txtUSerId.setText(datasel.GetUserName() + " - " + datasel.getUserID());
        BindSpinner(spnValue, spnPickUpStatus);

        if(getIntent()!=null) {

            if(getIntent().getStringExtra("FromPage")!=null) {
                FromPage=getIntent().getStringExtra("FromPage");
            }

            // List branch: every detail row becomes visible, the client is locked to the passed
            // value, and the status can be changed.
            if(FromPage.equalsIgnoreCase("List")){

                if (getIntent().getStringExtra("Runsheet") != null)
                    txtRunsheetNo.setText(getIntent().getStringExtra("Runsheet"));

                if (getIntent().getStringExtra("Request") != null)
                    txtRequestNo.setText(getIntent().getStringExtra("Request"));

                // An AwbNo extra of "0" marks a request without a given AWB: Type becomes
                // RequestNo, the manual entry area shows and the bulk area is hidden. Any other
                // value sets Type to AwbNo and shows the bulk area. Under RequestNo, the picked-up
                // save later skips validation.
                if (getIntent().getStringExtra("AwbNo").equalsIgnoreCase("0")) {
                    Type = "RequestNo";
                    llnEdit.setVisibility(View.VISIBLE);
                    llnbtn.setVisibility(View.VISIBLE);
                    bulkLinner.setVisibility(View.GONE);
                } else {
                    Type="AwbNo";
                    bulkLinner.setVisibility(View.VISIBLE);
                }

                if (getIntent().getStringExtra("PickupDate") != null)
                    txtPickUpDate.setText(getIntent().getStringExtra("PickupDate"));

                if (getIntent().getStringExtra("Client") != null)
                    txtClient.setText(getIntent().getStringExtra("Client"));

                if (getIntent().getStringExtra("Origin") != null)
                    txtOrigin.setText(getIntent().getStringExtra("Origin"));

                if (getIntent().getStringExtra("PaymentType") != null)
                    txtPaymentType.setText(getIntent().getStringExtra("PaymentType"));

                tblrowRunSheetNo.setVisibility(View.VISIBLE);
                tblrowRequestNo.setVisibility(View.VISIBLE);
                tblrowImage.setVisibility(View.VISIBLE);
                tblrowPickUpDate.setVisibility(View.VISIBLE);
                tblrowOrigin.setVisibility(View.VISIBLE);

                txtClient.setEnabled(false);
                spnPickUpStatus.setEnabled(true);

            }else {
                // Other sources: the detail rows are hidden, the client becomes editable and is
                // chosen from a server list, and the status is held at PICKED UP with the spinner
                // disabled.
                tblrowRunSheetNo.setVisibility(View.GONE);
                tblrowRequestNo.setVisibility(View.GONE);
                tblrowImage.setVisibility(View.GONE);
                tblrowPickUpDate.setVisibility(View.GONE);
                tblrowOrigin.setVisibility(View.GONE);
                txtClient.setEnabled(true);
                spnPickUpStatus.setSelection(0);
                spnPickUpStatus.setEnabled(false);
                getClient();
            }
        }

        final Calendar now = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        localTime = sdf.format(now.getTime());

        CustomDatePicker cp = new CustomDatePicker();
        dates = cp.getCurrentDate();

        // Loads the AWBs already linked to the request number; this runs for every source.
        PickupWiseAwbNoDetails();

        spnPickUpStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // PICKED UP shows AWB entry, scanning, the list and the signature button, and
                // hides remarks. Any typed reason is cleared, so an empty reason is sent.
                if (spnPickUpStatus.getSelectedItem().toString().equalsIgnoreCase("PICKED UP")) {

                    tblrowPieces.setVisibility(View.GONE);
                    tblrowWeight.setVisibility(View.GONE);
                    tblRemarks.setVisibility(View.GONE);
                    txtRemarks.setText("");
                    Imgsignature.setVisibility(View.VISIBLE);
                    llnEdit.setVisibility(View.VISIBLE);
                    btnScanAwbNo.setVisibility(View.VISIBLE);
                    tblrowAwbNo.setVisibility(View.VISIBLE);
                    linner.setVisibility(View.VISIBLE);
                    llnbtn.setVisibility(View.VISIBLE);
                    txtAwbNo.setVisibility(View.VISIBLE);
                    rc.setVisibility(View.VISIBLE);
                    btnSignauture.setVisibility(View.VISIBLE);

                } else if (spnPickUpStatus.getSelectedItem().toString().equalsIgnoreCase("NOT PICKED UP")) {

                    // NOT PICKED UP shows only remarks and hides the AWB and signature controls.
                    // addList itself is kept, but savePickUp does not send it for this status.
                    tblRemarks.setVisibility(View.VISIBLE);
                    tblrowPieces.setVisibility(View.GONE);
                    tblrowWeight.setVisibility(View.GONE);
                    txtPieces.setText("");
                    linner.setVisibility(View.GONE);
                    txtWeight.setText("");
                    llnEdit.setVisibility(View.GONE);
                    txtAwbNo.setVisibility(View.GONE);
                    tblrowAwbNo.setVisibility(View.GONE);
                    rc.setVisibility(View.GONE);
                    btnScanAwbNo.setVisibility(View.GONE);
                    llnbtn.setVisibility(View.GONE);
                    Imgsignature.setVisibility(View.GONE);
                    btnSignauture.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Remaining click handlers; getControl has already registered save, back and scan.
        btnAdd.setOnClickListener(this);
        btnRest.setOnClickListener(this);
        btnCapturePhotos.setOnClickListener(this);
        btnSignauture.setOnClickListener(this);

    }

    /**
     * Posts a CGetClient call for the user's ecode and fills clientList from the Client field of
     * each Table row. The autocomplete is bound only when at least one name arrives. An empty
     * response body only closes the progress dialog, and a JSON or network error is shown in a
     * dialog whose buttons do nothing.
     */
    private void getClient() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("CallType", ApplicationConfiguration.CGetClient);
        params.put("AccessKey", ApplicationConfiguration.GetToken());
        params.put("UserID", new DataBaseHandlerSelect(PickUpEntry.this).GetEcode());

        // pdialog is shared by every request on this screen, and each callback dismisses it only
        // if it is still showing.
        if (pdialog != null)
            pdialog.show();

        CustomVolley.getInstance().postVolley(PickUpEntry.this, ApplicationConfiguration.Base_URL, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String Response) {
                if (pdialog.isShowing())
                    pdialog.dismiss();
                if (Response != null && !Response.isEmpty()) {


                    try {
                        JSONObject jsonObject = new JSONObject(Response);
                        // A missing Table array throws JSONException and lands in the catch below.
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        clientList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject obj = jsonArray.getJSONObject(i);

                            clientList.add(obj.getString("Client"));
                        }

                        if (clientList.size() > 0)
                            bindAutoComplete(clientList, txtClient);
                    } catch (JSONException e) {

                        new sipl.shreeseva.properties.AlertDialogManager(PickUpEntry.this).showDialog("Status", e.toString(),
                                false, new ICustomClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                }, new ICustomClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                });

                        if (pdialog.isShowing())
                            pdialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                new sipl.shreeseva.properties.AlertDialogManager(PickUpEntry.this).showDialog("Status", error.toString(),
                        false, new ICustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        }, new ICustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        });

                if (pdialog.isShowing())
                    pdialog.dismiss();
            }
        });
    }

    /**
     * Attaches a plain list adapter to the text view, so every item in bList becomes a suggestion.
     */
    private void bindAutoComplete(List<String> bList, AutoCompleteTextView uName) {
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.select_dialog_item, bList);
        uName.setThreshold(1);//will start working from first character
        uName.setAdapter(adapter);
    }

    /**
     * Loads the AWBs already linked to the request number. Each row is appended to addList as
     * scanned ("Yes") and unchecked, with TotalWeight stored as the weight. A network error is
     * shown in an alert.
     */
    private void PickupWiseAwbNoDetails() {

        // CommonId1 carries the request number, read at the moment the call is made.
        HashMap<String, String> nMap = new HashMap<>();
        nMap.put("UserID", datasel.getUserID());
        nMap.put("CallType", ApplicationConfiguration.CPickupWiseAwbNoDetails);
        nMap.put("AccessKey", ApplicationConfiguration.GetToken());
        nMap.put("CommonId1", txtRequestNo.getText().toString());

        if (pdialog != null)
            pdialog.show();

        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, nMap, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {

                if (pdialog.isShowing())
                    pdialog.dismiss();
                if (response != null && !response.isEmpty()) {

                    try {
                        JSONObject jo = new JSONObject(response);

                        JSONArray jsonArray = jo.getJSONArray("Table");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jobj = jsonArray.getJSONObject(i);

                            PlusAwbNo pAwbNo=new PlusAwbNo();

                            pAwbNo.AwbNo = jobj.getString("AWBNo");
                            pAwbNo.Pieces = jobj.getString("Pieces");
                            pAwbNo.Weight = jobj.getString("TotalWeight");
                            pAwbNo.Scanner = "Yes";
                            pAwbNo.check=false;
                            addList.add(pAwbNo);
                        }
                        // Building a new adapter sets sizeofList and checkCount from the loaded
                        // rows. For example, 3 rows that all arrive unchecked give sizeofList 3
                        // and checkCount 0, so a picked-up save first asks the user to check AWBs.
                        if (addList.size() > 0) {
                            linner.setVisibility(View.VISIBLE);
                            linearLayoutManager = new LinearLayoutManager(PickUpEntry.this);
                            plusAwbNosAdapter = new PlusAwbNosAdapter(PickUpEntry.this, addList);
                            rc.setLayoutManager(linearLayoutManager);
                            rc.setAdapter(plusAwbNosAdapter);
                            plusAwbNosAdapter.notifyDataSetChanged();
                        } else {
                            linner.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pdialog.isShowing())
                    pdialog.dismiss();
                alert.showAlertDialog(PickUpEntry.this, "Status", error.getMessage(), false);
            }
        });
    }

    /**
     * Opens the zxing scan screen, with CustomerScannerActivity as the camera view and the
     * orientation unlocked. The scanned text comes back to onActivityResult under
     * BAR_SCANNER_CODE.
     */
    public void startBarcodeScanner() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.setDesiredBarcodeFormats(barcodeFormat);
        integrator.setCaptureActivity(CustomerScannerActivity.class);
        integrator.initiateScan();
    }


    /**
     * Routes results by request code: signature and barcode inside the switch, then the camera,
     * which is matched separately after it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case SIGNATURE_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    // The signature screen reports status "done", with the drawing as encoded
                    // image bytes under "draw". Any other status leaves an earlier signature in
                    // place.
                    Bundle bundle = data.getExtras();
                    String status = bundle.getString("status");
                    if (status.equalsIgnoreCase("done")) {
                        ByteArrayInputStream bs = new ByteArrayInputStream(data.getExtras().getByteArray("draw"));

                        Bitmap bitmap = BitmapFactory.decodeStream(bs);
                        Imgsignature.setImageBitmap(bitmap);
                        Imgsignature.setBackgroundResource(R.drawable.imageborder);

                        // The bytes are decoded a second time into bitmapSignature, which
                        // validation checks and registerForLocationUpdates encodes.
                        byte[] bytes = data.getExtras().getByteArray("draw");
                        bitmapSignature = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                }
                break;
            case BAR_SCANNER_CODE:
                // The scanned contents go straight into the AWB field, and AwbNoPlus still has to
                // be pressed to add them. This activity is then locked to portrait.
                if (data != null) {

                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    txtAwbNo.setText(result.getContents());
                }

        }
        // Both a cancel and any other failure show the same message and keep the previous photo.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                // successfully captured the image
                // display it in image view
                previewCapturedImage();

            } else if (resultCode == RESULT_CANCELED) {

                // user cancelled Image capture
                ShowMessage("User cancelled image capture");

            } else {
                // failed to capture image
                ShowMessage("User cancelled image capture");
            }
        }

    }

    /**
     * Returns to PickUpActivity and finishes this screen, dropping every unsaved entry.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(PickUpEntry.this, PickUpActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Creates the location client on first use from the application context and reuses it
     * afterwards.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this.getApplicationContext());
        }
        return mFusedLocationClient;
    }

    /**
     * Looks up every view. It must run right after setContentView and before anything reads these
     * fields.
     */
    private void getControl() {

        txtRunsheetNo = findViewById(R.id.txtRunsheetNo);
        txtRequestNo = findViewById(R.id.txtRequestNo);
        txtPieces = findViewById(R.id.txtPieces);
        txtWeight = findViewById(R.id.txtWeight);
        txtRemarks = findViewById(R.id.txtRemarks);
        tblBack = findViewById(R.id.tblBack);
        txtUSerId = findViewById(R.id.txtUserId);

        linearSave = findViewById(R.id.linearSave);
        llnEdit=findViewById(R.id.llnEdit);
        llnbtn=findViewById(R.id.llnbtn);
        tblrowPieces = findViewById(R.id.tblrowPieces);
        tblrowWeight = findViewById(R.id.tblrowWeight);
        tblRemarks = findViewById(R.id.tblRemarks);
        imageFrame = findViewById(R.id.imageFrame);
        bulkLinner = findViewById(R.id.bulkLinner);
        tblrowRunSheetNo=findViewById(R.id.tblrowRunSheetNo);
        tblrowRequestNo=findViewById(R.id.tblrowRequestNo);
        tblrowImage=findViewById(R.id.tblrowImage);
        tblrowOrigin=findViewById(R.id.tblrowOrigin);
        tblrowPickUpDate=findViewById(R.id.tblrowPickUpDate);

        txtAwbNo=findViewById(R.id.txtAwbNo);
        txtPickUpDate=findViewById(R.id.txtPickUpDate);
        txtClient=findViewById(R.id.txtClient);
        txtOrigin=findViewById(R.id.txtOrigin);
        txtDestination=findViewById(R.id.txtDestination);
        txtPaymentType=findViewById(R.id.txtPaymentType);
        spnPickUpStatus = findViewById(R.id.spnPickUpStatus);

        Imgsignature = findViewById(R.id.Imgsignature);
        ImgViews = findViewById(R.id.ImgViews);

        btnCaptureSignature = findViewById(R.id.btnCaptureSignature);
        btnAdd=findViewById(R.id.btnAdd);
        btnRest=findViewById(R.id.btnRest);
        btnCapturePhotos=findViewById(R.id.btnCapturePhotos);
        btnSignauture=findViewById(R.id.btnSignauture);
        tblrowAwbNo=findViewById(R.id.tblrowAwbNo);
        rc=findViewById(R.id.recycler);
        linner=findViewById(R.id.linearText);
        txtPiecess=findViewById(R.id.piecs);
        txtWeights=findViewById(R.id.weight);
        btnScanAwbNo = findViewById(R.id.btnScanAwbNo);

        // Only these three views get this activity as their listener here; onCreate adds the rest.
        linearSave.setOnClickListener(this);
        tblBack.setOnClickListener(this);
        btnScanAwbNo.setOnClickListener(this);

    }

    /**
     * Shows the given strings in the spinner using the platform's simple item layouts.
     */
    protected void BindSpinner(List<String> Title, Spinner spn) {
        ArrayAdapter<String> spinnerAdapter;
        spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Title);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn.setAdapter(spinnerAdapter);
    }

    /**
     * Single click handler for the activity's buttons, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.linearSave:
                // Picked-up save rule, which compares sizeofList with checkCount. With 3 rows and
                // 0 checked it asks the user to check AWBs. With 2 of 3 checked it asks for
                // confirmation and goes on after Yes. With 3 of 3 it goes straight on, and an
                // empty list asks for an AWB. Wherever it goes on, Type RequestNo skips validation
                // and any other Type must pass it.
                if (spnPickUpStatus.getSelectedItem().toString().trim().equalsIgnoreCase("picked Up")) {
                    if (sizeofList>0){
                       if (sizeofList!= checkCount){
                           if (checkCount== 0){
                               Toast.makeText(this, "Please checked AwbNo.s ", Toast.LENGTH_SHORT).show();
                           }else {
                               alertDialog=CustomAlertDialog.getInstance().customAlertDialog(this,
                                       "Status", "Are you sure to save as some AwbNo are left unchecked ?.", true,
                                       "No",new CustomAlertDialog.CustomClickListener() {
                                           @Override
                                           public void onCustomClick() {

                                           }
                                       },"Yes", new CustomAlertDialog.CustomClickListener() {
                                           @Override
                                           public void onCustomClick() {
                                               if (Type.equalsIgnoreCase("RequestNo")){
                                                   registerForLocationUpdates();
                                               }else  if (validation()) {
                                                   registerForLocationUpdates();
                                               }
                                           }
                                       });
                               alertDialog.show();
                           }
                       }else if (sizeofList== checkCount){
                           if (Type.equalsIgnoreCase("RequestNo")){
                               registerForLocationUpdates();
                           }else  if (validation()) {
                               registerForLocationUpdates();
                           }
                       }
                    } else {
                        Toast.makeText(this, "Please Enter AwbNo .", Toast.LENGTH_SHORT).show();
                    }
                }else if (validation()) {
                    registerForLocationUpdates();
                }
                break;
                // Opens PickUpActivity without finishing, so this screen stays on the back stack,
                // unlike with onBackPressed.
                case R.id.tblBack:
                Intent intent = new Intent(PickUpEntry.this, PickUpActivity.class);
                startActivity(intent);
                break;

            case R.id.btnScanAwbNo:
                startBarcodeScanner();

                break;
            case R.id.btnAdd:

                AwbNoPlus();

                break;
            case R.id.btnRest:

                // Clears only the entry fields; rows already in addList stay.
                txtAwbNo.getText().clear();
                txtWeights.getText().clear();
                txtPiecess.getText().clear();

                break;
            case R.id.btnCapturePhotos:

                // The generated dispatcher calls captureImage once camera and storage permissions
                // are granted, or else routes to the rationale, denied or never-ask handler.
                PickUpEntryPermissionsDispatcher.captureImageWithPermissionCheck(this);

                break;

            case R.id.btnSignauture:
                // The result returns to onActivityResult as SIGNATURE_ACTIVITY.
                Intent i = new Intent(this, SignatureGesture.class);
                startActivityForResult(i, SIGNATURE_ACTIVITY);

                break;
        }
    }

    /**
     * Checks attachments before a save. PICKED UP opened from List needs a photo and then a
     * signature, PICKED UP from elsewhere needs only the signature, and NOT PICKED UP needs only
     * the photo. The first missing item is named in a toast and false is returned.
     */
    private boolean validation() {

        if (spnPickUpStatus.getSelectedItem().toString().trim().equalsIgnoreCase("Picked up")) {
            if (FromPage.equalsIgnoreCase("List")) {
                if (bitmapImg == null) {
                    ShowMessage("Please Take Image.");
                    return false;
                }else if(bitmapSignature ==null){
                    ShowMessage("Please Take Signature.");
                    return false;
                }

            }else
            if (bitmapSignature == null){
                ShowMessage("Please Take Signature.");
                return false;
            }
        }else if(bitmapImg == null){
            ShowMessage("Please Take Image.");
            return false;
        }

        return true;
    }

    /**
     * Runs only when camera and storage permission are held; the generated
     * PickUpEntryPermissionsDispatcher calls it after its check.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void captureImage() {

        captureImage1();
    }

    /**
     * Shown when the system advises explaining the request first. One choice cancels the request
     * and the other proceeds to the system prompt.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCamera(final PermissionRequest request) {

        new sipl.shreeseva.properties.AlertDialogManager(this).showDialog("App Permission Required",
                "This functionality requires camera and write permission.", true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.cancel();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                });
    }

    /**
     * Called on refusal; it only informs the user, and both buttons just close the dialog.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForCamera() {

        new sipl.shreeseva.properties.AlertDialogManager(this).showDialog("App Permission Required",
                "Camera and write permission denied.", true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                    }
                });
    }

    /**
     * Called once the user has chosen never to be asked again. One choice leaves the screen
     * through onBackPressed, and the other opens this app's settings, where permission can be
     * granted by hand.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {

        new sipl.shreeseva.properties.AlertDialogManager(this).showDialog("App Permission Required",
                "This functionality requires camera and write permission.", true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        onBackPressed();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        goToAppSetting();
                    }
                });
    }

    /**
     * Forwards permission results to the generated dispatcher, which then calls captureImage or
     * one of the refusal handlers.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PickUpEntryPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Opens the system details page for this app's package.
     */
    public void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Starts the camera app with a FileProvider URI as its output, so the full-size photo is
     * written to photoFile instead of being returned as a thumbnail. If no app handles the capture
     * intent, nothing happens and no message is shown.
     */
    private void captureImage1() {
        try {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (intent.resolveActivity(getPackageManager()) != null) {

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                File file = null;

                try {
                    file = new ImageCaptureClass().getOutputMediaFile(ImageCaptureClass.MEDIA_TYPE_IMAGE);
                    photoFile = file;
                } catch (Exception e) {
                    e.getMessage();
                }

                // The authority must match the one declared for the FileProvider. A null file
                // makes getUriForFile throw; the outer catch tells the user, and no camera opens.
                fileProvider = FileProvider.getUriForFile(PickUpEntry.this, "sipl.shreeseva.provider", file);

                // Besides the flags on the intent, each app able to handle it is granted read and
                // write access to the URI explicitly.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, fileProvider, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // EXTRA_OUTPUT makes the camera write the full image to this URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);

                // These extras ask for the front lens; camera apps that do not read them open
                // their usual lens.
                intent.putExtra("android.intent.extras.CAMERA_FACING", CameraCharacteristics.LENS_FACING_FRONT);
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);

                // start the image capture Intent
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

            }

        } catch (Exception e) {
            ShowMessage("Unable to open camera.");
        }
    }

    /**
     * The output URI and its file are kept across recreation, because the activity may be destroyed
     * while the camera app is in front. previewCapturedImage needs both to find the photo.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Add current image URI to bundle as "cameraImageUri"
        if (fileProvider != null) {
            outState.putString("cameraImageUri", fileProvider.toString());
            outState.putSerializable("photoFile", photoFile);
        }
    }

    /**
     * Restores the camera URI and file saved in onSaveInstanceState, so a photo taken while the
     * activity was recreated can still be previewed.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Check if you have a "cameraImageUri" key
        if (savedInstanceState.containsKey("cameraImageUri")) {
            // Parse the image uri string and create a Uri from it
            fileProvider = Uri.parse(savedInstanceState.getString("cameraImageUri"));
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
    }

    /**
     * Returns a file named fileName in this app's own Pictures folder, under a subfolder named by
     * TAG, or null when external storage is not mounted. A failed mkdirs is only logged, and the
     * path is still returned.
     */
    public File getPhotoFileUri(String fileName) {
        // Only continue if the SD Card is mounted
        if (isExternalStorageAvailable()) {
            // Use the GetExternalFilesDir method to get the APP Pictures directory.
            // It is automatically managed when app uninstalled
            File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);

            // Create the storage directory if it doesn't exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
            }
            return new File(mediaStorageDir.getPath() + File.separator + fileName);
        }
        return null;
    }

    /**
     * True only in the MEDIA_MOUNTED state; a read-only mount counts as unavailable.
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Short toast shown on the application context.
     */
    public void ShowMessage(String message) {

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the saved photo downscaled to the size required by BitmapFactoryClass and keeps it in
     * bitmapImg. Opening and closing a stream first confirms that the file is there; if it is not,
     * the IOException skips decoding and the old photo stays. A null photoFile ends in the outer
     * catch with no message.
     */
    private void previewCapturedImage() {
        try {

            ImgViews.setVisibility(View.VISIBLE);
            if (fileProvider == null) {
                Toast.makeText(this, "Please capture image again.", Toast.LENGTH_SHORT).show();
            } else {
                // notify the photo has been added to media store
                getContentResolver().notifyChange(fileProvider, null);

                // scale down the image and show it in image view
                String url = "file:" + photoFile.getPath();
                // The file path is wrapped as a file: URI and read back with getPath, so decoding
                // works on the plain path of photoFile.
                Uri imageUri = Uri.parse(url);
                try {
                    new FileInputStream(imageUri.getPath()).close();
                    bitmapImg = BitmapFactoryClass.decodeSampledBitmapFromResourceRotated(imageUri.getPath(),
                            BitmapFactoryClass.REQUIRE_WIDTH, BitmapFactoryClass.REQUIRE_HEIGHT);

                    ImgViews.setImageBitmap(bitmapImg);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
        }

    }
    /**
     * Adds the typed AWB, pieces and weight as a new unchecked row once Validation confirms the
     * AWB and weight. An AWB equal to an existing row, ignoring case and the spaces around the
     * typed input, is refused; for example "ab12" in the list blocks " AB12 ". On success the
     * inputs are cleared and the list is redrawn.
     */
    private void AwbNoPlus() {

        if (Validation()) {

            // The list area is shown before the duplicate check, so it also appears when the add
            // is refused.
            linner.setVisibility(View.VISIBLE);
            PlusAwbNo pAwbNo = new PlusAwbNo();
            pAwbNo.AwbNo = txtAwbNo.getText().toString();
            pAwbNo.Pieces = txtPiecess.getText().toString();
            pAwbNo.Weight = txtWeights.getText().toString();
            pAwbNo.Scanner = "Yes";
            pAwbNo.check = false;

            if (addList.size() > 0) {
                for (PlusAwbNo pAw : addList) {
                    if (pAw.AwbNo.equalsIgnoreCase(txtAwbNo.getText().toString().trim())) {
                        Toast.makeText(this, "AwbNo already exist. ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                addList.add(pAwbNo);
            } else {
                addList.add(pAwbNo);
            }

            if (addList.size() > 0) {

                txtAwbNo.getText().clear();
                txtWeights.getText().clear();
                txtPiecess.getText().clear();

                // A new adapter is built on every add. The constructor then sets sizeofList to the
                // new size and checkCount to the number of checked entries.
                linearLayoutManager = new LinearLayoutManager(this);
                checkCount=0;
                sizeofList=0;
                plusAwbNosAdapter = new PlusAwbNosAdapter(this, addList);
                rc.setLayoutManager(linearLayoutManager);
                rc.setAdapter(plusAwbNosAdapter);
                plusAwbNosAdapter.notifyDataSetChanged();
            } else {
                linner.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Writes the rows as XML for the AddAwbDetails parameter. One checked row with AWB "A1", 2
     * pieces and weight 1.5 gives
     * <DocumentElement><AddAwbDetail><AwbNo>A1</AwbNo><Pcs>2</Pcs><Weight>1.5</Weight><Status>Picked
     * Up</Status></AddAwbDetail></DocumentElement>. Unchecked rows are still written, with an
     * empty Status element.
     */
    private String convertXml( List<PlusAwbNo> plusAwbNos) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        sWriter = new StringWriter();
        serializer.setOutput(sWriter);
        // There is no startDocument call, so the text begins at the root tag with no XML
        // declaration.
        serializer.startTag("", "DocumentElement");

        for (PlusAwbNo p : plusAwbNos) {

            serializer.startTag("", "AddAwbDetail");

            serializer.startTag("", "AwbNo");
            serializer.text(p.AwbNo);
            serializer.endTag("", "AwbNo");

            serializer.startTag("", "Pcs");
            serializer.text(p.Pieces);
            serializer.endTag("", "Pcs");

            serializer.startTag("", "Weight");
            serializer.text(p.Weight);
            serializer.endTag("", "Weight");

            serializer.startTag("", "Status");
            if (p.check){
                serializer.text("Picked Up");
            }else {
                serializer.text("");
            }

            serializer.endTag("", "Status");

            serializer.endTag("", "AddAwbDetail");
        }
        serializer.endTag("", "DocumentElement");
        // endDocument closes any open tags and flushes everything into sWriter before it is read.
        serializer.endDocument();

        return sWriter.toString();
    }

    /**
     * Entry check for AwbNoPlus, separate from validation: the AWB and the weight must be
     * non-empty, while pieces may be blank. A field holding only spaces counts as filled.
     */
    private boolean Validation() {

        if (txtAwbNo.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter AwbNo .", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (txtWeights.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Weight.", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Takes the device's last known location once, then encodes the photo and the signature and
     * calls savePickUp. No location request is started, so a device without a cached fix gets the
     * retry message.
     */
    private void registerForLocationUpdates() {

        FusedLocationProviderClient mFusedLocationProviderClient = getFusedLocationProviderClient();

        try {
            if (mFusedLocationProviderClient != null) {

                // Without fine or coarse location permission the method returns before any save,
                // with a message.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Location permission required. Please allow it in the app settings.", Toast.LENGTH_LONG).show();
                    return;
                }
                mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A failed task is handled like a missing location.
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        // The save runs only when a last known location exists and its longitude
                        // is not exactly 0. Otherwise nothing is posted and the user is told.
                        if (location != null && location.getLongitude() != 0) {

                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            try {
                                // Missing attachments are sent as empty strings; the NOT PICKED UP
                                // and RequestNo paths can produce these.
                                if (bitmapImg != null)
                                    base64img = BitmapToBase64StringConvertion(bitmapImg);
                                else
                                    base64img = "";

                                if (bitmapSignature!=null)
                                    base64signature=BitmapToBase64StringConvertion(bitmapSignature);
                                else
                                    base64signature="";

                                savePickUp();
                            } catch (IOException e) {
                                // An encoding failure is only logged, and nothing is posted.
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(PickUpEntry.this, "Location not available. Please Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Other exceptions are logged only, with no message to the user.
            e.printStackTrace();

        }

    }

    /**
     * Encodes the bitmap as PNG and then as Base64. PNG is lossless, so the quality value of 100
     * has no effect, and a large photo gives a long string.
     */
    public String BitmapToBase64StringConvertion(Bitmap bitmap) {
        ByteArrayOutputStream imagebyte = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, imagebyte);
        // Base64.DEFAULT inserts line breaks into the encoded text.
        return Base64.encodeToString(imagebyte.toByteArray(), Base64.DEFAULT);

    }

    /**
     * Posts the form to Base_URL_PickUp. An empty runsheet becomes "0", an empty request and empty
     * remarks stay empty, and the status is the spinner text. Date and time are the values fixed
     * in onCreate, and latitude and longitude must have been set by registerForLocationUpdates
     * just before. A first Table row whose Res is "INS" means the pickup was saved; any other Res
     * text is shown to the user unchanged.
     */
    public void savePickUp() throws IOException {

        String Runsheet, Request, Remarks, PickupStatus, xmlList = "", clientCode;
        Runsheet = txtRunsheetNo.getText().toString().trim().isEmpty() ? "0" : txtRunsheetNo.getText().toString().trim();
        Request = txtRequestNo.getText().toString().trim().isEmpty() ? "" : txtRequestNo.getText().toString().trim();
        Remarks = txtRemarks.getText().toString().trim().isEmpty() ? "" : txtRemarks.getText().toString().trim();
        PickupStatus = spnPickUpStatus.getSelectedItem().toString().trim();

        if (spnPickUpStatus.getSelectedItem().toString().trim().equalsIgnoreCase("Picked up")) {
                // For PICKED UP every row is sent, checked or not; only checked rows carry "Picked
                // Up" in Status.
                xmlList =addList.size()>0?convertXml(addList):"";
        }

        // Client text such as "C12 : Shop" sends "C12"; text without a colon is sent whole.
        clientCode = txtClient.getText().toString().trim().contains(":") ?
                txtClient.getText().toString().trim().split(":")[0].trim() : txtClient.getText().toString().trim();

        final HashMap<String, String> params = new HashMap<>();
        params.put("AccessKey", ApplicationConfiguration.GetToken());
        // UserID here is the ecode, not the user id that the AWB lookup sends.
        params.put("UserID", new DataBaseHandlerSelect(PickUpEntry.this).GetEcode());
        params.put("PickupRunsheetNo",Runsheet);
        params.put("PickUpRequestNo",Request);
        params.put("PickUpStatus",PickupStatus);
        params.put("Reason",Remarks);
        params.put("CreatedByIPAddress","");
        params.put("IsFromDevice", "");
        params.put("BCode", "");
        params.put("AddAwbDetails", xmlList);
        params.put("CompanyCode", "");
        params.put("PickUpDate", dates);
        params.put("PickUpTime", localTime);
        // An empty Type, which non-List openings leave, is sent as "0".
        params.put("CheckRequestNo", Type.isEmpty() ? "0" : Type);
        // String.valueOf gives the usual double text, for example 19.0760 is sent as "19.076".
        params.put("Latitude", String.valueOf(latitude));
        params.put("Longitude", String.valueOf(longitude));
        params.put("PodImage", base64img);
        params.put("Signature", base64signature);
        params.put("CCode", clientCode);

        if (pdialog != null)
            pdialog.show();

        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL_PickUp, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String Response) {
                if (pdialog.isShowing())
                    pdialog.dismiss();
                if (Response != null && !Response.isEmpty()) {


                    try {
                        JSONObject jobj = new JSONObject(Response);
                        JSONArray jsonArray = jobj.getJSONArray("Table");

                        // Only the first row is read; an empty Table throws JSONException, which
                        // is shown by the catch below.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        if (jsonObject.optString("Res").equalsIgnoreCase("INS")) {
                            // The counters restart at 0 once the save succeeded; a refused save
                            // keeps them, so it can be tried again.
                            checkCount=0;
                            sizeofList=0;
                            new sipl.shreeseva.properties.AlertDialogManager(PickUpEntry.this).showDialog("Status", "Sucessfully Saved and Uploaded ..", false, new ICustomClickListener() {
                                @Override
                                public void onClick() {

                                    // On acknowledgement it returns to PickUpActivity and
                                    // finishes, as onBackPressed does.
                                    Intent intent = new Intent(PickUpEntry.this, PickUpActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, null);

                        } else {
                            new sipl.shreeseva.properties.AlertDialogManager(PickUpEntry.this).showDialog("Status", jsonObject.optString("Res"), false,
                                    new ICustomClickListener() {
                                        @Override
                                        public void onClick() {

                                        }
                                    },
                                    null);
                        }

                    } catch (JSONException e) {
                        alert.showAlertDialog(PickUpEntry.this, "Status", e.getMessage(), false);
                    }
                }
            }
            @Override
            public void onErrorResponse(VolleyError e) {
                if (pdialog.isShowing())
                    pdialog.dismiss();
                alert.showAlertDialog(PickUpEntry.this, "Status", e.getMessage(), false);
            }
        });

    }

    /**
     * Posts the status with pieces and weight through ServiceRequestResponse on a background
     * thread using AsyncTask, not Volley. Blank pieces or weight become "0". If the first result
     * row has Msg "Upd", a success dialog opens PickUpActivity without finishing this screen; any
     * other Msg shows nothing.
     */
    private void savePickUps() {
        String Runsheet, Request, Remarks, PickupStatus, Pieces, Weight;
        Runsheet = txtRunsheetNo.getText().toString().trim();
        Request = txtRequestNo.getText().toString().trim();
        Remarks = txtRemarks.getText().toString().trim();
        Pieces = txtPieces.getText().toString().trim().equalsIgnoreCase("") ? "0" : txtPieces.getText().toString().trim();
        Weight = txtWeight.getText().toString().trim().equalsIgnoreCase("") ? "0" : txtWeight.getText().toString().trim();
        PickupStatus = spnPickUpStatus.getSelectedItem().toString().trim();

        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The message stays set on the shared pdialog, so later requests on this screen
                // show it too.
                pdialog.setMessage("PleaseWait...");
                pdialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Parameter names and values are matched by position, so both arrays must keep the
                // same order and length.
                return ServiceRequestResponse.getJSONString(
                        "SP_SAVE_PICKUPSTATUS",
                        new String[]{" @PickupRunsheetNo", "@PickUpRequestNo", "@PktStatus", "@Reason", "@PCS", "@Weight", "@UserID"},
                        new String[]{Runsheet, Request, PickupStatus, Remarks, Pieces, Weight, datasel.getUserID()}, null, null, null,
                        "Request", null, null, PickUpEntry.this);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The reply is parsed only while the progress dialog is still up; if the dialog
                // was dismissed elsewhere, the result is dropped.
                if (pdialog.isShowing()) {
                    pdialog.dismiss();

                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        JSONObject obj = jsonArray.getJSONObject(0);

                        String msg = obj.getString("Msg");
                        if (msg.equalsIgnoreCase("Upd")) {
                            new sipl.shreeseva.properties.AlertDialogManager(PickUpEntry.this).showDialog("Status", "Sucessfully Save and Uploaded", false, new ICustomClickListener() {
                                @Override
                                public void onClick() {

                                    Intent intent = new Intent(PickUpEntry.this, PickUpActivity.class);
                                    startActivity(intent);
                                }
                            }, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Lists AWB rows, each with a check box and a delete icon. As an inner class it updates the
     * activity's sizeofList, checkCount, alertDialog and linner directly. It works on the very
     * list passed in, so toggles and deletions also change addList.
     */
    public class PlusAwbNosAdapter extends RecyclerView.Adapter<PlusAwbNosAdapter.MyView> {
        Context context;
        List<PlusAwbNo>plusList;
        public PlusAwbNosAdapter(Context context,List<PlusAwbNo>pAdd){
            this.context=context;
            this.plusList=pAdd;
            // Every new adapter overwrites the activity's sizeofList with the row count and
            // checkCount with the checked entries, so both reflect the list last handed to an
            // adapter. The save check compares them.
            sizeofList=pAdd.size();
            checkCount=0;
            for (PlusAwbNo p : pAdd) {
                if (p.check) checkCount++;
            }
        }
        /**
         * The root of the row layout must be a CardView, or the cast fails.
         */
        @NonNull
        @Override
        public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CardView v = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.plusawbnos, parent, false);
            return new MyView(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyView holder, final int position) {

            final PlusAwbNo pAw = plusList.get(position);

            // The tag carries the bound entry, so the listener acts on the item shown in this row.
            // The box shows the entry's state; the old listener is dropped first so that
            // setting it counts nothing.
            holder.chk.setTag(pAw);
            holder.chk.setOnCheckedChangeListener(null);
            holder.chk.setChecked(pAw.check);

            holder.tv_AwbNo.setText(pAw.AwbNo);
            // tv_IsScanned shows Scanner, tv_COD shows the pieces and tv_Freight shows the weight.
            holder.tv_IsScanned.setText(pAw.Scanner);
            holder.tv_COD.setText(pAw.Pieces);
            holder.tv_Freight.setText(pAw.Weight);


            // Checking or unchecking a row flags every entry whose AwbNo matches ignoring case,
            // and moves checkCount by one per toggle. As each box shows its entry's state,
            // checkCount is the number of checked rows.
            holder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PlusAwbNo entry=(PlusAwbNo)buttonView.getTag();
                    if (isChecked) {
                       for (PlusAwbNo Pl: plusList){
                           if (Pl.AwbNo.equalsIgnoreCase(entry.AwbNo)){
                               Pl.check=true;
                           }
                       }
                        checkCount++;
                    } else {
                        for (PlusAwbNo Pl: plusList){
                            if (Pl.AwbNo.equalsIgnoreCase(entry.AwbNo)){
                                Pl.check=false;
                            }
                        }
                        checkCount--;
                    }
                }
            });
            // Delete asks first. After Ok, the row at the bound position is removed, checkCount
            // drops if that row was checked, sizeofList takes the new size, and every row is
            // rebound so that later positions shift down. For example, 3 rows with rows 0 and 2
            // checked, after deleting row 2, give sizeofList 2 and checkCount 1.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog=CustomAlertDialog.getInstance().customAlertDialog(context,
                            "Delete", "Do you want to delete .", true,
                            "Cancel", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {

                                }
                            }, "Ok", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {

                                    if (plusList.size()>0) {
                                        if (plusList.remove(position).check) checkCount--;
                                        sizeofList=plusList.size();
                                        plusAwbNosAdapter.notifyDataSetChanged();
                                    }
                                    // The list area hides once the last row is gone.
                                    if (plusList.size() == 0) {
                                        linner.setVisibility(View.GONE);
                                    } else {
                                        linner.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                    alertDialog.show();
                }
            });

        }

        /**
         * Counts the shared list, so rows added to addList appear after the next refresh.
         */
        @Override
        public int getItemCount() {
            return plusList.size();
        }

        /**
         * Holds one row's views, looked up once when the row is created.
         */
        private class MyView extends RecyclerView.ViewHolder {
            TextView tv_AwbNo,tv_IsScanned,tv_Freight, tv_COD;
            ImageView img_delete;
            CheckBox chk;

            public MyView(@NonNull View itemView) {
                super(itemView);
                tv_AwbNo = itemView.findViewById(R.id.tv_AwbNo);
                tv_IsScanned = itemView.findViewById(R.id.tv_IsScanned);
                tv_Freight = itemView.findViewById(R.id.tv_Freight);
                tv_COD = itemView.findViewById(R.id.tv_COD);
                img_delete = itemView.findViewById(R.id.img_delete);
                chk=itemView.findViewById(R.id.checkbox);
            }
        }
    }

}
