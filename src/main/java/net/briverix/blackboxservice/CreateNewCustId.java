/*
 * An activity screen collects a new customer's contact details and one or two KYC document images,
 * then posts them as JSON to create the customer. onCreate builds the views and requests the state
 * list. Picking a state fetches that state's cities. Tapping either image view sets status to 1 or
 * 2 and opens the camera or the gallery; the picked image goes through the crop screen, is
 * base64-encoded and uploaded. The upload reply's path is stored in imageUrl or kycImageurl
 * according to status. Submit runs validation, sends everything, and on success shows a dialog
 * that opens SelectMethod with the new custId.
 */
package net.briverix.blackboxservice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import net.briverix.blackboxservice.adapters.CustSpinnerAdapter;
import net.briverix.blackboxservice.model.AllStatesModel;
import net.briverix.blackboxservice.model.CityModel;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Receives network replies through RetrofitResponse.onServiceResponse, keyed by request constant,
 * and handles taps on the two image views, the submit text and the back arrow.
 */
public class CreateNewCustId extends AppCompatActivity implements RetrofitResponse, View.OnClickListener {

    private EditText edPersonName,edReDocNumber,edCompName, edAddress, edPostalCode, edEmail, edMobile, edDocNumber;
    private SearchableSpinner edCity,edState;
    private Spinner spIdProof;
    private ImageView ivIDDoc, ivIDDocTwo,iv_arrow;
    private TextView tvSubmit,tv_title;

    /**
     * Set by MySpinner from the document spinner's position and sent as kycDoc.
     */
    private String documentType = "";
    /**
     * base64Image holds the most recently encoded crop and is overwritten by each new pick before
     * being uploaded.
     */
    private String base64Image = "",kycimagetwo = "";

    /**
     * Server paths from the upload replies: imageUrl for the first image view and kycImageurl for
     * the second; only imageUrl is required by validation.
     */
    private String picturePath, imageUrl = "",kycImageurl = "";
    /**
     * Points at whichever file was last involved: the camera target, the gallery file or the
     * cropped output.
     */
    private File file;

    /**
     * Filled by the spinner listeners; validation requires stateName and city to be non-empty, and
     * stateId is passed on to the city request.
     */
    private String custId = "", stateName = "",stateId = "", city = "";
    /**
     * The order must match the positions MySpinner maps, and validation compares against the first
     * entry's exact text.
     */
    String[] idProofs = {"Select Document", "Aadhaar card", "Voter ID card", "Driving licence"};

