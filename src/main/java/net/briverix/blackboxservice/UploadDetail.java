/*
 * Collects one vehicle's tracker IMEI, chassis, engine and registration numbers, its customer,
 * state and city, and the customer's KYC details, then submits them to a server. When the screen
 * opens it requests the customer and state lists. Each reply arrives in onServiceResponse, keyed
 * by request code, and fills a spinner whose selection starts the next request (customer KYC data,
 * or the cities of a state). A photo tap stores a slot number in status, then runs through camera
 * or gallery, the cropper and setImageafterCrop, which Base64-encodes the image and uploads it;
 * the upload reply uses status to choose which view and URL field receive the result. Submit first
 * checks the IMEI with the server, and only a "true" reply re-enters onClick to validate the form,
 * queue a PostModel in the static postlist and post the whole list.
 */
package net.briverix.blackboxservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import net.briverix.blackboxservice.adapters.CustSpinnerAdapter;
import net.briverix.blackboxservice.model.AllCustModel;
import net.briverix.blackboxservice.model.CityModel;
import net.briverix.blackboxservice.model.PostModel;
import net.briverix.blackboxservice.model.StateModel;
import net.briverix.blackboxservice.model.VehicleModel;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class UploadDetail extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {

    /**
     * Static, so it outlives this activity instance within the process. addData keeps one
     * VehicleModel per bbid here, and submit only checks that the list is non-empty before it
     * builds the post.
     */
    public static ArrayList<VehicleModel> list = new ArrayList<>();
    private TextView tvSubmit, tvCreateCustId;
    private TextView tv_title;
    /**
     * Each "Re" field is a second entry of the field without the prefix. validation compares each
     * pair ignoring case.
     */
    private EditText edIMEI, edEnginNo, edChasis, edRegistration, edMobile, edReChasis, edReEnginNo,edReDocNumber;
    /**
     * Its visibility, set from the UserType preference, decides whether the customer comes from
     * typed text or from the spCustId dropdown.
     */
    private TextInputLayout TILCustId;
    LinearLayout llLayoutMain;
    private EditText edPersonName, edPersonMobile, edPersonAddress, edDocNumber, edCustId;
    private ImageView iv_arrow, ivRcImage, ivSaleLetter, ivonlyRC;
    private ImageView ivUploadProof, ivUploadProoftwo;

    private ImageView ivInstallationOne,ivInstallationTwo;
    private LinearLayout llSaleLetter, llOnce,llKYC,llCustDropDown;
    /**
     * Base64 of the most recently cropped photo, whatever slot it was for. validation only checks
     * that it is non-empty, so any uploaded photo satisfies the picture check. A successful submit
     * empties it.
     */
    String base64Image = "";
    String Amount = "";
    /**
     * The last image file touched by the camera, gallery or crop path. Each new photo overwrites
     * it.
     */
    private File file;
    String picturePath;
    String password;
    /**
     * The IMEI given by the "bbid" intent extra. Without that extra, it holds the IMEI field's
     * text as read once in initViews.
     */
    String bbid = "";
    /**
     * Server path of the vehicle photo. Slots 1, 3 and 5 all write it, so whichever of those
     * uploads answers last is the one sent.
     */
    String imageUrl = "";
    /**
     * Label of the chosen ID proof, kept in step with spIdProof by MySpinner and sent as the KYC
     * document type.
     */
    String documentType = "";
    String kycType = "";
    String kycImageurl = "";
    String kycimagetwo = "";
    /**
     * Starts as "old". The rgRadio listener switches it between "old" and "new", and it is sent
     * with each queued vehicle.
     */
    String vehicleType = "old";
    /**
     * Customer id sent in the submit body. It comes from the dropdown listener, the typed field in
     * validation, or the "custId" intent extra.
     */
    String CustId = "";
    String vehicleImage = "";
    String CustName = "";
    String UserType = "";
    /**
     * Name of the chosen state. getRTOCtiyApi puts it into the city query.
     */
    String state = "";
    /**
     * Name of the chosen city, sent as the RTO of each queued vehicle.
     */
    String cityRTO = "";
    /**
     * Server paths of the two installation photos (slots 6 and 7). They are joined with a comma
     * into one field on submit.
     */
    String installatiImageUrl1 = "";
    String installatiImageUrl2 = "";

    /**
     * Case 1 of onActivityResult writes and encodes its bitmap only when this equals 1.
     */
    int Request_code = 0;
    /**
     * Photo slot of the latest tap: 1 RC, 2 KYC front, 3 RC-only view, 4 KYC back, 5 sale letter,
     * 6 and 7 installation. It is read when the upload reply arrives, so a tap on another slot
     * before that reply moves the result to the new slot.
     */
    int status;

    /**
     * Set by the CheckIMEI response (code 103): true when the body is "true", false otherwise.
     * The submit that this reply starts sets it back to false.
     */
    boolean hitApi = false;
    /**
     * The display lists hold a placeholder at index 0, and the model lists do not. So spinner
     * position p maps to model index p - 1, e.g. position 3 reads custmodel index 2.
     */
    ArrayList<String> custList = new ArrayList<>();
    ArrayList<String> stateList = new ArrayList<>();
    ArrayList<String> cityList = new ArrayList<>();
    ArrayList<CityModel> cityModel = new ArrayList<>();
    ArrayList<AllCustModel> custmodel = new ArrayList<>();
    ArrayList<StateModel> stateModel = new ArrayList<>();
    Spinner spIdProof;
    RadioGroup rgRadio, rgKYC;
    TextInputLayout tIL;

    RadioButton rbOnce, rbOneYear, rbTwoYear, rbMultiple;

    /**
     * Bitmap of the latest cropped photo. The upload reply puts it into the view chosen by status.
     */
    Bitmap photo;
    Spinner spCity, spState;
    /**
     * Content URI that the camera writes into. Case 501 passes it to the cropper.
     */
    Uri uri;

    /**
     * Order matters: MySpinner maps positions 0 to 3 to these same labels, and the customer-data
     * reply finds kycDoc's index here to select the spinner.
     */
    String[] idProofs = {
            "Select Document",
            "Aadhaar card",
            "Voter ID card",
            "Driving licence",

    };
    String username;
    /**
     * Shown while a photo upload is under way. It is hidden once an upload reply with a "data"
     * object is parsed.
     */
    ProgressBar pdDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_detail);
        initViews();

        // Each placeholder is added before its request goes out, so index 0 is the placeholder
        // even before a reply rebuilds the list.
        custList.add(0, "Select Customer");
        stateList.add(0, "Select State");
        cityList.add(0, "Select City");

        // Both requests are asynchronous, and their replies may return in either order. Each one
        // fills only its own spinner.
        getCustList();
        getStateApi();
    }

    /**
     * Binds the views, chooses the customer input mode from the stored user type, wires the radio
     * groups, spinner and click listeners, and sets the starting IMEI.
     */
    private void initViews() {
        llLayoutMain = findViewById(R.id.llLayoutMain);
        ivInstallationOne=findViewById(R.id.ivInstallationOne);
        ivInstallationTwo=findViewById(R.id.ivInstallationTwo);
        spState = findViewById(R.id.spState);
        spCity = findViewById(R.id.spCity);
        edCustId = findViewById(R.id.edCustId);
        edDocNumber = findViewById(R.id.edDocNumber);
        TILCustId = findViewById(R.id.TILCustId);
        llCustDropDown = findViewById(R.id.llCustDropDown);

        // "Dealer" shows the customer dropdown and "ServiceEngineer" shows the typed id field. Any
        // other value leaves the layout's own visibility, and an exception here is only printed.
        try {
            UserType = PreferenceFile.getInstance().getPreferenceData(UploadDetail.this, "UserType");
            if (UserType.equalsIgnoreCase("Dealer")) {
                llCustDropDown.setVisibility(View.VISIBLE);
                TILCustId.setVisibility(View.GONE);
            }
            if (UserType.equalsIgnoreCase("ServiceEngineer")) {
                llCustDropDown.setVisibility(View.GONE);
                TILCustId.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        edReChasis = findViewById(R.id.edReChasis);
        edReEnginNo = findViewById(R.id.edReEnginNo);
        edReDocNumber = findViewById(R.id.edReDocNumber);

        edReDocNumber = findViewById(R.id.edReDocNumber);

        spCustId = findViewById(R.id.spCustId);
        pdDialog = findViewById(R.id.pdDialog);
        ivSaleLetter = findViewById(R.id.ivSaleLetter);
        tvCreateCustId = findViewById(R.id.tvCreateCustId);
        llSaleLetter = findViewById(R.id.llSaleLetter);
        ivonlyRC = findViewById(R.id.ivonlyRC);
        edPersonName = findViewById(R.id.edPersonName);
        edPersonMobile = findViewById(R.id.edPersonMobile);
        edPersonAddress = findViewById(R.id.edPersonAddress);
        spIdProof = findViewById(R.id.spIdProof);
        llKYC = findViewById(R.id.llKYC);
        ivUploadProof = findViewById(R.id.ivUploadProof);
        ivUploadProoftwo = findViewById(R.id.ivUploadProoftwo);
        edIMEI = findViewById(R.id.edIMEI);

        rgKYC = findViewById(R.id.rgKYC);
        rbMultiple = findViewById(R.id.rbMultiple);

        llOnce = findViewById(R.id.llOnce);
        rbOnce = findViewById(R.id.rbOnce);
        rbOneYear = findViewById(R.id.rbOneYear);
        rbTwoYear = findViewById(R.id.rbTwoYear);
        rgRadio = findViewById(R.id.rgRadio);
        edMobile = findViewById(R.id.edMobile);
        edRegistration = findViewById(R.id.edRegistration);
        edChasis = findViewById(R.id.edChasis);
        edEnginNo = findViewById(R.id.edEnginNo);
        tvSubmit = findViewById(R.id.tvSubmit);
        tv_title = findViewById(R.id.tv_title);
        iv_arrow = findViewById(R.id.iv_arrow);
        ivRcImage = findViewById(R.id.ivRcImage);
        iv_arrow.setVisibility(View.GONE);
        tv_title.setText("Upload Details");
        ivRcImage.setOnClickListener(this);
        ivSaleLetter.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        // An IMEI handed in by the caller fills the field. Otherwise the field's text at creation
        // time becomes bbid and is saved under the "IMEI" preference.
        if (getIntent().hasExtra("bbid")) {
            bbid = getIntent().getStringExtra("bbid");
            edIMEI.setText(bbid);
        } else {
            bbid = edIMEI.getText().toString().trim();
            PreferenceFile.getInstance().saveData(UploadDetail.this, "IMEI", bbid);

        }
        // A "kycType" preference saved by an earlier choice in rgKYC disables the group at
        // startup.
        if (PreferenceFile.getInstance().getPreferenceData(UploadDetail.this, "kycType") != null) {
            rgKYC.setEnabled(false);
        }

        // One Year means an old vehicle: it shows the vehicle-photo block and clears the
        // registration. Two Year means a new vehicle: it shows the sale-letter block and fills the
        // registration with "APPLIED FOR", which passes the non-empty check in validation.
        rgRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbOneYear:
                        vehicleType = "old";
                        llSaleLetter.setVisibility(View.GONE);
                        llOnce.setVisibility(View.VISIBLE);
                        edRegistration.setText("");
                        break;

                    case R.id.rbTwoYear:
                        llSaleLetter.setVisibility(View.VISIBLE);
                        llOnce.setVisibility(View.GONE);
                        edRegistration.setText("APPLIED FOR");
                        vehicleType = "new";
                        break;
                }

            }
        });

        // "multiple" shows the KYC block and hides whichever vehicle-photo block the vehicle type
        // is using, and the button reads SUBMIT. "once" does the reverse, and the button reads
        // PROCEED. Each choice is saved as the "kycType" preference.
        rgKYC.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbMultiple:
                        kycType = "multiple";
                        llKYC.setVisibility(View.VISIBLE);
                        if (rbTwoYear.isChecked()) {

                            llSaleLetter.setVisibility(View.GONE);
                        } else {
                            llOnce.setVisibility(View.GONE);
                        }

                        tvSubmit.setText("SUBMIT");
                        PreferenceFile.getInstance().saveData(UploadDetail.this, "kycType", kycType);
                        break;
                    case R.id.rbOnce:
                        kycType = "once";
                        llKYC.setVisibility(View.GONE);
                        if (rbTwoYear.isChecked()) {
                            llSaleLetter.setVisibility(View.VISIBLE);
                        } else {
                            llOnce.setVisibility(View.VISIBLE);
                        }
                        tvSubmit.setText("PROCEED");
                        PreferenceFile.getInstance().saveData(UploadDetail.this, "kycType", kycType);
                        break;
                }
            }
        });



        // The placeholder "Select Document" sits at position 0, and validation rejects it.
        spIdProof.setAdapter(new ArrayAdapter(UploadDetail.this, android.R.layout.simple_list_item_1, idProofs));
        spIdProof.setOnItemSelectedListener(new MySpinner());
        ivUploadProof.setOnClickListener(this);
        ivUploadProoftwo.setOnClickListener(this);
        ivonlyRC.setOnClickListener(this);
        tvCreateCustId.setOnClickListener(this);
        ivInstallationOne.setOnClickListener(this);
        ivInstallationTwo.setOnClickListener(this);

    }

    /**
     * Offers camera, gallery or cancel. The camera writes a new file through a FileProvider URI
     * and returns with code 501. The gallery returns with code 111. Both paths reach the cropper,
     * whose result starts the upload.
     */
    private void selectImg() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(UploadDetail.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // With no activity able to take the picture, the tap does nothing.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        try {
                            String dir = makeDirectory();
                            // The name is the current millisecond count plus "bbservice.png", e.g.
                            // 1234bbservice.png, so repeated shots do not overwrite each other.
                            file = new File(dir, System.currentTimeMillis() + "bbservice.png");
                            // The authority string must match a provider declared for this
                            // package, or getUriForFile throws and the exception is only printed.
                            uri = FileProvider.getUriForFile(UploadDetail.this, "net.briverix.blackboxservice.provider", file);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(takePictureIntent, 501);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (options[item].equals("Choose from Gallery")) {

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "Select Image from Gallery"), 111);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Returns the path of a BBService folder: on external storage when it is mounted, otherwise
     * the app-private directory from getDir. Each branch creates the folder if missing, and a
     * nested BBService folder is also created, but the path returned is the outer one.
     */
    private String makeDirectory() {
        String s = "";

        File mediaFolder = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            mediaFolder = new File(Environment.getExternalStorageDirectory() +
                    "/BBService");
            if (!mediaFolder.exists()) {
                mediaFolder.mkdirs();
            }

        } else {
            mediaFolder = getDir("BBService", MODE_PRIVATE);
            if (!mediaFolder.exists()) {
                mediaFolder.mkdirs();
            }
        }

        if (mediaFolder != null) {
            File f = new File(mediaFolder + File.separator +
                    "BBService");

            if (!f.exists()) {
                f.mkdirs();
            }

            // Appending the File to an empty string gives its path text.
            s = s + mediaFolder;
        }

        return s;
    }

    /**
     * Dispatches on request code: 111 gallery pick, the cropper's code, 1, 501 camera and 1001.
     * Only the gallery and camera paths lead through cropping to an upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InputStream stream = null;
        switch (requestCode) {
            case 111:
                if (resultCode == RESULT_OK) {
                    // The MediaStore DATA column is tried first to find a file path for the picked
                    // URI. If the query returns no cursor, the URI's own path is used. Only file
                    // is set here; the crop still uses the URI.
                    Uri imageuri = data.getData();

                    try {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(imageuri, filePathColumn, null, null, null);

                        if (cursor == null) {
                            String path = imageuri.getPath();

                            file = new File(path);

                        } else {
                            // Reads the first row of the cursor, which is expected to hold the
                            // single picked image.
                            cursor.moveToFirst();
                            String path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                            file = new File(path);
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The cropper gets the original URI whether or not the path lookup above
                    // succeeded.
                    cropImage(data.getData());

                }
                break;

            // The cropped image's file path goes on to encoding and upload. On a crop error or
            // cancel nothing further runs, so the slot keeps its earlier image.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    String path = resultUri.getPath();
                    setImageafterCrop(path);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
                break;

            case 1:
                if (resultCode == RESULT_OK && requestCode == 1) {
                    // The thumbnail from the extras is replaced by the bitmap decoded from the
                    // bundled asset below. If that asset fails to open, the thumbnail stays.
                    photo = (Bitmap) data.getExtras().get("data");

                    try {
                        photo = BitmapFactory.decodeStream(getAssets().open("650x650.jpg"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BBService";
                    File mediaFolder = new File(picturePath);
                    if (!mediaFolder.exists()) {
                        mediaFolder.mkdirs();
                    }

                    // This path saves a JPEG into the BBService folder and sets base64Image, but
                    // starts no upload, unlike the crop path.
                    if (Request_code == 1) {

                        file = new File(mediaFolder, "image0" + Calendar.getInstance().getTimeInMillis() + ".jpeg");

                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        photo.compress(Bitmap.CompressFormat.JPEG, 20, fos);

                        try {
                            fos.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayBitmapStream);
                        byte[] b1 = byteArrayBitmapStream.toByteArray();
                        base64Image = Base64.encodeToString(b1, Base64.DEFAULT);


                    }

                }
                break;
            // The camera has already written to uri, set in selectImg, so only that URI is passed
            // on to cropping.
            case 501:
                if (resultCode == RESULT_OK) {
                    cropImage(uri);
                }
                break;
            // Decodes the returned content URI into a bitmap and hands it to encodeImage.
            case 1001:
                Uri imageUri = data.getData();
                try {
                    stream = getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                encodeImage(BitmapFactory.decodeStream(stream));
                break;

        }
    }

    /**
     * JPEG at quality 20, then Base64 with the DEFAULT flag, which inserts line breaks into the
     * output.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Opens the cropper with guidelines on. Its result comes back to onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(Uri imageUri) {

        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    /**
     * Decodes the cropped file into photo, stores its JPEG Base64 in base64Image and starts the
     * upload. The upload reply then shows photo in the slot chosen by status.
     */
    private void setImageafterCrop(String filePath) {

        Bitmap Image = BitmapFactory.decodeFile(filePath);
        file = new File(filePath);
        photo = BitmapFactory.decodeFile(file.getPath());

        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // Quality 20 out of 100 keeps the Base64 request body small at the cost of detail.
        photo.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        base64Image = Base64.encodeToString(b, Base64.DEFAULT);
        Log.e("base64Image", base64Image);

        imageService();

    }

    /**
     * Each photo view records its slot in status before the picker opens. The back arrow finishes,
     * the create link opens CreateNewCustId, and submit runs the IMEI check and then the submit.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivInstallationOne:
                status=6;
                selectImg();
                break;

            case R.id.ivInstallationTwo:
                status=7;
                selectImg();
                break;

            case R.id.ivRcImage:
                status = 1;
                selectImg();
                break;
            case R.id.ivSaleLetter:
                status = 5;
                selectImg();
                break;

            case R.id.ivUploadProof:
                status = 2;
                selectImg();
                break;

            case R.id.ivUploadProoftwo:
                status = 4;
                selectImg();
                break;

            case R.id.iv_arrow:
                finish();
                break;
            case R.id.ivonlyRC:
                status = 3;
                selectImg();
                break;
            case R.id.tvCreateCustId:
                Intent intent1 = new Intent(UploadDetail.this, CreateNewCustId.class);
                startActivity(intent1);

                break;
            case R.id.tvSubmit:
                // A tap starts the asynchronous IMEI check; when it answers "true", reply 103 taps
                // again, and that tap submits, using the check once.
                if (!hitApi) {
                    getDetail();
                } else {
                    hitApi = false;
                    // validation shows an alert for the first failing check, and returns true only
                    // when every check passes.
                    if (validation()) {
                        addData();
                        if (list.size() > 0) {
                            String bbid = edIMEI.getText().toString();
                            String regNo = edRegistration.getText().toString();
                            String enginNo = edEnginNo.getText().toString();
                            String chasi = edChasis.getText().toString();

                            // Builds the server record for this vehicle from the fields and the
                            // uploaded image paths. The registration number goes into VehName.
                            PostModel product = new PostModel();
                            product.setIMEI(bbid);
                            product.setChassisNo(chasi);
                            product.setEngineNo(enginNo);
                            product.setVehName(regNo);
                            product.setImage(imageUrl);
                            product.setKycDocument(documentType);
                            product.setKycDetails(edDocNumber.getText().toString().trim());
                            // Paths are joined with a comma even when one is empty, e.g. "a.jpg"
                            // and "" give "a.jpg,", and two empty installation paths give ",".
                            product.setKycImage(kycImageurl+","+kycimagetwo);
                            product.setName(edPersonName.getText().toString().trim());
                            product.setMobile(edPersonMobile.getText().toString().trim());
                            product.setAddress(edPersonAddress.getText().toString().trim());

                            product.setInstallationImage(installatiImageUrl1+","+installatiImageUrl2);
                            product.setVehicleType(vehicleType);

                            product.setRTO(cityRTO);
                            // The push token saved under the "fcmtoken" preference travels with
                            // each record.
                            product.setGcmKey(PreferenceFile.getInstance().getPreferenceData(UploadDetail.this, "fcmtoken"));
                            // postlist is cleared only by a successful submit response, so items
                            // from earlier submits that did not succeed are sent again with this
                            // one. A retry of the same IMEI replaces its earlier item.
                            for (int i = postlist.size() - 1; i >= 0; i--) {
                                if (bbid.equals(postlist.get(i).getIMEI())) {
                                    postlist.remove(i);
                                }
                            }
                            postlist.add(product);
                            PostData();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Checks the form top to bottom. The first failure shows its message and returns false; only a
     * form passing every check returns true.
     */
    private boolean validation() {
        // Where the typed customer id is shown in place of the dropdown, that id is the customer.
        if (TILCustId.getVisibility() == View.VISIBLE) {
            CustId = edCustId.getText().toString().trim();
        }
        // A spinner position below 1 is the placeholder, or no list at all when its response was
        // empty or failed.
        if (TILCustId.getVisibility() != View.VISIBLE && spCustId.getSelectedItemPosition() < 1) {
            Constant.alertDialog(UploadDetail.this, "Please select customer.");
        } else if (CustId.equals("")) {
            Constant.alertDialog(UploadDetail.this, "Please select customer.");
        } else if (edIMEI.getText().toString().equals("")) {
            Constant.alertDialog(UploadDetail.this, "Please enter IMEI number.");
        }else if (edRegistration.getText().toString().equals("")) {
            Constant.alertDialog(UploadDetail.this, getResources().getString(R.string.enter_reg_no));
        } else if (edChasis.getText().toString().equals("")) {
            Constant.alertDialog(UploadDetail.this,getResources().getString(R.string.enter_chasis_no));

        }else if(edReChasis.getText().toString().equals("")){
            Constant.alertDialog(UploadDetail.this, "Please re-enter chasis number");
        }else if (!edChasis.getText().toString().equalsIgnoreCase(edReChasis.getText().toString())) {
            Constant.alertDialog(UploadDetail.this, "Chasis number not matched");
        }else if (edEnginNo.getText().toString().equals("")) {
            Constant.alertDialog(UploadDetail.this, getResources().getString(R.string.enter_engine_no));
        }else if(edReEnginNo.getText().toString().equals("")){
            Constant.alertDialog(UploadDetail.this, "Please re-enter engine number");
        }
        else if(spState.getSelectedItemPosition() < 1){
            Constant.alertDialog(UploadDetail.this,"Please select state.");
        }
        else if(spCity.getSelectedItemPosition() < 1){
            Constant.alertDialog(UploadDetail.this,"Please select City.");
        }
        else if (!edReEnginNo.getText().toString().equalsIgnoreCase(edEnginNo.getText().toString())) {
            Constant.alertDialog(UploadDetail.this, "Engine number not matched");
        }else if (base64Image.equalsIgnoreCase("")) {
            Constant.alertDialog(UploadDetail.this, getResources().getString(R.string.upload_pic));
        } else if (edPersonName.getText().toString().equals("")) {
            Constant.alertDialog(UploadDetail.this, "Please enter name.");
        }else if (edPersonAddress.getText().toString().equals("")) {
            Constant.alertDialog(UploadDetail.this, "Please enter address.");

        }
        else if (edPersonAddress.getText().toString().equals("")) {
            Constant.alertDialog(UploadDetail.this, "Please enter address.");
        }else if (edPersonMobile.getText().toString().equals("")) {
            Constant.alertDialog(UploadDetail.this, "Please enter mobile number.");
        }
        else if(spIdProof.getSelectedItem().equals("Select Document")){
            Constant.alertDialog(UploadDetail.this,"Please select Id proof.");
        }else if (edDocNumber.getText().toString().trim().equalsIgnoreCase("")) {
            Constant.alertDialog(UploadDetail.this, "Please enter document number selected above.");
        }else if(edReDocNumber.getText().toString().trim().equalsIgnoreCase("")){
            Constant.alertDialog(UploadDetail.this,"Please re-enter document number.");
        }
        else if (!edReDocNumber.getText().toString().equalsIgnoreCase(edDocNumber.getText().toString())) {
            Constant.alertDialog(UploadDetail.this, "Kyc document number not matched");
        }
        else if (kycImageurl.equalsIgnoreCase("")) {
            Constant.alertDialog(UploadDetail.this, "Please upload KYC image.");
        }

        else {
            return true;
        }
        return false;
    }

    /**
     * Adds or replaces this vehicle's row in the static list, keyed by bbid. The row holds the raw
     * IMEI text as its name and the latest Base64 photo as its RC image.
     */
    private void addData() {
        String bbId = edIMEI.getText().toString();
        String mobileNo = edMobile.getText().toString();
        String regNo = edRegistration.getText().toString();
        String enginNo = edEnginNo.getText().toString();
        String chassisNo = edChasis.getText().toString();

        VehicleModel product = new VehicleModel();
        product.setName(bbId);
        product.setChasi_no(chassisNo);
        product.setEnginNo(enginNo);
        product.setRegis_no(regNo);
        product.setMobile(mobileNo);
        product.setRcImage(base64Image);
        product.setAmount("");

        // When the screen was opened with a "bbid" extra, the key is that value from initViews,
        // even if the IMEI field has since been edited.
        if (getIntent().hasExtra("bbid")) {
            product.setBbid(bbid);
        } else {
            product.setBbid(edIMEI.getText().toString().trim());
        }
        Log.e("bbid-->Upload", bbid);
        // A retry of the same IMEI replaces its earlier row, as in postlist.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (product.getBbid().equals(list.get(i).getBbid())) {
                list.remove(i);
            }
        }
        list.add(product);
    }

    /**
     * Static queue of records for the next submit. Gson turns it into the "subvehdocs" array in
     * PostData, and a successful submit reply clears it.
     */
    public static ArrayList<PostModel> postlist = new ArrayList<>();

    /**
     * Fills the vehicle fields from intent extras. The "name" extra goes into the IMEI field.
     */
    private void getDataFromList() {
        String name = getIntent().getStringExtra("name");
        String mobile = getIntent().getStringExtra("mobile");
        String registartionNo = getIntent().getStringExtra("registartionNo");
        String chassisNo = getIntent().getStringExtra("chasi");
        String enginNo = getIntent().getStringExtra("engNo");
        edIMEI.setText(name);
        edMobile.setText(mobile);
        edRegistration.setText(registartionNo);
        edChasis.setText(chassisNo);
        edEnginNo.setText(enginNo);
    }


    /**
     * Shows the progress bar and posts {"Imagebase": base64Image} to api/UploadImage. Without
     * internet, no request is sent.
     */
    private void imageService() {
        pdDialog.setVisibility(View.VISIBLE);
        JSONObject jRequest = new JSONObject();
        try {
            jRequest.put("Imagebase", base64Image);

            if (Constant.isInternetAvailable(UploadDetail.this)) {
                Retrofit2 asyncGet = new Retrofit2(UploadDetail.this, UploadDetail.this, Constant.REQ_UPLOAD_IMAGE, "api/UploadImage", jRequest);
                asyncGet.callServiceImage(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every request made here answers through this callback, and its request code picks the
     * branch. Each branch parses the body it expects and prints any parse or read error.
     */
    @Override
    public void onServiceResponse(int RequestCode, Response<ResponseBody> response) {
        // A reply other than 2xx has no body to read; like 102 and 103, every request then leaves
        // the screen as it was.
        if (!response.isSuccessful()) {
            return;
        }
        switch (RequestCode) {
            // Expects {"data":{"id":..,"imagePath":..}}. The bar hides only after "data" parses.
            // Then photo is shown in the status slot and imagePath is stored in that slot's field,
            // e.g. status 2 sets ivUploadProof and kycImageurl.
            case Constant.REQ_UPLOAD_IMAGE:
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    JSONObject data = object.getJSONObject("data");
                    pdDialog.setVisibility(View.GONE);
                    String id = data.getString("id");
                    if (status == 1) {
                        ivRcImage.setImageBitmap(photo);
                    }
                    if (status == 2) {
                        ivUploadProof.setImageBitmap(photo);
                    }
                    if (status == 4) {
                        ivUploadProoftwo.setImageBitmap(photo);
                    }
                    if (status == 3) {
                        ivonlyRC.setImageBitmap(photo);
                    }

                    if (status == 5) {
                        ivSaleLetter.setImageBitmap(photo);
                    }

                    if (status == 6) {
                        ivInstallationOne.setImageBitmap(photo);
                    }
                    if (status == 7) {
                        ivInstallationTwo.setImageBitmap(photo);
                    }
                    // Slots 1, 3 and 5 share imageUrl, so the latest of them replaces the others.
                    if (status == 1) {
                        imageUrl = data.getString("imagePath");
                    }
                    if (status == 2) {
                        kycImageurl = data.getString("imagePath");
                    }
                    if (status == 3) {
                        imageUrl = data.getString("imagePath");
                    }
                    if (status == 4) {
                        kycimagetwo = data.getString("imagePath");
                    }
                    if (status == 5) {
                        imageUrl = data.getString("imagePath");
                    }
                    if (status == 6) {
                        installatiImageUrl1 = data.getString("imagePath");
                    }
                    if (status == 7) {
                        installatiImageUrl2 = data.getString("imagePath");
                    }
                    Log.e("ImageURL-->", data.getString("imagePath"));
                    Log.e("UploadListSize", "" + postlist.size());

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // Accepts the body text "true" in any case. It then sets hitApi and calls onClick on
            // the submit view itself, which takes the validate-and-submit branch.
            case Constant.REQ_CHECK_IMEI:
                if (response.isSuccessful()) {
                    try {
                        if (response.body().string().equalsIgnoreCase("true")) {
                            Log.e("responseee", "rgdfg");
                            hitApi = true;
                            onClick(tvSubmit);

                        } else {
                            Log.e("responseee2213", "rgdfgsdfasdgf");
                            hitApi = false;
                            Constant.alertDialog(UploadDetail.this, "Incorrect IMEI number");

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Expects a JSON array of objects with CustId, name and login. Each one adds a model
            // and a display entry "name (login)", e.g. name "A" and login "a1" give "A (a1)".
            case Constant.REQ_GETALLCUST:
                //cust id list method
                try {
                    llLayoutMain.setVisibility(View.VISIBLE);
                    custList.clear();
                    custList.add(0, "Select Customer");
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AllCustModel objects = new AllCustModel();

                        objects.setId(jsonObject.getString("CustId"));
                        objects.setName(jsonObject.getString("name"));
                        objects.setLogin(jsonObject.getString("login"));
                        custList.add(jsonObject.getString("name") + " (" + jsonObject.getString("login") + ")");
                        custmodel.add(objects);
                        // The adapter is reset on every iteration. If the array is empty,
                        // spinCustomers never runs and the spinner has no adapter.
                        spinCustomers();
                    }
                    // The extra is matched against each customer's login, and the match is
                    // selected at position i + 1 to skip the placeholder. The spinner's listener
                    // then sets CustId from the selected item.
                    if (getIntent().hasExtra("custId")) {
                        CustId = getIntent().getStringExtra("custId");
                        for (int i = 0; i < custmodel.size(); i++) {
                            if (custmodel.get(i).getLogin().equalsIgnoreCase(CustId)) {
                                spCustId.setSelection(i + 1);
                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // Fills the customer fields and both document-number fields, so the re-entry check
            // passes for loaded data. A kycDoc equal to an idProofs label, ignoring case, selects
            // that spinner position, and MySpinner then updates documentType.
            case Constant.REQ_GET_CUSTDATA:
                //get customer data
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    String name = object.getString("name");
                    String address = object.getString("address");
                    String mobile = object.getString("mobile");
                    String kycDoc = object.getString("kycDoc");
                    String docNumber = object.getString("kycNumber");
                    String kycImage = object.getString("kycImage");
                    edPersonName.setText(name);
                    edPersonAddress.setText(address);
                    edPersonMobile.setText(mobile);
                    edDocNumber.setText(docNumber);
                    edReDocNumber.setText(docNumber);

                    for(int i=0;i<idProofs.length;i++){
                        if(idProofs[i].equalsIgnoreCase(kycDoc)){
                            spIdProof.setSelection(i);
                        }
                    }
                    try {

                        // kycImage holds one or two comma-separated URLs: the first goes to the
                        // front slot, the second to the back. The earlier customer's URLs are
                        // dropped first; if the string is empty, nextToken throws, the inner
                        // catch swallows it, and both stay empty.
                        kycImageurl = "";
                        kycimagetwo = "";
                        StringTokenizer stringTokenizer=new StringTokenizer(kycImage,",");

                        kycImageurl = stringTokenizer.nextToken();
                        if (stringTokenizer.hasMoreTokens()) {
                            kycimagetwo=stringTokenizer.nextToken();
                            Picasso.with(this).load(kycimagetwo).placeholder(R.drawable.loading_image).into(ivUploadProoftwo);

                        }

                            Picasso.with(this).load(kycImageurl).placeholder(R.drawable.loading_image).into(ivUploadProof);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            // Expects {"data":[{"StateName":..}]}. The list is rebuilt behind a fresh placeholder,
            // and spinStates resets the adapter after each entry.
            case Constant.REQ_GET_STATES:
                try {
                    stateList.clear();
                    stateList.add(0, "Select State");
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        StateModel stateModel1 = new StateModel();
                        stateModel1.setState(object.getString("StateName"));
                        stateList.add(object.getString("StateName"));
                        stateModel.add(stateModel1);
                        spinStates();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            // Expects {"data":[{"CityName":..}]}. Both city lists are cleared first, so each
            // chosen state starts a fresh list with the placeholder at position 0.
            case Constant.REQ_GET_CITY:
                try {
                    cityList.clear();
                    cityModel.clear();
                    cityList.add(0, "Select City");
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        CityModel cityModel1 = new CityModel();
                        cityModel1.setCity(object.getString("CityName"));
                        cityList.add(object.getString("CityName"));
                        // cityModel is rebuilt with cityList. spinCity reads it with position - 1.
                        this.cityModel.add(cityModel1);
                        spinCity();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case 102:
                if (response.isSuccessful()) {
                    // After a successful submit, the queued items, the vehicle fields and the
                    // vehicle's photos are cleared. Customer and KYC fields and the KYC image URLs
                    // stay for the next entry.
                    postlist.clear();
                    base64Image = "";
                    imageUrl = "";
                    installatiImageUrl1 = "";
                    installatiImageUrl2 = "";
                    Constant.alertDialog(UploadDetail.this, "Data Submit successfully.");
                    edIMEI.setText("");
                    edRegistration.setText("");
                    edChasis.setText("");
                    edReChasis.setText("");
                    edEnginNo.setText("");
                    edReEnginNo.setText("");

                }
                break;
        }

    }

    /**
     * Posts {"custId", "dealerid", "subvehdocs"}, where the dealer id is the "custId" preference
     * and subvehdocs is the Gson form of every queued record. Request code 102 brings the reply to
     * the submit-success branch.
     */
    private void PostData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("custId", CustId);
            jsonObject.put("dealerid", PreferenceFile.getInstance().getPreferenceData(UploadDetail.this, "custId"));
            Log.e("TAG_SIZE", "" + postlist.size());
            Gson gson = new Gson();
            String products = gson.toJson(postlist);
            jsonObject.put("subvehdocs", new JSONArray(products));
            Retrofit2 asyncGet = new Retrofit2(UploadDetail.this, UploadDetail.this, 102, "Service/SubmitData", jsonObject);
            asyncGet.callMainServiceNew(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * An empty IMEI field shows an alert. Otherwise the trimmed IMEI goes to CheckIMEI, and the
     * reply comes back under REQ_CHECK_IMEI.
     */
    private void getDetail() {
        username = PreferenceFile.getInstance().getPreferenceData(UploadDetail.this, "email");
        password = PreferenceFile.getInstance().getPreferenceData(UploadDetail.this, "password");
        if (!edIMEI.getText().toString().equalsIgnoreCase("")) {
            Retrofit2 asyncGet = new Retrofit2(UploadDetail.this, UploadDetail.this, Constant.REQ_CHECK_IMEI,
                    "AdminAPI/CheckIMEI?imei=" + edIMEI.getText().toString().trim());
            asyncGet.callService2(false);
        } else {
            Constant.alertDialog(UploadDetail.this, "Please enter IMEI number.");
        }

    }

    Spinner spCustId;

    /**
     * Installs the customer adapter and a listener. A real entry at position p sets CustId and
     * CustName from custmodel[p - 1] and fetches that customer's KYC data; the placeholder does
     * nothing.
     */
    public void spinCustomers() {

        spCustId.setAdapter(CustSpinnerAdapter.getAdapter(UploadDetail.this, custList));
        spCustId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long id) {
                TextView tv = (TextView) v;
                if (!spCustId.getSelectedItem().equals("Select Customer")) {
                    CustId = custmodel.get(spCustId.getSelectedItemPosition() - 1).getId();
                    CustName = custmodel.get(spCustId.getSelectedItemPosition() - 1).getName();

                    Log.e("CustId", CustId);
                    getCustData();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Requests the states for the dealer stored under the "custId" preference. Offline, it shows
     * an alert instead.
     */
    private void getStateApi() {
        String dealerId = PreferenceFile.getInstance().getPreferenceData(UploadDetail.this, "custId");

        if (Constant.isConnectingToInternet(UploadDetail.this)) {
            Retrofit2 asyncGet = new Retrofit2(UploadDetail.this, UploadDetail.this, Constant.REQ_GET_STATES,
                    "Service/GetAllState?&dealerid=" + dealerId);
            asyncGet.callMainServiceNew(false);

        } else {
            Constant.alertDialog(UploadDetail.this, "Internet connection not available.");
        }
    }

    /**
     * Requests the cities of the state held in state. The reply rebuilds spCity's adapter, which
     * puts it back on its placeholder.
     */
    private void getRTOCtiyApi() {
        if (Constant.isConnectingToInternet(UploadDetail.this)) {
            Retrofit2 asyncGet = new Retrofit2(UploadDetail.this, UploadDetail.this, Constant.REQ_GET_CITY, "Service/GetAllCityByState?state=" + state);
            asyncGet.callMainServiceNew(false);

        } else {
            Constant.alertDialog(UploadDetail.this, "Internet connection not available.");
        }
    }

    /**
     * A real entry at position p sets state from stateModel[p - 1] and requests that state's
     * cities. The placeholder does nothing.
     */
    private void spinStates() {

        spState.setAdapter(CustSpinnerAdapter.getAdapter(UploadDetail.this, stateList));
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long id) {
                TextView tv = (TextView) v;
                if (!spState.getSelectedItem().equals("Select State")) {
                    state = stateModel.get(spState.getSelectedItemPosition() - 1).getState();
                    Log.e("TAG_STATE", state);
                    getRTOCtiyApi();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {


            }
        });
    }

    /**
     * A real entry at position p sets cityRTO from cityModel[p - 1]. The placeholder leaves the
     * earlier value unchanged.
     */
    private void spinCity() {

        spCity.setAdapter(CustSpinnerAdapter.getAdapter(UploadDetail.this, cityList));
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long id) {
                TextView tv = (TextView) v;
                if (!spCity.getSelectedItem().equals("Select City")) {
                    cityRTO = cityModel.get(spCity.getSelectedItemPosition() - 1).getCity();
                    Log.e("TAGG_CITY", cityRTO);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Requests the dealer's customers, with the dealer id taken from the "custId" preference. The
     * reply fills spCustId.
     */
    private void getCustList() {
        String dealerId = PreferenceFile.getInstance().getPreferenceData(UploadDetail.this, "custId");

        if (Constant.isConnectingToInternet(UploadDetail.this)) {
            Retrofit2 asyncGet = new Retrofit2(UploadDetail.this, UploadDetail.this, Constant.REQ_GETALLCUST,
                    "service/fetchCustKyc?DealerId=" + dealerId);
            asyncGet.callServiceNew(false);

        } else {
            Constant.alertDialog(UploadDetail.this, "Internet connection not available.");
        }
    }

    /**
     * Fetches KYC details for the current CustId. The reply fills the person and document fields
     * and the KYC images.
     */
    private void getCustData() {
        if (Constant.isConnectingToInternet(UploadDetail.this)) {
            Retrofit2 asyncGet = new Retrofit2(UploadDetail.this, UploadDetail.this, Constant.REQ_GET_CUSTDATA,
                    "service/GetCustKyc?custid=" + CustId);
            asyncGet.callService2(false);

        } else {
            Constant.alertDialog(UploadDetail.this, "Internet connection not available.");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Returns to the Dashboard as a new task and finishes this screen, so back does not come here
     * again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(UploadDetail.this, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Turns the ID-proof spinner position into its label: positions 0 to 3 give the matching
     * idProofs entry, and any other position leaves documentType unchanged.
     */
    private class MySpinner implements AdapterView.OnItemSelectedListener {
        public MySpinner() {
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int position, long id) {

            if (position == 0) {
                documentType = "Select Document";
            }
            if (position == 1) {
                documentType = "Aadhaar card";
            }
            if (position == 2) {
                documentType = "Voter ID card";

            }
            if (position == 3) {
                documentType = "Driving licence";

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }


}
