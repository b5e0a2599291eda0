/*
 * Collects the vehicle details of one device installation as a step in a tabbed flow: IMEI,
 * registration, chassis and engine numbers each typed twice, make, model, vehicle type and one
 * photo of the RC or the sale letter. An external call to setData fills the IMEI and asks the
 * server to check it, and only a "true" reply lets validation pass, while getVehicleMakeApi must
 * answer before a make can be picked. A photo moves from the picker or camera through the cropper,
 * is compressed to base64 and uploaded, and the upload reply uses the shared status field to
 * choose which preview and which URL field it fills. On proceed, a valid form is stored as the
 * single entry of the static postlist and the host activity moves to tab index 4.
 */
package net.briverix.blackboxservice.deviceInstalltion;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.adapters.CustSpinnerAdapter;
import net.briverix.blackboxservice.model.AllCustModel;
import net.briverix.blackboxservice.model.CityModel;
import net.briverix.blackboxservice.model.PostModel;
import net.briverix.blackboxservice.model.StateModel;
import net.briverix.blackboxservice.model.VehicleMakeModel;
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

/**
 * Serves as the click listener for the two photo slots and the proceed button, and as the
 * RetrofitResponse sink for all three server replies, told apart by request code.
 */
public class VehicleDetailsFragment extends Fragment implements View.OnClickListener, RetrofitResponse {

    /**
     * Set to the fragment whose view was last created, in onCreateView, and never cleared in this
     * class.
     */
    public static VehicleDetailsFragment instance;
    View rootView;
    EditText edIMEI, edRegistration, edChasis, edReChasis, edEnginNo, edReEnginNo, edCustId, edPersonName,
            edPersonMobile, edPersonAddress, edModel, edDocNumber, edReDocNumber,edMobile;
    LinearLayout llKYC;
    LinearLayout llSaleLetter, llOnce,llLayoutMain,llCustDropDown;
    RadioGroup rgKYC,rgRadio;
    RadioButton rbOnce,rbMultiple,rbOneYear,rbTwoYear;
    ImageView ivonlyRC, ivUploadProof, ivUploadProoftwo, ivRcImage, ivSaleLetter, ivInstallationOne, ivInstallationTwo,
            iv_arrow;
    Spinner spIdProof, spState, spCity, spCustId;
    TextView tvproceedForm,tv_title,tvSubmit,tvCreateCustId;
    /**
     * Selects the image slot the next upload reply fills: this fragment sets 3 for the RC and 5
     * for the sale letter, while the reply handler also maps 1, 2, 4, 6 and 7. It is read only
     * when the reply arrives, so a later tap changes where an upload still in flight lands.
     */
    int status;
    Context context;
    Bitmap photo;
    public static ArrayList<VehicleModel> list = new ArrayList<>();
    /**
     * Static, so the PostModel built here stays reachable from other steps after this fragment's
     * view is gone.
     */
    public static ArrayList<PostModel> postlist = new ArrayList<>();
    File file;
    /**
     * imageUrl gets the server path for statuses 1, 3 and 5, so the RC and the sale letter share
     * it and the last upload to answer wins; vehicleType starts as "old" to match the one-year
     * radio option.
     */
    String base64Image = "", Amount = "", bbid = "", imageUrl = "", documentType = "", kycType = "", kycImageurl = "", kycimagetwo = "",
            vehicleType = "old", CustId = "", vehicleImage = "",CustName="",UserType="",
            state="",cityRTO="",installatiImageUrl1="",installatiImageUrl2="";
    /**
     * Stays "0" until a proceed passes validation, then becomes "1"; being static, it outlives the
     * fragment instance.
     */
    static String vehicleDetailFlag="0";

    Uri uri;
    String password,username;
    TextInputLayout tIL,TILCustId;

    ProgressBar pdDialog;
    String vehicle_make="",carType="";
    int  Request_code=0;
    /**
     * True only after CheckIMEI answered "true". Until then validation rejects the form whatever
     * the fields hold; it also rejects an IMEI edited away from the one checked.
     */
    boolean hitApi=false;

