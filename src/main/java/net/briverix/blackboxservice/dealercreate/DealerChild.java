/*
 * Collects a new sub-dealer's details and up to two KYC document images, then posts them to the
 * server. Each image goes from a camera-or-gallery chooser to a crop screen and is then decoded,
 * previewed and base64-encoded as JPEG. It is uploaded at once, and the upload reply supplies a
 * server path that is stored in kycOne or kycTwo. The status field is set by the image tapped and
 * read again at each later asynchronous step to pick the preview and the path slot. Submit runs
 * validation and, only if it passes, sends the form with both paths joined by a comma.
 */
package net.briverix.blackboxservice.dealercreate;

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
import android.support.v4.content.FileProvider;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import net.briverix.blackboxservice.Dashboard;
import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as its own click handler and its own Retrofit2 callback, so every network reply for this
 * screen arrives in onServiceResponse and is told apart by request code.
 */
public class DealerChild extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {
    private TextView tv_title, tvSubmit;
    /**
     * Holds the label chosen in the spinner; the value "Select Document" means no real choice, and
     * validation rejects it.
     */
    String documentType = "";
    private ImageView iv_arrow, ivIDDoc, ivIDDocTwo;
    private Spinner spIdProof;
    /**
     * Base64 JPEG of the most recently cropped image, replaced on each crop and sent as
     * "Imagebase" in the upload request.
     */
    String base64Image = "";
    /**
     * Server paths returned by the upload for the first and second image; each stays empty until
     * its upload reply carries a "data" object.
     */
    String kycOne = "", kycTwo = "";
    private EditText edPersonName, edPersonAddress, edPersonMobile, edEmail, edDocNumber;
    // 1 = first KYC image, 3 = second KYC image
    int status;
    /**
     * Camera output file, later overwritten with the gallery file and then with the cropped file.
     */
    private File file;
    /**
     * Spinner entries in display order; positions 0 to 4 match the labels that MySpinner writes
     * into documentType.
     */
    String[] idProofs = {"Select Document", "Aadhaar card", "Voter ID card", "Passport", "Driving licence"};
    /**
     * Content URI the camera writes to; it is kept in a field because the camera result under
     * request 501 is handled without reading the returned intent.
     */
    Uri uri;
    int Request_code = 0;
    String picturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_child);
        initViews();
    }

    private void initViews() {
        tv_title = findViewById(R.id.tv_title);
        iv_arrow = findViewById(R.id.iv_arrow);
        tv_title.setText("Create SubDealer");
        iv_arrow.setVisibility(View.VISIBLE);
        edPersonName = findViewById(R.id.edPersonName);
        edPersonAddress = findViewById(R.id.edPersonAddress);
        edPersonMobile = findViewById(R.id.edPersonMobile);
        edEmail = findViewById(R.id.edEmail);
        edDocNumber = findViewById(R.id.edDocNumber);
        spIdProof = findViewById(R.id.spIdProof);
        ivIDDoc = findViewById(R.id.ivIDDoc);
        ivIDDocTwo = findViewById(R.id.ivIDDocTwo);
        tvSubmit = findViewById(R.id.tvSubmit);
        // The adapter lists idProofs in order, so spinner position i shows idProofs[i].
        spIdProof.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, idProofs));
        spIdProof.setOnItemSelectedListener(new MySpinner());
        tvSubmit.setOnClickListener(this);
        ivIDDoc.setOnClickListener(this);
        ivIDDocTwo.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);
    }

    private class MySpinner implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Same mapping as idProofs: for example, position 2 gives "Voter ID card". A position
            // outside 0 to 4 leaves the previous value in place.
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

    /**
     * Shows only the first failing message, in field order, and returns true only when every check
     * passes. The mobile check counts characters, so 10 or more passes. The image check asks for the
     * server path of an uploaded image, so one image is enough.
     */
    private boolean validation() {
        if (edPersonName.getText().toString().equalsIgnoreCase("")) {
            Constant.alertDialog(this, "Please enter name.");
        } else if (edPersonAddress.getText().toString().equalsIgnoreCase("")) {
            Constant.alertDialog(this, "Please enter address");
        } else if (edPersonMobile.getText().toString().equalsIgnoreCase("")) {
            Constant.alertDialog(this, "Please enter mobile number");
        } else if (edPersonMobile.getText().length() < 10) {
            Constant.alertDialog(this, "Please enter valid mobile number");
        } else if (edEmail.getText().toString().equalsIgnoreCase("")) {
            Constant.alertDialog(this, "Please enter email Id");
        } else if (!edEmail.getText().toString().trim().matches(Patterns.EMAIL_ADDRESS.pattern())) {
            Constant.alertDialog(this, "Please enter valid email.");
        } else if (documentType.equalsIgnoreCase("Select Document")) {
            Constant.alertDialog(this, "Please select ID proof you want to upload for KYC.");
        } else if (edDocNumber.getText().toString().equalsIgnoreCase("")) {
            Constant.alertDialog(this, "Please enter document number");
        } else if ((kycOne + kycTwo).equalsIgnoreCase("")) {
            Constant.alertDialog(this, getResources().getString(R.string.upload_pic));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivIDDoc:
                // Setting status before the chooser opens is what later sends the preview and the
                // uploaded path to the image that was tapped.
                status = 1;
                selectImg();
                break;

            case R.id.ivIDDocTwo:
                status = 3;
                selectImg();
                break;

            case R.id.iv_arrow:
                finish();
                break;

            case R.id.tvSubmit:
                // Nothing is sent unless every check passes; validation shows its own message when
                // a check fails.
                if (validation()) {
                    PostData();
                }
                break;
        }
    }

    /**
     * Offers camera, gallery or cancel; the first two start activities with request codes 501 and
     * 111, which onActivityResult handles.
     */
    private void selectImg() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent take_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    take_photo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The camera branch starts only when some app can handle the capture intent;
                    // otherwise the tap does nothing visible.
                    if (take_photo.resolveActivity(getPackageManager()) != null) {
                        try {
                            File folder = new File(makeDirectory());
                            // Prefixing the name with the current milliseconds gives each capture
                            // its own file, so repeated photos do not overwrite each other.
                            file = new File(folder, System.currentTimeMillis() + "bbservice.png");
                            // FileProvider.getUriForFile throws when the authority or path has no
                            // matching provider configuration; the catch below then only prints
                            // the exception, and no camera opens.
                            uri = FileProvider.getUriForFile(DealerChild.this, "net.briverix.blackboxservice.provider", file);
                            take_photo.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(take_photo, 501);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
                // This check is separate from the camera check, but the labels differ, so at most
                // one branch runs per tap.
                if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(
                            Intent.createChooser(intent, "Select Image from Gallery"), 111);

                } else if (options[item].equals("Cancel")) {

                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Uses BBService on external storage when it is mounted, otherwise an app-private directory
     * from getDir. It creates the directory if it is missing and returns root's path as a string,
     * which the camera file is placed in.
     */
    private String makeDirectory() {
        File root;
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = new File(Environment.getExternalStorageDirectory() + "/BBService");
            if (!root.exists()) {
                root.mkdirs();
            }
        } else {
            root = getDir("BBService", MODE_PRIVATE);
            if (!root.exists()) {
                root.mkdirs();
            }
        }
        if (root != null) {
            File folder = new File(root + File.separator + "BBService");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            path = "" + root;
        }
        return path;
    }

    /**
     * Routes by request code: camera (501) and gallery (111) results both go to cropImage, and the
     * crop library's result then goes to setImageafterCrop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        InputStream inputStream = null;
        switch (requestCode) {
            case 501:
                if (resultCode == RESULT_OK) {
                    // The camera writes to the uri stored before capture, so that uri, not the
                    // returned intent, is passed to the crop screen.
                    cropImage(uri);
                }
                break;
            case 111:
                if (resultCode == RESULT_OK) {
                    try {
                        // Resolves the gallery pick to a file path through the MediaStore DATA
                        // column; when the query returns no cursor, the URI's own path is used
                        // instead.
                        Uri selectedUri = data.getData();
                        String projection[] = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedUri, projection, null, null, null);
                        if (cursor == null) {
                            file = new File(selectedUri.getPath());
                        } else {
                            // Only the first row is read, because a single pick returns one image.
                            cursor.moveToFirst();
                            int idx = cursor.getColumnIndex(projection[0]);
                            String filePath = cursor.getString(idx);
                            cursor.close();
                            file = new File(filePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cropping starts from the content URI whether or not the path lookup above
                    // succeeded; file is replaced with the cropped file once cropping finishes.
                    cropImage(data.getData());
                }
                break;
            case 1:
                if (resultCode == RESULT_OK && requestCode == 1) {
                    bitmap = (Bitmap) data.getExtras().get("data");
                    try {
                        bitmap = BitmapFactory.decodeStream(getAssets()
                                .open("800x768.jpg"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BBService";
                    File dir = new File(picturePath);
                    if (!dir.exists())
                        dir.mkdirs();

                    if (Request_code == 1) {

                        file = new File(dir, "image0" + Calendar.getInstance().getTimeInMillis() + ".jpeg");
                        FileOutputStream fOutputstream = null;
                        try {
                            fOutputstream = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fOutputstream);
                        try {
                            fOutputstream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            fOutputstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (status == 1) {
                            ivIDDoc.setImageBitmap(bitmap);
                        }
                        if (status == 3) {
                            ivIDDocTwo.setImageBitmap(bitmap);
                        }

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                        base64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    }
                }
                break;
            // The crop library reports under this code; on success the cropped file's local path
            // is passed on for preview and upload.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    setImageafterCrop(result.getUri().getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
                break;
            case 1001:
                if (requestCode == 1001) {
                    Uri imageUri = data.getData();
                    try {
                        inputStream = getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    bitmap = BitmapFactory.decodeStream(inputStream);

                    encodeImage(bitmap);
                }
                break;
        }
    }

    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Opens the crop screen with guidelines; its result comes back to onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    /**
     * Decodes the cropped file, shows it in the preview chosen by status, encodes it to base64 and
     * starts the upload, so each finished crop produces exactly one upload request.
     */
    private void setImageafterCrop(String imagePathfromGallery) {
        BitmapFactory.decodeFile(imagePathfromGallery);
        file = new File(imagePathfromGallery);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (status == 1) {
            ivIDDoc.setImageBitmap(bitmap);
        }
        if (status == 3) {
            ivIDDocTwo.setImageBitmap(bitmap);
        }

        // JPEG quality 20 of 100 keeps the base64 body of the upload request small at the cost of
        // detail.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        base64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        Log.e("base64Image", base64Image);
        imageService();
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {
        // Request codes are the ids given to Retrofit2: 20 for the image upload, 115 for the form
        // submit.
        switch (requestCode) {
            case Constant.REQ_UPLOAD_IMAGE:
                try {
                    // A failed upload has no body and is read as a reply without "data".
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body().string() : "{}");
                    // getJSONObject throws when "data" is missing, so after a failed upload kycOne
                    // and kycTwo keep their earlier values.
                    JSONObject object = jsonObject.getJSONObject("data");
                    // status is read when the reply arrives, so the path goes to the slot of the
                    // image that was tapped most recently.
                    if (status == 1) {
                        kycOne = object.getString("imagePath");
                    }
                    if (status == 3) {
                        kycTwo = object.getString("imagePath");
                    }
                    String id = object.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case Constant.REQ_CREATE_CHILD:
                if (response.isSuccessful()) {
                    // Only a successful HTTP status shows the message and opens the dashboard; the
                    // response body is not read.
                    Constant.alertWithIntent(this, "Child create successfully", Dashboard.class);
                }
                break;
        }
    }

    /**
     * Puts base64Image under "Imagebase" and posts it to api/UploadImage only when a connection is
     * available; the reply returns through onServiceResponse as REQ_UPLOAD_IMAGE.
     */
    private void imageService() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Imagebase", base64Image);
            if (Constant.isInternetAvailable(this)) {
                Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_UPLOAD_IMAGE, "api/UploadImage", jsonObject);
                retrofit2.callServiceImage(true);
            } else {
                Constant.alertDialog(this, "Please check your internet connection.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the create request from the trimmed form fields, the stored custId as the parent
     * dealer, the chosen document label and both image paths.
     */
    private void PostData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dealerId", PreferenceFile.getInstance().getPreferenceData(this, "custId"));
            jsonObject.put("dealerName", edPersonName.getText().toString().trim());
            jsonObject.put("dealerAddress", edPersonAddress.getText().toString().trim());
            jsonObject.put("phoneNo", edPersonMobile.getText().toString().trim());
            jsonObject.put("emailid", edEmail.getText().toString().trim());
            jsonObject.put("kycdocument", documentType);
            jsonObject.put("kycNumber", edDocNumber.getText().toString().trim());
            // The comma is added even when one path is empty; for example, kycOne "a.jpg" with no
            // second image gives "a.jpg,".
            jsonObject.put("kycImage", kycOne + "," + kycTwo);
            // The reply arrives in onServiceResponse as REQ_CREATE_CHILD.
            Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_CREATE_CHILD, "Service/AddDealerChild", jsonObject);
            retrofit2.callMainServiceNew(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
