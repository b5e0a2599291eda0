/*
 * Collects the RTO details for an installation: a state and city picked from server lists, a panic
 * button count, and up to two installation photos that are uploaded to the server. getStateApi
 * fills the state spinner through onServiceResponse. Picking a state requests that state's cities,
 * and their reply fills the city spinner. Each photo tap records its slot in status, then runs
 * capture or gallery pick, crop, JPEG and Base64 encoding, and upload; the upload reply writes the
 * returned image path into that slot's static field. Proceed validates the inputs, stores the
 * count and flag in static fields, and moves the host pager to page 5.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.adapters.CustSpinnerAdapter;
import net.briverix.blackboxservice.model.CityModel;
import net.briverix.blackboxservice.model.StateModel;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class RTOFragment extends Fragment implements View.OnClickListener, RetrofitResponse {
    View rootView;
    Context context;
    /**
     * Becomes "1" only after validation passes on proceed. Because it is static, the value
     * outlives this fragment instance.
     */
    public static String RTOFragmentFlag = "0";
    /**
     * Set in onCreateView, so it always points at the most recently created view of this fragment.
     */
    public static RTOFragment instance;
    Spinner spState, spCity;
    EditText edPanicCount;
    ImageView ivInstallationOne, ivInstallationTwo;
    TextView tvProceedRto;
    /**
     * Spinner labels with "Select State" at index 0. Because of that placeholder, spinner position
     * p matches stateModel entry p - 1.
     */
    ArrayList<String> stateList = new ArrayList<>();
    ArrayList<StateModel> stateModel = new ArrayList<StateModel>();
    /**
     * state is the state name sent as the city lookup query. base64Image holds the body of the
     * most recent image upload.
     */
    String state = "", base64Image = "";
    /**
     * Static, so the chosen city outlives this instance. It stays empty until a real city is
     * picked, and validation rejects it while empty.
     */
    public static String cityRTO = "";
    ArrayList<String> cityList = new ArrayList<>();
    ArrayList<CityModel> cityModel = new ArrayList<CityModel>();
    ProgressBar pdDialog;

    /**
     * Set from the trimmed text field on a successful proceed.
     */
    public static String panicCount = "";
    /**
     * Filled from the "imagePath" field of an upload reply while status is 6; the next field is
     * filled the same way when status is 7.
     */
    public static String installatiImageUrl1 = "";
    public static String installatiImageUrl2 = "";
    /**
     * Target file for a camera capture; it is also reassigned when a gallery image is resolved and
     * again after cropping.
     */
    File file;
    /**
     * Photo slot in progress: 6 for the first image, 7 for the second. Only one value is held, so
     * an upload reply fills whichever slot was tapped last.
     */
    int status;
    /**
     * Cropped bitmap. It is shown in the slot's ImageView only once the upload reply arrives.
     */
    Bitmap photo;

    /**
     * Content URI handed to the camera as its output. It is read back on request code 501 to start
     * cropping.
     */
    Uri uri;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rto_fragment, container, false);
        // The inflater's container supplies the Context kept for this fragment.
        context = container.getContext();
        instance = this;


        spState = rootView.findViewById(R.id.spState);
        edPanicCount = rootView.findViewById(R.id.edPanicCount);
        spCity = rootView.findViewById(R.id.spCity);
        ivInstallationOne = rootView.findViewById(R.id.ivInstallationOne);
        ivInstallationTwo = rootView.findViewById(R.id.ivInstallationTwo);
        pdDialog = rootView.findViewById(R.id.pdDialog);
        tvProceedRto = rootView.findViewById(R.id.tvProceedRto);
        // All three views share onClick, which dispatches on the view id.
        ivInstallationOne.setOnClickListener(this);
        ivInstallationTwo.setOnClickListener(this);
        tvProceedRto.setOnClickListener(this);
        return rootView;
    }

    /**
     * Sets the state spinner's adapter from stateList and attaches the listener that reacts to a
     * state choice. Replacing the adapter resets the selection.
     */
    public void spinStates() {

        spState.setAdapter(CustSpinnerAdapter.getAdapter(getActivity(), stateList));
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TextView textView = (TextView) view;

                // Skips the placeholder. For example, position 3 reads stateModel.get(2), which is
                // the third state in the server reply.
                if (!spState.getSelectedItem().equals("Select State")) {
                    state = stateModel.get(spState.getSelectedItemPosition() - 1).getState();
                    Log.e("TAG_STATE", state);


                    // Each real state choice fires a city request. Its reply clears cityList and
                    // rebuilds the city spinner.
                    getRTOCtiyApi();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Same pattern as spinStates, for cityList with its "Select City" placeholder.
     */
    private void spinCity() {
        spCity.setAdapter(CustSpinnerAdapter.getAdapter(getActivity(), cityList));
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TextView textView = (TextView) view;

                if (!spCity.getSelectedItem().equals("Select City")) {
                    // Position minus one for the placeholder; for example, position 1 gives the
                    // first city.
                    cityRTO = cityModel.get(spCity.getSelectedItemPosition() - 1).getCity();
                    Log.e("TAGG_CITY", cityRTO);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Checks the inputs in order and shows an alert only for the first failing check. It returns
     * true only when the state, city, cityRTO and a panic count other than empty or "0" are all
     * present.
     */
    private boolean validation() {
        boolean isValid = false;
        if (spState.getSelectedItem() == null || spState.getSelectedItem().toString().equalsIgnoreCase("Select State")) {
            Constant.alertDialog(getActivity(), "Please select state.");
            isValid = false;
        } else if (spCity.getSelectedItem() == null || spCity.getSelectedItem().toString().equalsIgnoreCase("Select City")) {
            Constant.alertDialog(getActivity(), "Please select City.");
            isValid = false;
        } else if (spCity.getSelectedItem().toString().equalsIgnoreCase("Select City")) {
            Constant.alertDialog(getActivity(), "Please select City.");
            isValid = false;
        } else if (cityRTO.equalsIgnoreCase("")) {
            Constant.alertDialog(getActivity(), "Please select City.");
            isValid = false;
        } else if (edPanicCount.getText().toString().equalsIgnoreCase("")) {
            Constant.alertDialog(getActivity(), "Please enter panic button count.");
            isValid = false;
        } else if (edPanicCount.getText().toString().equalsIgnoreCase("0")) {
            Constant.alertDialog(getActivity(), "Panic button count should be greater than 0.");
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    /*-----------------API-----------------*/
    public void getStateApi() {
        if (Constant.isConnectingToInternet(getActivity())) {
            // The int passed to Retrofit2 comes back as the request code in onServiceResponse: 111 for
            // states, 112 for cities, 20 for the image upload. These are separate from the request
            // codes in onActivityResult.
            String url = "Service/GetAllState?&dealerid=" + PreferenceFile.getInstance().getPreferenceData(getActivity(), "custId");
            new Retrofit2(getActivity(), this, Constant.REQ_GET_STATES, url).callMainServiceNew(false);
        } else {
            Constant.alertDialog(getActivity(), "Internet connection not available.");
        }
    }

    /*-----------------API-----------------*/
    private void getRTOCtiyApi() {
        if (Constant.isConnectingToInternet(getActivity())) {
            // state holds the name chosen in the state spinner. It is appended directly as the
            // query value.
            String url = "Service/GetAllCityByState?state=" + state;
            new Retrofit2(getActivity(), this, Constant.REQ_GET_CITY, url).callMainServiceNew(false);
        } else {
            Constant.alertDialog(getActivity(), "Internet connection not available.");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivInstallationOne:
                // The slot number must be set before selectImg, because the upload reply reads it
                // to decide which image and URL field to fill.
                status = 6;
                selectImg();
                break;

            case R.id.ivInstallationTwo:
                status = 7;
                selectImg();
                break;

            case R.id.tvProceedRto:
                if (validation()) {
                    // The count is stored trimmed. The flag and page change follow only after
                    // validation passes.
                    panicCount = edPanicCount.getText().toString().trim();
                    RTOFragmentFlag = "1";
                    ((UploadTabsActivity) getActivity()).setCurrentItem(5, true);
                }
                break;
        }
    }
    /*-----------------Image Select-----------------*/

    public void selectImg() {
        // The handler compares the tapped option by its text, so any label change here must also
        // change the matching comparison.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {

                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The camera launches only if some app can handle the capture intent;
                    // otherwise the tap does nothing.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        try {
                            String dirPath = makeDirectory();
                            File dir = new File(dirPath);
                            // File name is the current time in milliseconds followed by
                            // "bbservice.png", inside the directory from makeDirectory.
                            file = new File(dir, System.currentTimeMillis()
                                    + "bbservice.png");
                            // The FileProvider authority must match a provider declared in the app
                            // manifest, or getUriForFile throws. That exception would be caught
                            // below and the camera would not start.
                            uri = FileProvider.getUriForFile(getActivity(), "net.briverix.blackboxservice.provider", file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    uri);
                            // Result code 501 makes onActivityResult crop the image at uri.
                            startActivityForResult(intent, 501);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                // This is a separate if, not an else-if; for "Take Photo" it is simply false, and
                // the Cancel check below is reached only through it.
                if (options[item].equals("Choose from Gallery")) {

                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Result code 111 makes onActivityResult resolve a file path and then crop the
                    // returned URI.
                    startActivityForResult(
                            Intent.createChooser(intent,
                                    "Select Image from Gallery"), 111);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns the path of a BBService folder, creating it if needed. The folder is on external
     * storage when that is mounted, otherwise in the app's private storage.
     */
    public String makeDirectory() {
        File dir = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory()
                    + "/BBService");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            // internal app directory when external storage is not mounted
            dir = getActivity().getDir("BBService", Context.MODE_PRIVATE);

            if (!dir.exists())
                dir.mkdirs();
        }

        String dirPath = "";

        if (dir != null) {
            // A nested BBService folder is also created. The returned path is the outer dir, so
            // files are written there.
            File innerDir = new File(dir + File.separator + "BBService");
            if (!innerDir.exists()) {
                innerDir.mkdirs();
            }
            dirPath = dir + "";
        }
        // Empty only if dir is null.
        return dirPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles gallery pick (111), camera capture (501), 1001, and the crop result. The first
        // two both lead into cropImage.
        switch (requestCode) {
            case 111:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    String imagePath = null;
                    // Asks the media provider for the DATA column to turn the content URI into a
                    // file path.
                    String[] projection = {MediaStore.MediaColumns.DATA};
                    try {
                        Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, projection, null, null,
                                null);
                        // With no cursor, the URI's own path is taken as the file path.
                        if (cursor == null) {
                            imagePath = selectedImageUri.getPath();
                            file = new File(imagePath);
                        } else {
                            cursor.moveToFirst();
                            int column_index = cursor.getColumnIndex(projection[0]);
                            imagePath = cursor.getString(column_index);
                            cursor.close();
                            file = new File(imagePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cropping works from the URI, so it runs even if the path lookup above
                    // failed. file is replaced again after the crop.
                    cropImage(data.getData());
                }
                break;
            case 501:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to the URI prepared in selectImg, so that field rather than
                    // the intent data is cropped.
                    cropImage(uri);
                }
                break;

            case 1001:
                if (requestCode == 1001) {
                    Uri targetUri = data.getData();
                    InputStream input = null;
                    try {
                        input = getActivity().getContentResolver().openInputStream(targetUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    encodeImage(bitmap);
                }
                break;

            // The crop library reports here with its own request code. The result is read before
            // resultCode is checked.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Log.e("EnterInMethod", "dsfds");
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped file's path drives decoding, encoding and upload.
                    setImageafterCrop(result.getUri().getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
                break;
        }
    }

    //--------------------Base 64 Image Converter---------------------
    public String encodeImage(Bitmap bm) {
        // Compresses the bitmap to JPEG at quality 20 of 100 and returns it as Base64 text.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public void cropImage(Uri uri) {
        // Shows the crop screen with guidelines. Passing this fragment routes the result to its
        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getContext(), this);
    }

    /**
     * The decoded bitmap is kept in photo and shown only after the upload succeeds. Base64.DEFAULT
     * puts line breaks in this output.
     */
    public void setImageafterCrop(String path) {
        Log.e("Path--->", path);
        Bitmap myBitmap = BitmapFactory.decodeFile(path);
        file = new File(path);
        // Decodes the cropped file into photo, which the upload reply shows in the chosen slot.
        photo = BitmapFactory.decodeFile(file.getPath());
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Quality 20 of 100 keeps the upload body small.
        photo.compress(Bitmap.CompressFormat.JPEG, 20, os);
        byte[] buffer = os.toByteArray();
        base64Image = Base64.encodeToString(buffer, Base64.DEFAULT);
        Log.e("base64Image", base64Image);
        // The upload reads base64Image, so it must be set first.
        imageService();
    }
    /*-----------------imageService API-----------------*/
    public void imageService() {
        // The progress bar is hidden in the image upload response branch, or at once when offline.
        pdDialog.setVisibility(View.VISIBLE);
        // The request body is a single JSON field, "Imagebase", holding the Base64 text.
        JSONObject mJsonObj = new JSONObject();
        try {
            mJsonObj.put("Imagebase", base64Image);

            if (Constant.isInternetAvailable(getActivity())) {
                String url = "api/UploadImage";
                // The reply comes back through onServiceResponse under REQ_UPLOAD_IMAGE.
                new Retrofit2(getActivity(), this, Constant.REQ_UPLOAD_IMAGE, url, mJsonObj).callServiceImage(false);
            } else {
                pdDialog.setVisibility(View.GONE);
                Constant.alertDialog(getActivity(), "Internet connection not available.");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> serviceResponse) {
        // Dispatches each server reply by the request code given when the call was made.
        switch (requestCode) {
            case Constant.REQ_UPLOAD_IMAGE:
                try {
                    pdDialog.setVisibility(View.GONE);
                    // A non-2xx reply has no body and fills nothing.
                    if (!serviceResponse.isSuccessful()) break;
                    // A successful reply must be an object whose "data" object holds "id" and
                    // "imagePath". A missing key throws JSONException, which skips the slot
                    // update.
                    JSONObject object = new JSONObject(serviceResponse.body().string());
                    JSONObject imgObject = object.getJSONObject("data");
                    String id = imgObject.getString("id");
                    // status chooses the slot: 6 fills the first image and URL, 7 the second.
                    if (status == 6) {
                        ivInstallationOne.setImageBitmap(photo);
                        installatiImageUrl1 = imgObject.getString("imagePath");
                    }
                    if (status == 7) {
                        ivInstallationTwo.setImageBitmap(photo);
                        installatiImageUrl2 = imgObject.getString("imagePath");
                    }

                    Log.e("ImageURL-->", imgObject.getString("imagePath"));

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case Constant.REQ_GET_STATES:
                if (!serviceResponse.isSuccessful()) break;
                try {
                    // Both lists are cleared and the placeholder is re-added, so a repeated call
                    // does not append duplicates.
                    stateList.clear();
                    stateModel.clear();
                    stateList.add(0, "Select State");
                    JSONObject json = new JSONObject(serviceResponse.body().string());
                    // Each entry's "StateName" becomes both a spinner label and a StateModel,
                    // keeping the two lists in step.
                    JSONArray jsonArray = json.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        StateModel mBean = new StateModel();
                        mBean.setState(c.getString("StateName"));
                        stateList.add(c.getString("StateName"));
                        stateModel.add(mBean);
                        // Called inside the loop, so the adapter is rebuilt once per state. If the
                        // array is empty it is never called, and the spinner keeps its previous
                        // adapter.
                        spinStates();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case Constant.REQ_GET_CITY:
                if (!serviceResponse.isSuccessful()) break;
                try {
                    cityList.clear();
                    cityModel.clear();
                    // Same clearing and placeholder handling as for states, so cityList and
                    // cityModel stay offset by one.
                    cityList.add(0, "Select City");
                    JSONObject json = new JSONObject(serviceResponse.body().string());
                    JSONArray jsonArray = json.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        CityModel mBean = new CityModel();
                        mBean.setCity(c.getString("CityName"));
                        cityList.add(c.getString("CityName"));
                        cityModel.add(mBean);
                        // As with states, the city adapter is rebuilt per entry and left unchanged
                        // when the array is empty.
                        spinCity();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;


        }

    }
}