    ArrayList<String> custList = new ArrayList<>();
    ArrayList<String> stateList = new ArrayList<>();
    ArrayList<String> cityList = new ArrayList<>();
    ArrayList<CityModel> cityModel = new ArrayList<>();
    ArrayList<AllCustModel> custmodel = new ArrayList<>();
    ArrayList<StateModel> stateModel = new ArrayList<>();
    /**
     * Index 0 is a placeholder: MySpinner turns position 0 into this exact text, and validation
     * rejects that text.
     */
    String[] vehicleTypesList = {"Select Vehicle Type","Contract Carriage(Bus)", "Maxi Cab", "Motor Cab", "School Bus",
            "City Bus", "UTC Bus","Stage Carriage(others)", "Private Service Bus",  "Good Vehicle(NP)", "Good Vehicles",
            "Three wheeled Vehicles", "E-Rickshaw",   "Ambulance", "Government Vehicles", "Passenger Car(NT)",
            "Two wheeler", "Construction Equipment Vehicle", "Tractor"};

    String picturePath;

    /**
     * Holds "Select Make" at index 0 followed by the names in makemodel, so every position here is
     * one more than the matching makemodel index.
     */
    ArrayList<String> vehicleMakeList = new ArrayList<>();
    ArrayList<VehicleMakeModel> makemodel = new ArrayList<>();
    SearchableSpinner spMake,spVehicleType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vehicle_detail_fragment, container, false);
        context = container.getContext();
        // Published here, before the views exist, so the field points to the newest fragment as
        // soon as it is inflated.
        instance=this;

        rgRadio = rootView.findViewById(R.id.rgRadio);
        rbOneYear = rootView.findViewById(R.id.rbOneYear);
        rbTwoYear = rootView.findViewById(R.id.rbTwoYear);
        edIMEI = rootView.findViewById(R.id.edIMEI);
        tvproceedForm = rootView.findViewById(R.id.tvproceedForm);
        edRegistration = rootView.findViewById(R.id.edRegistration);
        edModel = rootView.findViewById(R.id.edModel);
        edChasis = rootView.findViewById(R.id.edChasis);
        edReChasis = rootView.findViewById(R.id.edReChasis);
        edEnginNo = rootView.findViewById(R.id.edEnginNo);
        edReEnginNo = rootView.findViewById(R.id.edReEnginNo);
        ivonlyRC = rootView.findViewById(R.id.ivonlyRC);
        ivSaleLetter = rootView.findViewById(R.id.ivSaleLetter);
        llSaleLetter = rootView.findViewById(R.id.llSaleLetter);
        llOnce = rootView.findViewById(R.id.llOnce);
        spMake = rootView.findViewById(R.id.spMake);
        spVehicleType = rootView.findViewById(R.id.spVehicleType);

        // Switches between an "old" vehicle, which shows llOnce and needs a typed registration,
        // and a "new" one, which shows the sale-letter slot and pre-fills the registration.
        rgRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbOneYear:
                    {
                        Log.e("One_YEAR", "dshfsdf");
                        vehicleType="old";
                        llSaleLetter.setVisibility(View.GONE);
                        llOnce.setVisibility(View.VISIBLE);
                        // Clears the field so an "APPLIED FOR" left by the other option does not
                        // pass as a real registration number.
                        edRegistration.setText("");
                        break;
                    }
                    case R.id.rbTwoYear: {
                        Log.e("TWO_YEAR", "dshfsdf");
                        llSaleLetter.setVisibility(View.VISIBLE);
                        llOnce.setVisibility(View.GONE);
                        // Putting this text in the field means the non-empty registration check in
                        // validation passes for a new vehicle without any typing.
                        edRegistration.setText("APPLIED FOR");
                        vehicleType="new";
                        break;
                    }
                }
            }
        });

        // All three views go to onClick, which tells them apart by view id.
        ivonlyRC.setOnClickListener(this);
        ivSaleLetter.setOnClickListener(this);
        tvproceedForm.setOnClickListener(this);

        // The adapter shows vehicleTypesList; MySpinner copies each choice into carType, which
        // validation and the PostModel read.
        spVehicleType.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,vehicleTypesList));
        spVehicleType.setOnItemSelectedListener(new MySpinner());

        return rootView;
    }

    /**
     * Called once for each make while the make reply is parsed, so the adapter is rebuilt each
     * time and ends up holding the full vehicleMakeList.
     */
    public void spinMake(){
        spMake.setAdapter(CustSpinnerAdapter.getAdapter(getActivity(),vehicleMakeList));
        spMake.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedText = (TextView) view;
                // The placeholder is skipped, so vehicle_make keeps its last value, "" at first,
                // when the user goes back to "Select Make".
                if (!spMake.getSelectedItem().equals("Select Make")) {
                    // Subtracts one for the placeholder: position 2 in the spinner reads makemodel
                    // index 1, the second make from the server.
                    vehicle_make = makemodel.get(spMake.getSelectedItemPosition()-1).getName();
                    Constant.hideKeyboard(getActivity(),spMake);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * An empty chassis leaves the field as it was; the re-entry field is not filled, so the user
     * still has to type the chassis a second time.
     */
    public void setData(String IMEI,String chasis){
        edIMEI.setText(IMEI);
        if(!chasis.equals("")){
            edChasis.setText(chasis);
        }
        // Sends the IMEI just written into the field to the server; hitApi is set only when the
        // reply arrives.
        getDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivonlyRC: {
                // Status 3 sends the upload reply to the ivonlyRC preview and to imageUrl.
                status = 3;
                selectImg();
                break;
            }
            case R.id.ivSaleLetter: {
                // Status 5 sends the upload reply to the ivSaleLetter preview and to imageUrl as
                // well.
                status =5;
                selectImg();
                break;
            }
            case R.id.tvproceedForm: {
                if (validation()) {
                        String Imei = edIMEI.getText().toString();
                        String registrationNo = edRegistration.getText().toString();
                        String EnginNo = edEnginNo.getText().toString();
                        String ChasisNo = edChasis.getText().toString();
                        PostModel post = new PostModel();
                        post.setIMEI(Imei);
                        post.setChassisNo(ChasisNo);
                        post.setEngineNo(EnginNo);
                        // The registration number goes out as the vehicle name.
                        post.setVehName(registrationNo);
                        // Holds whichever of the RC or sale-letter photos was uploaded last.
                        post.setImage(imageUrl);
                        post.setVehicleType(vehicleType);
                        post.setModel(edModel.getText().toString().trim());
                        post.setMake(vehicle_make);
                        post.setVehicle(carType);
                        // postlist is static; each accepted proceed replaces its entry, so the
                        // installation sends what this step last holds.
                        postlist.clear();
                        postlist.add(post);
                        vehicleDetailFlag="1";
                        ((UploadTabsActivity) getActivity()).setCurrentItem(4, true);
                }
            }
        }
    }

    /**
     * Checks the rules in a fixed order and shows only the first failure in a dialog, returning
     * false; true comes back only when every branch passes. Re-entered numbers are compared
     * case-insensitively, so "ab12" and "AB12" count as matching.
     */
    public boolean validation() {
        boolean isValid = false;
        // The IMEI must pass the server check and must also be exactly, case and spaces included,
        // the string held in SelectmethodFragment.imeiCode; if either fails, "Incorrect IMEI
        // number." is the only message.
        if(hitApi && edIMEI.getText().toString().equals(SelectmethodFragment.imeiCode)){
            if(edIMEI.getText().toString().equals("")){
                Constant.alertDialog(getActivity(),"Please enter IMEI number.");
            }else if(edRegistration.getText().toString().equals("")){
                Constant.alertDialog(getActivity(),getResources().getString(R.string.enter_reg_no));
            }else if(edChasis.getText().toString().equals("")) {
                Constant.alertDialog(getActivity(),getResources().getString(R.string.enter_chasis_no));
            }else if(edReChasis.getText().toString().equals("")){
                Constant.alertDialog(getActivity(),"Please re-enter chasis number");
            }else if(!edChasis.getText().toString().equalsIgnoreCase(edReChasis.getText().toString())){
                Constant.alertDialog(getActivity(),"Chasis number not matched");
            }else if(edEnginNo.getText().toString().equals("")){
                Constant.alertDialog(getActivity(),getResources().getString(R.string.enter_engine_no));
            }else if(edReEnginNo.getText().toString().equals("")){
                Constant.alertDialog(getActivity(),"Please re-enter engine number");
            }else if(!edReEnginNo.getText().toString().equalsIgnoreCase(edEnginNo.getText().toString())){
                Constant.alertDialog(getActivity(),"Engine number not matched");
            }else if(spMake.getSelectedItem() == null || spMake.getSelectedItem().toString().equalsIgnoreCase("Select Make")){
                Constant.alertDialog(getActivity(),"Please select vehicle make");
            }else if(spMake.getSelectedItem().toString().equalsIgnoreCase("Select Make")){
                Constant.alertDialog(getActivity(),"Please select vehicle make");
            }else if(edModel.getText().toString().equalsIgnoreCase("")){
                Constant.alertDialog(getActivity(),"Please enter model");
            }else if(carType.equals("Select Vehicle Type")){
                Constant.alertDialog(getActivity(),"Please select vehicle type.");
            }else if(imageUrl.equalsIgnoreCase("")){
                Constant.alertDialog(getActivity(),getResources().getString(R.string.upload_pic));
            }else{
                isValid = true;
            }
        }else{
            Constant.alertDialog(getActivity(),"Incorrect IMEI number.");
        }

        return isValid;
    }

    //Click Events for Select Image
    public void selectImg() {
        // The option text doubles as the key in the click handler, so a label change here must
        // also be made in the equals checks below.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // The camera writes straight into the file named below, and the 501 result
                    // crops that file through the uri field, so file and uri must keep their
                    // values until the result arrives.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // With no app able to take the picture, the tap does nothing and no message
                    // appears.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        try {
                            File dir = new File(makeDirectory());
                            file = new File(dir, System.currentTimeMillis() + "bbservice.png");
                            // The authority string must match the FileProvider declared for the
                            // app, and the file must lie under one of its configured paths, or
                            // getUriForFile throws and the catch below only prints it.
                            uri = FileProvider.getUriForFile(getActivity(),
                                    "net.briverix.blackboxservice.provider", file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, 501);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "Select Image from Gallery"), 111);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Picks /BBService under the external storage root when it is mounted, otherwise the app's
     * private directory that getDir creates, and makes it if missing. A nested BBService directory
     * is created inside it, but the outer directory's path is what is returned.
     */
    public String makeDirectory() {
        String path = "";
        File mediaStorage = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaStorage = new File(Environment.getExternalStorageDirectory() + "/BBService");
            if (!mediaStorage.exists()) {
                mediaStorage.mkdirs();
            }
        } else {
            mediaStorage = getActivity().getDir("BBService", Context.MODE_PRIVATE);
            if (!mediaStorage.exists()) {
                mediaStorage.mkdirs();
            }
        }
        if (mediaStorage != null) {
            File mediaFile = new File(mediaStorage + File.separator + "BBService");
            if (!mediaFile.exists()) {
                mediaFile.mkdirs();
            }
            path = mediaStorage + "";
        }
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 111:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uris = data.getData();
                    try {
                        // Looks up a file path for the picked image through the DATA column, or
                        // uses the Uri's own path when the query gives no cursor; failures are
                        // printed and the crop still runs.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(uris, filePathColumn, null, null, null);
                        if (cursor == null) {
                            String picturePath = uris.getPath();
                            file = new File(picturePath);
                        } else {
                            cursor.moveToFirst();
                            String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                            cursor.close();
                            file = new File(picturePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The cropper reads the content Uri itself, so cropping does not depend on the
                    // path lookup above.
                    cropImage(data.getData());
                }
                break;
            case 501:
                if (resultCode == Activity.RESULT_OK) {
                    // uri was set in selectImg when the camera was launched.
                    cropImage(uri);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Log.e("EnterInMethod", "dsfds");
                if (resultCode == Activity.RESULT_OK) {
                    // The cropper returns a file Uri, so its path can be decoded directly from
                    // disk.
                    String imgPath = result.getUri().getPath();
                    setImageafterCrop(imgPath);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
                break;

            case 1001:
                if(requestCode==1001){
                    // Decodes the picked content into a Bitmap; a missing file prints the error
                    // and passes null on to encodeImage.
                    Uri selectedimage = data.getData();
                    Bitmap photo = null;
                    try {
                        photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(selectedimage));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    encodeImage(photo);
                }
        }
    }

    /**
     * Compresses to JPEG at quality 20 and encodes with Base64.DEFAULT, which wraps the output
     * with line breaks.
     */
    public String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    //method to crop image
    public void cropImage(Uri uri) {
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getContext(), this);
    }

    //method to get image after crop
    public void setImageafterCrop(String imagePath) {

        Log.e("Path--->", imagePath);
        Bitmap profilePic = BitmapFactory.decodeFile(imagePath);
        file = new File(imagePath);
        photo = BitmapFactory.decodeFile(file.getPath());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 20, baos);

        byte[] byteArrayImage = baos.toByteArray();
        base64Image = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        Log.e("base64Image", base64Image);
        imageService();

    }

    //Method to call service to upload Image
    public void imageService() {
        JSONObject ob = new JSONObject();
        try {
            ob.put("Imagebase", base64Image);
            if (Constant.isInternetAvailable(getActivity()))
                new Retrofit2(getActivity(), this, Constant.REQ_UPLOAD_IMAGE, "api/UploadImage", ob).callServiceImage(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Checks the entered IMEI number with the server
    private void getDetail() {
        username = PreferenceFile.getInstance().getPreferenceData(getActivity(), "email");
        password = PreferenceFile.getInstance().getPreferenceData(getActivity(), "password");
        if (!edIMEI.getText().toString().equalsIgnoreCase("")) {
            new Retrofit2(getActivity(), this, Constant.REQ_CHECK_IMEI, "AdminAPI/CheckIMEI?imei=" + Uri.encode(edIMEI.getText().toString().trim()))
                    .callService2(false);
        } else {
            Constant.alertDialog(getActivity(), "Please enter IMEI number.");
        }
    }

    /**
     * The reply comes back as REQ_VEHICLE_MAKE and fills the make spinner; until then validation
     * cannot get past the make check.
     */
    public void getVehicleMakeApi() {
        new Retrofit2(getActivity(), this, Constant.REQ_VEHICLE_MAKE, "service/getVehmake").callMainServiceNew(false);
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {
        switch (requestCode) {
            case Constant.REQ_UPLOAD_IMAGE:
                // A non-2xx reply has no body and fills nothing.
                if (!response.isSuccessful()) break;
                JSONObject object = null;
                try {
                    // Expects {"data":{"id":..., "imagePath":...}}; a missing key throws
                    // JSONException, which is printed and fills nothing after that point.
                    object = new JSONObject(response.body().string());
                    JSONObject dataObj = object.getJSONObject("data");
                    String imageId = dataObj.getString("id");
                    // Previews are set before any path is read, so a reply for status 3 whose data
                    // has an id but no imagePath shows the photo in ivonlyRC yet leaves imageUrl
                    // unchanged.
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

                    // Statuses 1, 3 and 5 all write imageUrl, 2 and 4 the two KYC fields, and 6
                    // and 7 the two installation fields.
                    if (status == 1)
                        imageUrl = dataObj.getString("imagePath");
                    if (status == 2)
                        kycImageurl = dataObj.getString("imagePath");
                    if (status == 3)
                        imageUrl = dataObj.getString("imagePath");
                    if (status == 4)
                        kycimagetwo = dataObj.getString("imagePath");
                    if (status == 5)
                        imageUrl = dataObj.getString("imagePath");
                    if (status == 6)
                        installatiImageUrl1 = dataObj.getString("imagePath");
                    if (status == 7)
                        installatiImageUrl2 = dataObj.getString("imagePath");

                    Log.e("ImageURL-->", dataObj.getString("imagePath"));
                    Log.e("UploadListSize", "" + postlist.size());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case Constant.REQ_CHECK_IMEI:
                // Only a body equal to "true", ignoring case, enables the form; any other body,
                // such as "false" or a JSON object, clears hitApi and warns. A failed HTTP reply
                // leaves hitApi unchanged.
                if (response.isSuccessful()) {
                    try {
                        String res=response.body().string();
                        if(res.equalsIgnoreCase("true")){
                            hitApi=true;
                        }else{
                            hitApi=false;
                            Constant.alertDialog(getActivity(),"Incorrect IMEI number");
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case Constant.REQ_VEHICLE_MAKE:
                if (response.isSuccessful()) {
                    try {
                        // The placeholder goes in at index 0 before any make, which keeps
                        // vehicleMakeList one ahead of makemodel for the offset in spinMake.
                        // Both lists are emptied first, as this step may be visited again.
                        vehicleMakeList.clear();
                        makemodel.clear();
                        vehicleMakeList.add(0,"Select Make");
                        // Expects {"data":[ "name", ... ]}, with each element read as a string; an
                        // empty array means spinMake is never called, so the spinner keeps
                        // whatever adapter it had.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The two lists grow together in this loop, so index i of makemodel
                        // matches position i + 1 of vehicleMakeList.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            VehicleMakeModel model = new VehicleMakeModel();
                            model.setName(jsonArray.getString(i));
                            vehicleMakeList.add(jsonArray.getString(i));
                            makemodel.add(model);
                            spinMake();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Uses the context saved in onCreateView, so the toast does not depend on
                    // getActivity at reply time.
                    Toast.makeText(context,"Oops! There is problem in getting vehicle make.",Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }


    /**
     * Turns each vehicle type choice into carType, the value that validation checks and that the
     * PostModel carries.
     */
    private class MySpinner implements AdapterView.OnItemSelectedListener {

        public MySpinner() {
        }

        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // Position 0 becomes the placeholder text that validation rejects; any other position
            // gives the trimmed label, for example position 5 gives "City Bus".
            if (pos == 0) {
                carType = "Select Vehicle Type";
            } else {
                carType = spVehicleType.getSelectedItem().toString()
                        .trim();

                Log.e("carType", carType);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

}
