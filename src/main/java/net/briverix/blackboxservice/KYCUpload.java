/*
 * Collects a customer's KYC details and document photos, then submits them together with the
 * vehicle entries held in UploadDetail.postlist. Tapping one of three image views records its slot
 * in status and offers the camera or the gallery. Either source goes through the cropper. The
 * cropped image is then shown in that slot, JPEG-compressed, Base64-encoded and uploaded at once,
 * and the reply's image path is stored for that slot. On submit, after validation, one record per
 * vehicle is built carrying the same KYC fields and the stored paths; a successful submit clears
 * the vehicle list and opens SelectMethod.
 */
package net.briverix.blackboxservice;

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
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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

public class KYCUpload extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {
    private ImageView ivUploadProof, ivIDDoc, ivIDDocTwo;

    private EditText edPersonName, edPersonAddress, edPersonMobile, edDocNumber;

    /**
     * Position 0 is a placeholder that validation rejects. MySpinner maps positions to these same
     * strings, so both must change together.
     */
    String[] idProofs = {"Select Document", "Aadhaar card", "Voter ID card", "Passport", "Driving licence"};

    private Spinner spIdProof;

    private TextView tvSubmit;

    /**
     * Set by MySpinner from the spinner position and sent as the KYC document type of every
     * vehicle record.
     */
    private String documentType = "";
    /**
     * Base64 JPEG of the most recently cropped image, whatever its slot. Validation only checks
     * that some image has been cropped.
     */
    private String base64Image = "";
    /**
     * Server path returned for the slot-1 upload; PostData joins it with kycTwo by a comma.
     */
    private String rcImage = "";
    /**
     * Server path returned for the slot-3 upload.
     */
    private String kycTwo = "";
    int Request_code = 0;
    private String picturePath;
    private File file;
    /**
     * Camera output target, set before the capture intent starts and read back when request 501
     * returns, since the camera writes to this URI rather than into the result intent.
     */
    Uri uri;
    // Image slot being filled: 1 = ID document, 2 = proof, 3 = second ID document
    int status;
    /**
     * One PostModel per vehicle, rebuilt by PostData and serialized as the submit payload.
     */
    ArrayList<PostModel> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kycupload);
        initViews();
    }

    private void initViews() {
        ivUploadProof = findViewById(R.id.ivUploadProof);
        edPersonName = findViewById(R.id.edPersonName);
        edPersonAddress = findViewById(R.id.edPersonAddress);
        edPersonMobile = findViewById(R.id.edPersonMobile);
        ivIDDoc = findViewById(R.id.ivIDDoc);
        ivIDDocTwo = findViewById(R.id.ivIDDocTwo);
        spIdProof = findViewById(R.id.spIdProof);
        tvSubmit = findViewById(R.id.tvSubmit);
        edDocNumber = findViewById(R.id.edDocNumber);


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, idProofs);
        spIdProof.setAdapter(adapter);
        // The spinner normally reports its initial position 0 once it is laid out, which stores
        // the placeholder text in documentType.
        spIdProof.setOnItemSelectedListener(new MySpinner());

        tvSubmit.setOnClickListener(this);
        ivIDDoc.setOnClickListener(this);
        ivIDDocTwo.setOnClickListener(this);
        ivUploadProof.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one alert for it; returns
     * true only when every check passes.
     */
    private boolean validation() {
        boolean isValid = false;
        if (edPersonName.getText().toString().equalsIgnoreCase("")) {
            Constant.alertDialog(this, "Please enter name.");
            isValid = false;
        } else if (edPersonAddress.getText().toString().equalsIgnoreCase("")) {
            Constant.alertDialog(this, "Please enter address");
            isValid = false;
        } else if (edPersonMobile.getText().toString().equalsIgnoreCase("")) {
            Constant.alertDialog(this, "Please enter mobile number");
            isValid = false;
        } else if (documentType.equalsIgnoreCase("Select Document")) {
            Constant.alertDialog(this, "Please select ID proof you want to upload for KYC.");
            isValid = false;
        } else if (edDocNumber.getText().toString().equalsIgnoreCase("")) {
            Constant.alertDialog(this, "Please enter document number");
            isValid = false;
        } else if (base64Image.equalsIgnoreCase("")) {
            Constant.alertDialog(this, getResources().getString(R.string.upload_pic));
            isValid = false;
        } else {
            isValid = true;
        }

        return isValid;
    }

    @Override
    public void onClick(View v) {
        // Each image view stores its slot number in status before the picker opens. The crop
        // display and the upload reply both read status later, so the slot tapped last is the one
        // that receives them.
        switch (v.getId()) {
            case R.id.ivUploadProof:
                status=2;
                selectImg();
                break;
            case R.id.ivIDDoc:
                status=1;
                selectImg();
                break;
            case R.id.ivIDDocTwo:
                status=3;
                selectImg();
                break;
            case R.id.tvSubmit:
                // Image uploads have already run, one per crop, so submission only sends the form
                // and the stored paths.
                if (validation()) {
                    PostData();
                }
                break;
            default:
                break;
        }
    }


    private void selectImg() {
        // The click handler compares these labels by text, so any change here must be made there
        // too.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Capture proceeds only when some app can handle the intent; otherwise the
                    // choice does nothing.
                    if (takePictureIntent.resolveActivity(KYCUpload.this.getPackageManager()) != null) {
                        try {
                            String picDir = makeDirectory();
                            File picDirFile = new File(picDir);
                            // The name is built from the current milliseconds, e.g. 12345 gives
                            // 12345bbservice.png, so successive photos get distinct files.
                            file = new File(picDirFile, System.currentTimeMillis() + "bbservice.png");
                            // getUriForFile throws if the file lies outside the paths configured
                            // for this authority; the catch then skips the capture.
                            uri = FileProvider.getUriForFile(KYCUpload.this,
                                    "net.briverix.blackboxservice.provider",
                                    file);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(takePictureIntent, 501);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 111 is handled by the gallery branch of onActivityResult.
                    startActivityForResult(Intent.createChooser(intent, "Select Image from Gallery"), 111);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Uses a BBService folder on external storage when it is mounted, else a private app
     * directory. It also creates a nested BBService folder inside it but returns the outer
     * directory, which is where camera photos are written.
     */
    private String makeDirectory() {
        String dirLoc = "";

        File dir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File storageDirLoc = Environment.getExternalStorageDirectory();
            dir = new File(storageDirLoc + "/BBService");

            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            dir = getDir("BBService", Context.MODE_PRIVATE);

            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        if (dir != null) {
            File tempPic = new File(dir + File.separator + "BBService");
            if (!tempPic.exists()) {
                tempPic.mkdirs();
            }
            dirLoc = "" + dir;

        }

        return dirLoc;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera (501) and gallery (111) results are both sent to the cropper. Only the cropper's
        // own result is shown and uploaded.
        super.onActivityResult(requestCode, resultCode, data);
        InputStream stream = null;
        switch (requestCode) {
            case 501:
                if (resultCode == RESULT_OK) {
                    // Uses the uri field saved in selectImg, since the capture result does not
                    // carry the output location.
                    cropImage(uri);

                }
                break;
            case 111://gallery
                if (resultCode == RESULT_OK) {
                    // Get the url from data
                    Uri selectedImageUri = data.getData();
                    try {
                        // Looks up the file path through the MediaStore DATA column, falling back
                        // to the URI's own path when no cursor is returned. Any failure is only
                        // logged, and cropping still proceeds because the cropper is given the
                        // content URI, not this file.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);

                        // Get filePath from the cursor if the cursor is not null.
                        if (null == cursor) {
                            String filesPath = selectedImageUri.getPath();
                            file = new File(filesPath);
                        } else {
                            cursor.moveToFirst();
                            int idx = cursor.getColumnIndex(filePathColumn[0]);
                            String filesPath = cursor.getString(idx);
                            file = new File(filesPath);
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cropImage(data.getData());
                }
                break;
            // The cropper writes its output to a file and returns its URI; only a successful
            // result is shown and uploaded.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    setImageafterCrop(result.getUri().getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK && requestCode == 1) {

                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                    try {
                        bitmap = BitmapFactory.decodeStream(getAssets().open("800x768.jpg"));
                    } catch (IOException exp) {
                        exp.printStackTrace();
                    }


                    picturePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/BBService";

                    File folder = new File(picturePath);
                    if (!folder.exists()) {
                        folder.mkdirs();

                    }
                    FileOutputStream fos = null;

                    if (Request_code == 1) {
                        file = new File(folder, "image0"

                                + Calendar.getInstance().getTimeInMillis() + ".jpeg");


                        try {
                            fos = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }


                        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);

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
                            ivIDDoc.setImageBitmap(bitmap);
                        }
                        if (status == 3) {
                            ivIDDocTwo.setImageBitmap(bitmap);
                        }

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream);
                        base64Image = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    }
                }
                break;
            case 1001:
                if (requestCode == 1001) {

                    Uri uri = data.getData();
                    try {
                        stream = getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    encodeImage(bitmap);

                }
                break;
        }
    }

    /**
     * Compresses at quality 20 out of 100 and Base64-encodes with DEFAULT flags, which insert line
     * breaks into the output.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Starts the cropper with guidelines shown; its result returns to onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    /**
     * Decodes the cropped file and shows it in the slot chosen by status. It then encodes the
     * image at JPEG quality 20 with DEFAULT Base64 into base64Image and uploads it immediately. A
     * status outside 1 to 3 shows nothing but still uploads.
     */
    private void setImageafterCrop(String url) {
        Bitmap image = BitmapFactory.decodeFile(url);
        file = new File(url);
        Bitmap image2 = BitmapFactory.decodeFile(file.getPath());
        if (status == 1) {
            ivIDDoc.setImageBitmap(image2);
        }
        if (status == 3) {
            ivIDDocTwo.setImageBitmap(image2);
        }
        if (status == 2) {
            ivUploadProof.setImageBitmap(image2);
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image2.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream);
        base64Image = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        Log.e("base64Image", base64Image);
        // The reply is filed later by the value status has when it arrives.
        imageService();
    }

    /**
     * Builds the submit body: custId from preferences plus a subvehdocs array with one element per
     * vehicle in UploadDetail.postlist, each repeating the KYC fields. With two vehicles and paths
     * a.jpg and b.jpg, both elements carry kycImage "a.jpg,b.jpg". If slot 3 was never uploaded,
     * the value is "a.jpg,".
     */
    private void PostData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("custId", PreferenceFile.getInstance().getPreferenceData(KYCUpload.this, "custId"));
            // Rebuilt on every submit, so a retry sends each vehicle once.
            list.clear();
            for (int i = 0; i < UploadDetail.postlist.size(); i++) {

                PostModel obj=new PostModel();

                obj.setKycDocument(documentType);
                obj.setKycDetails(edDocNumber.getText().toString().trim());
                obj.setKycImage(rcImage +","+ kycTwo);
                obj.setName(edPersonName.getText().toString().trim());
                obj.setAddress(edPersonAddress.getText().toString().trim());
                obj.setMobile(edPersonMobile.getText().toString().trim());
                obj.setIMEI(UploadDetail.postlist.get(i).getIMEI());
                obj.setChassisNo(UploadDetail.postlist.get(i).getChassisNo());
                obj.setEngineNo(UploadDetail.postlist.get(i).getEngineNo());
                obj.setVehName(UploadDetail.postlist.get(i).getVehName());
                obj.setImage(UploadDetail.postlist.get(i).getImage());
                obj.setVehicleType(UploadDetail.postlist.get(i).getVehicleType());
                list.add(obj);

            }
            Gson gson=new Gson();
            // Gson yields a JSON string, and parsing it into a JSONArray embeds the list as an
            // array rather than a quoted string; an empty vehicle list gives [].
            String json=gson.toJson(list);
            jsonObject.put("subvehdocs", new JSONArray(json));

            Log.e("FINAL_DATA-->",jsonObject.toString());

            // Request code 102 is matched in onServiceResponse.
            new Retrofit2(this, KYCUpload.this, 102, "Service/SubmitData", jsonObject).callService2(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends base64Image under "Imagebase". When offline it shows an alert and sends nothing, so
     * the slot keeps no server path.
     */
    private void imageService() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Imagebase", base64Image);

            if (Constant.isInternetAvailable(KYCUpload.this)) {
                new Retrofit2(this, KYCUpload.this, Constant.REQ_UPLOAD_IMAGE, "api/UploadImage", jsonObject).callServiceImage(true);
            } else {
                Constant.alertDialog(KYCUpload.this, "Please check your internet connection.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> result) {
        // A reply other than 2xx has no body to read; the screen stays as it was.
        if (!result.isSuccessful()) {
            return;
        }
        switch (requestCode) {
            case Constant.REQ_UPLOAD_IMAGE:
                try {
                    // The reply must hold a "data" object with imagePath and id. A missing key
                    // throws JSONException, which is logged and leaves the stored paths unchanged;
                    // a status-2 upload stores no path.
                    String body = result.body().string();
                    JSONObject jsonObject = new JSONObject(body).getJSONObject("data");

                    if (status == 1) {
                        rcImage = jsonObject.getString("imagePath");
                    }
                    if (status == 3) {
                        kycTwo = jsonObject.getString("imagePath");
                    }

                    String id = jsonObject.getString("id");

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case 102:
                if (result.isSuccessful()) {
                    Toast.makeText(KYCUpload.this, "Details submitted successfully.", Toast.LENGTH_SHORT).show();
                    // Clears both lists so a later visit starts empty. This activity is not
                    // finished, so it stays on the back stack beneath SelectMethod.
                    list.clear();
                    UploadDetail.postlist.clear();
                    startActivity(new Intent(KYCUpload.this, SelectMethod.class));
                }
                break;

        }

    }

    /**
     * Maps spinner positions 0 to 4 to the idProofs texts; any other position leaves documentType
     * unchanged.
     */
    private class MySpinner implements AdapterView.OnItemSelectedListener {
        public MySpinner() {
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (i == 0) {
                documentType = "Select Document";
            }
            if (i == 1) {
                documentType = "Aadhaar card";
            }
            if (i == 2) {
                documentType = "Voter ID card";
            }

            if (i == 3) {
                documentType = "Passport";
            }

            if (i == 4) {
                documentType = "Driving licence";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}
