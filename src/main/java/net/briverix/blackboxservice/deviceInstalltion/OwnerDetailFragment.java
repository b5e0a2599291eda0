/*
 * Collects a vehicle owner's KYC details (name, address, mobile, document type and number, and up
 * to two document photos) and submits them together with vehicle and RTO data gathered in earlier
 * steps. A photo goes from a box tap that sets status, through camera or gallery, into the
 * cropper, and is then JPEG-compressed, base64-encoded and posted by imageService. The upload
 * reply stores the returned server path in kycImageurl or kycimagetwo, depending on status at the
 * time the reply arrives. getCustData can prefill the form from an existing record. Submit
 * validates, merges VehicleDetailsFragment.postlist[0] and RTOFragment static fields into one
 * DeviceInstallationModel, and PostData sends it with request code 102.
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
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import net.briverix.blackboxservice.Dashboard;
import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.model.DeviceInstallationModel;
import net.briverix.blackboxservice.model.PostModel;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class OwnerDetailFragment extends Fragment implements View.OnClickListener, RetrofitResponse {
    /**
     * Static handle to the fragment whose view was created most recently; stays null until
     * onCreateView runs.
     */
    public static OwnerDetailFragment instance = null;
    Spinner spIdProof;
    SimpleDraweeView ivUploadProof,ivUploadProoftwo;
    TextView tvSubmitInstallation;
    EditText edPersonName,edPersonAddress,edDocNumber,edPersonMobile,edReDocNumber;
    View rootView;
    Context context;
    /**
     * Content URI of the camera output file; set before the capture intent starts and read back
     * when request 501 returns.
     */
    Uri uri;
    /**
     * Server paths of the first and second proof images, filled by upload replies or by
     * getCustData and joined with a comma on submit.
     */
    String kycImageurl="",kycimagetwo="";
    File file;
    /**
     * Last cropped bitmap, shown in the tapped box only once its upload reply arrives.
     */
    Bitmap photo;
    String base64Image = "";
    ProgressBar pdDialog;
    /**
     * Image slot being filled: 2 for the first proof box, 4 for the second.
     */
    int status;
    String documentType="";
    /**
     * Set only by a getCustData call made while online, and sent as custId by PostData; it stays
     * empty if no such call happened.
     */
    String CustId="";
    /**
     * Spinner positions map one-to-one onto this array, with index 0 as the placeholder;
     * getCustData matches the server's kycDoc against it ignoring case.
     */
    String[] idProofs={"Select Document","Aadhaar card","Voter ID card","Driving licence"};
    /**
     * Holds the one entry of the submit that last passed validation, and is emptied after a
     * successful flag 102 reply.
     */
    ArrayList<DeviceInstallationModel> finalDatamodel=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.owner_detail_fragment, container, false);
        context=container.getContext();
        instance=this;
        spIdProof=rootView.findViewById(R.id.spIdProof);
        edPersonName=rootView.findViewById(R.id.edPersonName);
        edPersonAddress=rootView.findViewById(R.id.edPersonAddress);
        edDocNumber=rootView.findViewById(R.id.edDocNumber);
        pdDialog=rootView.findViewById(R.id.pdDialog);
        edPersonMobile=rootView.findViewById(R.id.edPersonMobile);
        tvSubmitInstallation=rootView.findViewById(R.id.tvSubmitInstallation);
        edReDocNumber=rootView.findViewById(R.id.edReDocNumber);
        ivUploadProof=rootView.findViewById(R.id.ivUploadProof);
        ivUploadProoftwo=rootView.findViewById(R.id.ivUploadProoftwo);
        // Shows idProofs in the spinner; the listener below keeps documentType in step with the
        // selection.
        spIdProof.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, idProofs));
        spIdProof.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // documentType mirrors idProofs[position], except that the placeholder at position 0
                // leaves it empty, which validation rejects.
                if (position==0){
                    documentType="";
                }
                if (position==1){
                    documentType=idProofs[1];
                }
                if (position==2){
                    documentType=idProofs[2];
                }
                if (position==3){
                    documentType=idProofs[3];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ivUploadProof.setOnClickListener(this);
        ivUploadProoftwo.setOnClickListener(this);
        tvSubmitInstallation.setOnClickListener(this);
        return rootView;
    }


    /**
     * Requests the stored KYC record for a customer; the reply is handled in the REQ_GET_CUSTDATA
     * branch of onServiceResponse. Offline, CustId keeps its previous value.
     */
    public void getCustData(String CustId) {
        boolean isConnected = Constant.isConnectingToInternet(getActivity());
        if (isConnected) {
            this.CustId=CustId;
            Retrofit2 mainService = new Retrofit2(getActivity(), this, Constant.REQ_GET_CUSTDATA, "service/GetCustKyc?custid=" + CustId);
            mainService.callMainServiceNew(false);
        } else {
           Constant.alertDialog(getActivity(),"Internet connection not available.");
        }
    }

    @Override
    public void onClick(View v) {
        // Each image box sets status before opening the picker, so the later upload reply knows
        // which slot to fill.
        switch (v.getId()) {
            case R.id.ivUploadProof:
                status = 2;
                selectImg();
                break;
            case R.id.ivUploadProoftwo:
                status = 4;
                selectImg();
                break;
            case  R.id.tvSubmitInstallation:
                // Runs only when every required value across all steps is present; validation
                // shows the alert itself.
                if(validation()){
                    PostModel postModel=new PostModel();
                postModel.setKycDocument(documentType);
                postModel.setKycDetails(edDocNumber.getText().toString().trim());
                postModel.setKycImage(kycImageurl+","+kycimagetwo);
                postModel.setName(edPersonName.getText().toString().trim());
                postModel.setMobile(edPersonMobile.getText().toString().trim());
                postModel.setAddress(edPersonAddress.getText().toString().trim());
                postModel.setGcmKey(PreferenceFile.getInstance().getPreferenceData(getActivity(), "fcmtoken"));
                // Appends to the shared static list, but the vehicle values below are always read
                // from index 0.
                VehicleDetailsFragment.postlist.add(postModel);


                // Builds the payload entry from three sources: vehicle values from postlist[0],
                // owner values from this form, and installation images, RTO and panic count from
                // RTOFragment static fields.
                DeviceInstallationModel modeldata=new DeviceInstallationModel();
                modeldata.setIMEI(VehicleDetailsFragment.postlist.get(0).getIMEI());
                modeldata.setChassisNo(VehicleDetailsFragment.postlist.get(0).getChassisNo());
                modeldata.setEngineNo(VehicleDetailsFragment.postlist.get(0).getEngineNo());
                modeldata.setVehName(VehicleDetailsFragment.postlist.get(0).getVehName());
                modeldata.setImage(VehicleDetailsFragment.postlist.get(0).getImage());
                modeldata.setMake(VehicleDetailsFragment.postlist.get(0).getMake());
                modeldata.setModel(VehicleDetailsFragment.postlist.get(0).getModel());
                modeldata.setVehicle(VehicleDetailsFragment.postlist.get(0).getVehicle());

                modeldata.setKycDocument(documentType);
                modeldata.setKycDetails(edDocNumber.getText().toString().trim());
                // Joined as "first,second"; with no second image this yields something like
                // "path1," with a trailing comma.
                modeldata.setKycImage(kycImageurl+","+kycimagetwo);
                modeldata.setName(edPersonName.getText().toString().trim());
                modeldata.setMobile(edPersonMobile.getText().toString().trim());
                modeldata.setAddress(edPersonAddress.getText().toString().trim());
                // Same comma format for the two installation image URLs held by RTOFragment.
                modeldata.setInstallationImage(RTOFragment.installatiImageUrl1+","+RTOFragment.installatiImageUrl2);
                modeldata.setVehicleType(VehicleDetailsFragment.postlist.get(0).getVehicleType());
                modeldata.setRTO(RTOFragment.cityRTO);
                modeldata.setPanicCount(RTOFragment.panicCount);
                modeldata.setGcmKey(PreferenceFile.getInstance().getPreferenceData(getActivity(), "fcmtoken"));
                // Clearing first keeps exactly one entry, so PostData serialises a one-element
                // array even after repeated submits.
                finalDatamodel.clear();
                finalDatamodel.add(modeldata);
                    PostData();
            }
                break;
        }
    }
    /**
     * Checks run in order and stop at the first missing value, each showing the same alert. The
     * size check comes first so the later get(0) calls have an element. Only the first proof image
     * path is required.
     */
    public   boolean  validation(){
        if (VehicleDetailsFragment.postlist.size()==0){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
         } else if(VehicleDetailsFragment.postlist.get(0).getIMEI().equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }else if(VehicleDetailsFragment.postlist.get(0).getChassisNo().equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }else if(VehicleDetailsFragment.postlist.get(0).getEngineNo().equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }else if(VehicleDetailsFragment.postlist.get(0).getVehName().equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }else if(VehicleDetailsFragment.postlist.get(0).getImage().equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }else if(documentType.equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }else if(edDocNumber.getText().toString().trim().equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }else  if (edDocNumber.getText().toString().trim().equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }else  if (kycImageurl.equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }else  if (kycImageurl.equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }else if(edPersonName.getText().toString().trim().equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }else if(edPersonMobile.getText().toString().equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }else if(edPersonAddress.getText().toString().trim().equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }else if(VehicleDetailsFragment.postlist.get(0).getVehicleType().equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }
       else if(RTOFragment.cityRTO.equals("")){
            Constant.alertDialog(getActivity(),"Please fill all require fields in each steps.");
            return false;
        }
         else {
            return true;
        }
    }

    /**
     * Offers camera, gallery or cancel. The camera writes full size into a file under
     * makeDirectory through a FileProvider URI (request 501). The gallery uses ACTION_PICK
     * (request 111). Both results lead to cropping in onActivityResult.
     */
    public void selectImg() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Lets the camera app read the content URI that the capture is written to.
                    takePicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // When no app can handle image capture, choosing Take Photo does nothing.
                    if (takePicture.resolveActivity(getActivity().getPackageManager()) != null) {
                        try {
                            String dirPath = makeDirectory();
                            File dir = new File(dirPath);
                            // A millisecond timestamp followed by "bbservice.png" gives each
                            // capture its own file name.
                            file = new File(dir, System.currentTimeMillis() + "bbservice.png");
                            // getUriForFile throws if the authority or folder is not configured
                            // for the provider; the catch below swallows that, and no camera
                            // starts.
                            uri = FileProvider.getUriForFile(getActivity(), "net.briverix.blackboxservice.provider", file);
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(takePicture, 501);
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
     * Picks a "BBService" folder on external storage when it is mounted, or an app-private folder
     * otherwise, and creates it if needed. A nested "BBService" subfolder is also created, but the
     * outer folder path is returned.
     */
    public String makeDirectory() {
        File dir = null;
        String myDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory() + "/BBService");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            dir = getActivity().getDir("BBService", Context.MODE_PRIVATE);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        if (dir != null) {
            final File f = new File(dir + File.separator + "BBService");
            if (!f.exists()) {
                f.mkdirs();
            }
            // Converts the folder to its path string; the result stays empty only if dir were
            // null.
            myDir = dir + "";
        }
        return myDir;
    }

    /**
     * Routes results by request code: 111 for the gallery, 501 for the camera, the cropper's own
     * code for cropping, and 1001 for decoding an image stream directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 111:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = data.getData();
                    try {
                        // Tries to resolve the gallery item to a file path through the DATA
                        // column, falling back to the URI's own path when the query returns no
                        // cursor; any failure is only logged.
                        final String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                        if (c == null) {
                            String picturePath = selectedImage.getPath();
                            file = new File(picturePath);
                        } else {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePath[0]);
                            String picturePath = c.getString(columnIndex);
                            c.close();
                            file = new File(picturePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cropping always starts from the picked URI, whether or not the path lookup
                    // above succeeded.
                    cropImage(data.getData());
                }
                break;
            case 501:
                if (resultCode == Activity.RESULT_OK) {
                    // Uses the URI saved in selectImg, because the capture intent with
                    // EXTRA_OUTPUT carries the image in that file.
                    cropImage(uri);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Log.e("EnterInMethod","dsfds");
                if (resultCode == Activity.RESULT_OK) {
                    // The cropper returns a file URI; its path is decoded, encoded and uploaded.
                    setImageafterCrop(result.getUri().getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
                break;
            case 1001:
                if (requestCode == 1001) {
                    Uri selectedImage1 = data.getData();
                    InputStream imgStream = null;
                    try {
                        imgStream = getActivity().getContentResolver().openInputStream(selectedImage1);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Reads the chosen image through the content resolver rather than a file path.
                    Bitmap bm = BitmapFactory.decodeStream(imgStream);
                    encodeImage(bm);
                }
                break;
        }
    }

    /**
     * Compresses at JPEG quality 20 and encodes with Base64.DEFAULT, which wraps lines in the
     * output.
     */
    public String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Starting with this fragment routes the cropper's result back to this fragment's
     * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void cropImage(Uri uri) {
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getContext(), this);
    }
    /**
     * Keeps the decoded bitmap in photo for display after upload, then sends a quality-20 JPEG of
     * it as base64 through imageService.
     */
    public void setImageafterCrop(String imagePath) {
        Log.e("Path--->", imagePath);
        BitmapFactory.decodeFile(imagePath);
        file = new File(imagePath);
        photo = BitmapFactory.decodeFile(file.getPath());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 20, stream);
        byte[] byteArray = stream.toByteArray();
        base64Image = Base64.encodeToString(byteArray, Base64.DEFAULT);
        Log.e("base64Image", base64Image);
        imageService();
    }


    /**
     * Posts {"Imagebase": base64Image} to api/UploadImage with REQ_UPLOAD_IMAGE. The reply fills
     * one image slot according to status.
     */
    public void imageService(){
        // The flag 20 reply hides this bar again, or it is hidden at once when offline.
        pdDialog.setVisibility(View.VISIBLE);
        JSONObject mainObj = new JSONObject();
        try {
        mainObj.put("Imagebase", base64Image);
        if (Constant.isInternetAvailable(getActivity())) {
            Retrofit2 mainService = new Retrofit2(getActivity(), this, Constant.REQ_UPLOAD_IMAGE,"api/UploadImage",mainObj);
            mainService.callServiceImage(false);
        } else {
            pdDialog.setVisibility(View.GONE);
            Constant.alertDialog(getActivity(),"Internet connection not available.");
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
    }
    /**
     * Dispatches replies by request code: image upload, the 102 submit from PostData, and the
     * customer KYC lookup.
     */
    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {
        if (requestCode == Constant.REQ_UPLOAD_IMAGE) {
            try { pdDialog.setVisibility(View.GONE);
                // A non-2xx reply has no body and fills nothing.
                if (!response.isSuccessful()) return;
                String jsonStatus = response.body().string();
                JSONObject json = new JSONObject(jsonStatus);
                JSONObject dataObj=json.getJSONObject("data");
                // getString throws when "id" is absent, which skips the rest and leaves both the
                // box and the path unchanged.
                dataObj.getString("id");
                // status is read when the reply arrives, so it reflects the box tapped last. For
                // example, tapping the second box sets 4, and the reply's imagePath goes to
                // kycimagetwo and photo to ivUploadProoftwo.
                if (status == 2) {
                   ivUploadProof.setImageBitmap(photo);
                }
                if (status == 4) {
                    ivUploadProoftwo.setImageBitmap(photo);
                }
                if (status==2){
                    kycImageurl=dataObj.getString("imagePath");
                }
                if (status==4){
                    kycimagetwo=dataObj.getString("imagePath");
                }
                Log.e("ImageURL-->",dataObj.getString("imagePath"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(requestCode==102){
            if (response.isSuccessful()){
                UploadTabsActivity.resetSteps();
                finalDatamodel.clear();
                String sim1="",sim2="";
                try {
                    String jsonStatus = response.body().string();
                    JSONObject mainObj = new JSONObject(jsonStatus);
                    JSONObject objStatus=mainObj.getJSONObject("status");
                    JSONArray tabArray=objStatus.getJSONArray("Table");
                    // Each row overwrites sim1 and sim2, so with two rows in "Table" the second
                    // row's mdnp and mdns are shown.
                    for (int i=0;i<tabArray.length();i++){
                        JSONObject resultObj=tabArray.getJSONObject(i);
                        sim1=resultObj.getString("mdnp");
                        sim2=resultObj.getString("mdns");
                    }
                    Log.e("SIM1-->",sim1);
                    Log.e("SIM2-->",sim2);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Shown even when parsing failed, in which case both SIM values are empty strings;
                // Dashboard is passed as the intent target.
                Constant.alertWithIntent(getActivity(),"Data Submit successfully."+ "\n" +"Sim1: "+sim1+"\n"+"Sim2: "+sim2, Dashboard.class);
            }

        }
        else if(requestCode==Constant.REQ_GET_CUSTDATA && response.isSuccessful()){
            try {
                String jsonStatus = response.body().string();
                JSONObject mainObj = new JSONObject(jsonStatus);
                String name=mainObj.getString("name"); String address=mainObj.getString("address");
                String mobile=mainObj.getString("mobile"); String kycDoc=mainObj.getString("kycDoc");
                String kycNumber=mainObj.getString("kycNumber"); String kycImage=mainObj.getString("kycImage");
                edPersonName.setText(name); edPersonAddress.setText(address);
                edPersonMobile.setText(mobile); edDocNumber.setText(kycNumber);
                edReDocNumber.setText(kycNumber);
                Log.e("kycDoc",kycDoc);

                // setSelection fires the spinner listener, which in turn sets documentType to the
                // matched entry.
                for (int i=0;i<idProofs.length;i++) {
                    Log.e("idProooof",idProofs[i]+"----"+kycDoc);
                    if (idProofs[i].equalsIgnoreCase(kycDoc)){
                        spIdProof.setSelection(i);
                    }

                }
                try {
                    // kycImage holds up to two comma-separated image URLs
                    StringTokenizer tokens = new StringTokenizer(kycImage, ",");
                    kycImageurl = tokens.nextToken();
                    if (tokens.hasMoreTokens()) {
                        kycimagetwo = tokens.nextToken();
                        if (!kycimagetwo.equals("")) {
                            try {
                                // The stored path is shown by handing it to the drawee view as a
                                // URI.
                                Uri imageUri = Uri.parse(kycimagetwo);
                                ivUploadProoftwo.setImageURI(imageUri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!kycImageurl.equals("")) {
                        try {
                            Uri imageUri = Uri.parse(kycImageurl);
                            ivUploadProof.setImageURI(imageUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Sends {"custId", "dealerid", "subvehdocs"}, where dealerid is the logged-in user's stored
     * "custId" preference. Gson output is re-parsed into a JSONArray so subvehdocs is nested as an
     * array, not as a string. The reply arrives as request code 102.
     */
    private void PostData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("custId",CustId);
            jsonObject.put("dealerid",PreferenceFile.getInstance().getPreferenceData(getActivity(), "custId"));
            Log.e("TAG_SIZE", finalDatamodel.size() + "");
            Gson gson = new Gson();
            String jsonList = gson.toJson(finalDatamodel);
            JSONArray jsonArray = new JSONArray(jsonList);
            jsonObject.put("subvehdocs", jsonArray);
            Log.e("Final_OBJ-->", jsonObject.toString());
            Retrofit2 mainService = new Retrofit2(getActivity(), this, 102,"Service/SubmitData",jsonObject);
            mainService.callMainServiceNew(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