    /**
     * status is 1 for ivIDDoc and 2 for ivIDDocTwo; it is set before the picker opens and read
     * again when the crop result and the upload reply arrive, so an upload reply that comes after
     * a newer tap is stored for the newer slot.
     */
    int Request_code = 0,status;
    /**
     * Content URI of the camera's output file, kept in a field so the 501 result can hand it to
     * the cropper.
     */
    Uri uri;
    /**
     * Each display list holds a placeholder at index 0, so spinner position p corresponds to model
     * index p-1; for example, position 3 reads stateModel.get(2).
     */
    ArrayList<AllStatesModel> stateModel = new ArrayList<>();
    ArrayList<CityModel> cityModel = new ArrayList<>();
    ArrayList<String> statelist = new ArrayList<>();
    ArrayList<String> cityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_cust_id);
        initViews();
    }

    /**
     * Finds every view, attaches the listeners and requests the states last, once edState exists
     * for the reply to fill. iv_arrow is hidden even though it keeps the click listener that
     * finishes the screen.
     */
    private void initViews() {
        edPersonName = findViewById(R.id.edPersonName);
        edReDocNumber = findViewById(R.id.edReDocNumber);
        tv_title  = findViewById(R.id.tv_title);
        tv_title.setText("Create Customer");
        iv_arrow = findViewById(R.id.iv_arrow);
        iv_arrow.setVisibility(View.GONE);

        tvSubmit = findViewById(R.id.tvSubmit);
        edCompName = findViewById(R.id.edCompName);
        edAddress = findViewById(R.id.edAddress);
        edCity = findViewById(R.id.edCity);
        edState = findViewById(R.id.edState);
        edPostalCode = findViewById(R.id.edPostalCode);
        edEmail = findViewById(R.id.edEmail);
        edMobile = findViewById(R.id.edMobile);
        edDocNumber = findViewById(R.id.edDocNumber);
        spIdProof = findViewById(R.id.spIdProof);
        ivIDDoc = findViewById(R.id.ivIDDoc);
        ivIDDocTwo = findViewById(R.id.ivIDDocTwo);

        // The document spinner shows idProofs with "Select Document" at position 0.
        spIdProof.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, idProofs));
        spIdProof.setOnItemSelectedListener(new MySpinner());

        ivIDDoc.setOnClickListener(this);
        ivIDDocTwo.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);

        getStates();
    }

    /**
     * Checks the fields in a fixed order, shows an alert for the first failure only and returns
     * false; for example, an empty name and an empty email produce just the name message.
     */
    private boolean validation() {
        boolean isvalid;
        if (edPersonName.getText().toString().equals("")) {
            Constant.alertDialog(this, "Please enter name.");
            isvalid = false;
        } else if (edCompName.getText().toString().equals("")) {
            Constant.alertDialog(this, "Please enter company name.");
            isvalid = false;
        } else if (edAddress.getText().toString().equals("")) {
            Constant.alertDialog(this, "Please enter address.");
            isvalid = false;
        } else if (edState.getSelectedItemPosition() < 1) {
            Constant.alertDialog(this, "Please select state.");
            isvalid = false;
        } else if (stateName.equals("")) {
            Constant.alertDialog(this, "Please select state.");
            isvalid = false;
        } else if (edCity.getSelectedItemPosition() < 1) {
            Constant.alertDialog(this, "Please select city.");
            isvalid = false;
        } else if (city.equals("")) {
            Constant.alertDialog(this, "Please select city.");
            isvalid = false;
        } else if (edPostalCode.getText().toString().equals("")) {
            Constant.alertDialog(this, "Please enter postal code.");
            isvalid = false;
        } else if (edEmail.getText().toString().equals("")) {
            Constant.alertDialog(this, "Please enter email.");
            isvalid = false;
        } else if (!edEmail.getText().toString().trim().matches(Patterns.EMAIL_ADDRESS.pattern())) {
            Constant.alertDialog(this, "Please enter valid email.");
            isvalid = false;
        } else if (edMobile.getText().toString().equals("")) {
            Constant.alertDialog(this, "Please enter mobile.");
            isvalid = false;
        }  else if (spIdProof.getSelectedItem().toString().equals("Select Document")) {
            Constant.alertDialog(this, "Please select document for KYC.");
            isvalid = false;
        } else if (edDocNumber.getText().toString().equals("")) {
            Constant.alertDialog(this, "Please enter document number.");
            isvalid = false;
        } else if (edReDocNumber.getText().toString().equals("")) {
            Constant.alertDialog(this, "Please re-enter document number.");
            isvalid = false;
        } else if (!edDocNumber.getText().toString().equals(edReDocNumber.getText().toString())) {
            Constant.alertDialog(this, "Kyc document number not matched.");
            isvalid = false;
        } else if (imageUrl.equals("")) {
            Constant.alertDialog(this, "Please upload image.");
            isvalid = false;
        } else {
            isvalid = true;
        }
        return isvalid;
    }

    /**
     * Builds the create-customer JSON from the form and posts it; the reply is handled in
     * onServiceResponse under REQ_SUBMIT_CUST_DATA.
     */
    private void uploadData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The dealer id is read from the stored preference under the key custId.
            jsonObject.put("DealerId", PreferenceFile.getInstance().getPreferenceData(this, "custId"));
            jsonObject.put("name", edPersonName.getText().toString().trim());
            jsonObject.put("companyName", edCompName.getText().toString());
            jsonObject.put("address", edAddress.getText().toString());
            // City and state are sent as the spinner's displayed text, not as ids.
            jsonObject.put("city", edCity.getSelectedItem().toString());
            jsonObject.put("state", edState.getSelectedItem().toString());
            jsonObject.put("postalCode", edPostalCode.getText().toString());
            jsonObject.put("email", edEmail.getText().toString());
            jsonObject.put("mobile", edMobile.getText().toString());
            jsonObject.put("kycDoc", documentType);
            jsonObject.put("kycNumber", edDocNumber.getText().toString().trim());
            // Both paths are joined with a comma; with no second image this sends, for example,
            // "a.png,".
            jsonObject.put("kycImage", imageUrl+","+kycImageurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new Retrofit2(this, this, Constant.REQ_SUBMIT_CUST_DATA, "service/CreateCustomer", jsonObject).callMainServiceNew(true);
    }

    /**
     * Installs the state list in edState; the listener maps the chosen position to a stateModel
     * entry and triggers the city request.
     */
    public void spinStates() {
        // Spinner adapter
        edState.setAdapter(CustSpinnerAdapter.getAdapter(this, statelist));

        // Spinner on item click listener
        edState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView spinnerText = (TextView) view;
                // The placeholder row is ignored; any other row is read at position minus one, so
                // the second real state, at position 2, reads stateModel.get(1).
                if (!edState.getSelectedItem().equals("Select State")) {
                    stateName = stateModel.get(edState.getSelectedItemPosition() - 1).getState();
                    stateId = stateModel.get(edState.getSelectedItemPosition() - 1).getStateid();
                    Constant.hideKeyboard(CreateNewCustId.this,edState);
                    // The state id is sent as the StateName query value, and the reply replaces
                    // the city list.
                    getCity(stateId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Installs cityList in edCity; a real choice copies the matching CityModel name into city,
     * using the same position minus one mapping.
     */
    public void spinCity() {
        // Spinner adapter
        this.edCity.setAdapter(CustSpinnerAdapter.getAdapter(this, cityList));

        // Spinner on item click listener
        this.edCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView spinnerText = (TextView) view;
                // The "Select City" placeholder leaves city unchanged, so a stale value from an
                // earlier choice can remain.
                if (!edCity.getSelectedItem().equals("Select City")) {
                    city = cityModel.get(edCity.getSelectedItemPosition() - 1).getCity();
                    Constant.hideKeyboard(CreateNewCustId.this,edCity);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Maps the document spinner's position to the same label text as the idProofs entry, which
     * uploadData then sends as kycDoc.
     */
    private class MySpinner implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                documentType = "Select Document";
            } if (position == 1) {
                documentType = "Aadhaar card";
            } else if (position == 2) {
                documentType = "Voter ID card";
            } else if (position == 3) {
                documentType = "Driving licence";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    /**
     * Requests the state list only when a connection is detected; otherwise an alert is shown and
     * the state spinner stays empty.
     */
    private void getStates() {
        if (Constant.isConnectingToInternet(this)) {
            new Retrofit2(this, this, Constant.REQ_GET_ALL_STATES, "GetStateDetails?ContryName=98").callServiceImpact(true);
        } else {
            Constant.alertDialog(this, "Internet connection not available.");
        }
    }

    /**
     * Requests the cities for the given state id; the reply rebuilds cityList.
     */
    private void getCity(String strState) {
        if (Constant.isConnectingToInternet(this)) {
            new Retrofit2(this, this, Constant.REQ_GET_ALL_CITY, "GetCityDetails?StateName=" + strState).callServiceImpact(true);
        } else {
            Constant.alertDialog(this, "Internet connection not available.");
        }
    }

    @Override
    public void onServiceResponse(int reqNo, Response<ResponseBody> responseObj) {
        // A reply other than 2xx has no body to read; the screen stays as it was.
        if (!responseObj.isSuccessful()) {
            return;
        }

        switch (reqNo) {
            // Upload reply: data.imagePath goes to imageUrl when status is 1 or to kycImageurl
            // when status is 2.
            case Constant.REQ_UPLOAD_IMAGE:
                try {
                    JSONObject object = new JSONObject(responseObj.body().string());
                    JSONObject j1 = object.getJSONObject("data");
                    String id = j1.getString("id");
                    if (status == 1) {
                        imageUrl = j1.getString("imagePath");
                        Log.e("imageUrl--->", imageUrl);
                    }  if (status == 2) {
                        kycImageurl= j1.getString("imagePath");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;

            // Create reply: reads custid and shows a dialog whose OK button opens SelectMethod
            // with that id.
            case Constant.REQ_SUBMIT_CUST_DATA:
                if (responseObj.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(responseObj.body().string());
                        custId = json.getString("custid");
                        alertWithIntent(this, "Customer created successfully, CustID is " + custId + ".", SelectMethod.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Rebuilds statelist with the placeholder first; spinStates runs inside the loop, so
            // the adapter is rebuilt for each entry, and an empty array leaves the spinner
            // untouched.
            case Constant.REQ_GET_ALL_STATES:
                try {

                    statelist.clear();
                    this.statelist.add(0, "Select State");
                    JSONArray jsonArray = new JSONArray(responseObj.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        AllStatesModel model = new AllStatesModel();
                        model.setState(jObj.getString("StateName"));
                        model.setStateid(jObj.getString("PkStateID"));
                        statelist.add(jObj.getString("StateName"));
                        stateModel.add(model);
                        spinStates();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            // Both city lists are cleared so that positions line up with the new state's cities.
            case Constant.REQ_GET_ALL_CITY:
                try {
                    cityList.clear();
                    cityModel.clear();
                    this.cityList.add(0, "Select City");
                    JSONArray jsonArray = new JSONArray(responseObj.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        CityModel cityModel1 = new CityModel();
                        cityModel1.setCity(jObj.getString("CityName"));
                        cityList.add(jObj.getString("CityName"));
                        cityModel.add(cityModel1);
                        spinCity();
                    }
                    // An empty reply still replaces the previous state's cities.
                    spinCity();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows msg with one OK button; OK dismisses the dialog and starts cls with custId as an
     * extra. This activity is not finished, so it stays on the back stack.
     */
    public void alertWithIntent(Context context, String msg, final Class cls) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("AIS 140 Installer");
        builder.setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(context,cls);
                intent.putExtra("custId",custId);
                context.startActivity(intent);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivIDDoc:
                status = 1;
                selectImg();
                break;
            case R.id.ivIDDocTwo:
                status = 2;
                selectImg();
                break;

            case R.id.iv_arrow:
                finish();
                break;

            case R.id.tvSubmit:
                if (validation()) {
                    uploadData();
                }
                break;
        }
    }

    /**
     * Offers camera, gallery or cancel. The camera writes into a new file and returns under code
     * 501; the gallery returns under code 111; both then go to cropImage.
     */
    private void selectImg() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The capture intent is started only if some app can handle it; otherwise the
                    // tap does nothing.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                        try {
                            String path = makeDirectory();
                            File folder = new File(path);

                            // The file name starts with the current time in milliseconds, so
                            // repeated captures do not overwrite each other.
                            file = new File(folder, System.currentTimeMillis() + "bbservice.png");
                            // The authority string must match a FileProvider declared for the app,
                            // or getUriForFile throws and the exception is only printed.
                            uri = FileProvider.getUriForFile(CreateNewCustId.this, "net.briverix.blackboxservice.provider", file);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(takePictureIntent, 501);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (options[item].equals("Choose from Gallery")) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(pickPhoto, "Select Image from Gallery"), 111);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns a BBService folder on external storage when it is mounted, or else the app-private
     * BBService directory. It also creates a nested BBService folder inside that folder but
     * returns the outer path; for example, with external storage the camera file is placed
     * directly in the outer folder.
     */
    private String makeDirectory() {
        String root = "";
        File mFile = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            root = Environment.getExternalStorageDirectory() + "/BBService";
            mFile = new File(root);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
        } else {
            File mfile = getDir("BBService", MODE_PRIVATE);
            if (!mfile.exists()) {
                mfile.mkdirs();
            }
            mFile = mfile;
        }

        if (mFile != null) {
            File folderpath = new File(mFile + File.separator + "BBService");
            if (!folderpath.exists()) {
                folderpath.mkdirs();
            }
            root = mFile + "";
        }
        return root;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri selectedMediaUri;
        Bitmap bm = null;
        InputStream imageStream = null;

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && requestCode == 1) {
                    bm = (Bitmap) data.getExtras().get("data");
                    try {
                        bm = BitmapFactory.decodeStream(getAssets().open("800x768.jpg"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BBService";
                    File folder = new File(picturePath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    if (Request_code == 1) {
                        file = new File(folder, "image0" + Calendar.getInstance().getTimeInMillis() + ".jpeg");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        bm.compress(Bitmap.CompressFormat.JPEG, 30, fos);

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

                        if (status == 1) {
                            ivIDDoc.setImageBitmap(bm);
                        } else if (status == 2) {
                            ivIDDocTwo.setImageBitmap(bm);
                        }
                        ByteArrayOutputStream bao1 = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 30, bao1);
                        byte[] ba1 = bao1.toByteArray();
                        base64Image = Base64.encodeToString(ba1, Base64.DEFAULT);
                    }
                }
                break;

            //Camera Image
            case 501:
                // With EXTRA_OUTPUT set, the photo is in the file behind the saved uri, so that
                // uri is cropped rather than the returned data.
                if (resultCode == RESULT_OK) {
                    cropImage(uri);
                } break;

            //Gallery Image
            case 111:
                if (resultCode == RESULT_OK) {
                    // Looks up the file path through the DATA column, falling back to the uri's
                    // own path when the query returns no cursor; the crop itself still uses the
                    // uri.
                    Uri selectedImage = data.getData();
                    try {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        if (cursor == null) {
                            String imgPath = selectedImage.getPath();
                            file = new File(imgPath);
                        } else {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String imgDecodableString = cursor.getString(columnIndex);
                            file = new File(imgDecodableString);
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cropImage(data.getData());
                }
                break;

            case 1001:
                // When an Image is picked
                if (requestCode == 1001) {
                    // Get the Image from data
                    selectedMediaUri = data.getData();
                    try {
                        imageStream = getContentResolver().openInputStream(selectedMediaUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    bm = BitmapFactory.decodeStream(imageStream);
                    encodeImage(bm);
                }
                break;
            // On success, the crop library returns a uri for the cropped file, whose path is
            // decoded and uploaded next.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();

                    String filePath = resultUri.getPath();
                    setImageafterCrop(filePath);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
                break;

        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 30 and returns it as base64 text.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Opens the crop screen with guidelines shown; its result comes back to onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(Uri filePath) {
        CropImage.activity(filePath)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    /**
     * Decodes the cropped file, shows it in the image view chosen by status, re-encodes it as
     * base64 JPEG at quality 30 into base64Image and starts the upload.
     */
    private void setImageafterCrop(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        file = new File(filePath);
        Bitmap bm = BitmapFactory.decodeFile(file.getPath());

        if (status == 1) {
            ivIDDoc.setImageBitmap(bm);
        } else if (status == 2) {
            ivIDDocTwo.setImageBitmap(bm);
        }
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 30, bao);
        byte[] ba = bao.toByteArray();
        base64Image = Base64.encodeToString(ba, Base64.DEFAULT);
        Log.e("base64Image", base64Image);
        imageService();
    }

    /**
     * Posts base64Image under Imagebase; with no connection nothing is sent and no alert is shown,
     * so imageUrl stays empty and validation blocks submit.
     */
    private void imageService() {
        JSONObject object = new JSONObject();
        try {
            object.put("Imagebase", base64Image);
            if (Constant.isInternetAvailable(this)) {
                new Retrofit2(this, this, Constant.REQ_UPLOAD_IMAGE, "api/UploadImage", object).callServiceImage(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
