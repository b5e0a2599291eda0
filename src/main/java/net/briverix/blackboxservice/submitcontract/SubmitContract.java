/*
 * Shows a dealer's contract rows, fetched by dealer id and typed customer name, and lets the user
 * download a row's contract or upload a photo of it. The upload is a chain of callbacks that share
 * fields. A row's upload button stores its IMEI and opens the image picker. The camera or gallery
 * result goes to the cropper, the cropped file is sent as JPEG Base64, and the returned image path
 * is then submitted with the stored IMEI. Every server reply comes back through onServiceResponse,
 * sorted by request id.
 */
package net.briverix.blackboxservice.submitcontract;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

import net.briverix.blackboxservice.DetailActivity;
import net.briverix.blackboxservice.EnterOTPmessage;
import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.SelectMethod;
import net.briverix.blackboxservice.UploadDetail;
import net.briverix.blackboxservice.adapters.ContractAdapter;
import net.briverix.blackboxservice.adapters.CustSpinnerAdapter;
import net.briverix.blackboxservice.adapters.SelectVehicleAdapter;
import net.briverix.blackboxservice.model.ContractModel;
import net.briverix.blackboxservice.model.VehicleModel;
import net.briverix.blackboxservice.model.ViewChildModel;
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
 * Implements RetrofitResponse so that each Retrofit2 call made with this activity as listener
 * reports back to onServiceResponse with the request id it was started with.
 */
public class SubmitContract extends AppCompatActivity implements RetrofitResponse {

    FloatingActionButton faButton;
    private RecyclerView rvRecycler,rvHistory;
    SelectVehicleAdapter selectVehicleAdapter;
    TabLayout mTabLayout;
    /**
     * Rows of the current search result. The same list object is cleared and refilled on each
     * reply and handed to each new ContractAdapter.
     */
    ArrayList<ContractModel> contarctlist = new ArrayList<>();
    /**
     * Rows for the vehicle tab. initVies replaces this with the shared UploadDetail.list
     * reference, so it is not a copy.
     */
    ArrayList<VehicleModel> list=new ArrayList<>();
    int flag=0;
    private EditText edSearch;
    int Request_code=0;
    private File file;
    String picturePath,uploadImageContract;
    Spinner spStatus,spDealers;
    /**
     * Index 0 is a placeholder prompt, so real statuses sit at positions 1 to 6 of the status
     * spinner.
     */
    String [] status={"Select Status","Application Submited","Fitment Letter Generated","Sent For Sim Activation","Waiting For OTP","Activated","All Devices"};
    TextView tvLoad,tvOtp,tv_title;
    ImageView ivSearch,iv_arrow;
    String statusValue="";
    ContractAdapter adapter;
    TextView tvnoData;
    ProgressBar progress,progressBar;
    LinearLayout ll_DealerSpinner;
    /**
     * Dealer id sent with every search. An empty value means none is chosen yet, and getDetail
     * then falls back to the logged-in custId.
     */
    String dealerId_Cust="";
    /**
     * Base64 JPEG of the last cropped image, written by setImageafterCrop and read by
     * imageService.
     */
    String base64Image="";
    /**
     * IMEI of the row whose upload button was tapped last. It is still held when the image-upload
     * reply arrives, and that reply passes it to uploadContract.
     */
    String IMEI="";
    /**
     * Content URI handed to the camera as its output target. The camera result carries no data
     * when EXTRA_OUTPUT is set, so the 501 branch of onActivityResult crops from this field.
     */
    Uri uri;
    /**
     * dispStart is also the position the history list scrolls to after each reply. With 0 it
     * scrolls to the top.
     */
    int dispStart,length;
    /**
     * Spinner labels with the "Select Dealer" prompt at index 0, so the dealer at label position p
     * is dealerModellist entry p - 1.
     */
    ArrayList<String>dealerList=new ArrayList<>();
    ArrayList<ViewChildModel>dealerModellist=new ArrayList<>();
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_contract);
       // All view lookups, listeners and the first search run here, once per creation of the
       // activity.
       initVies();

    }
    //Here we are initializing all the views and its components.
    private void initVies() {
        dispStart=0;
        length=10;

         iv_arrow=findViewById(R.id.iv_arrow);
         ll_DealerSpinner=findViewById(R.id.ll_DealerSpinner);
        progressBar=findViewById(R.id.progressBar);
         iv_arrow.setVisibility(View.VISIBLE);
         ivSearch=findViewById(R.id.ivSearch);
         tvLoad=findViewById(R.id.tvLoad);
         spDealers=findViewById(R.id.spDealers);
         progress=findViewById(R.id.progress);
         spStatus=findViewById(R.id.spStatus);
         tvnoData=findViewById(R.id.tvnoData);
         edSearch=findViewById(R.id.edSearch);
         tvOtp=findViewById(R.id.tvOtp);
         tv_title=findViewById(R.id.tv_title);
         tv_title.setText("Contract");
         mTabLayout = findViewById(R.id.tabs);
         list=UploadDetail.list;
         faButton=findViewById(R.id.faButton);
         rvRecycler=findViewById(R.id.rvRecycler);
         rvHistory=findViewById(R.id.rvHistory);
         // The history list is shown from the start, before any tab is tapped.
         rvHistory.setVisibility(View.VISIBLE);


         faButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent intent=new Intent(SubmitContract.this,SelectMethod.class);
                 startActivity(intent);

             }
         });


         tvOtp.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent intent=new Intent(SubmitContract.this,EnterOTPmessage.class);
                 startActivity(intent);
             }
         });

        setupTabLayout();

        // The search box and icon ask for the customer name typed, as in HistoryListing and Stock.
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getDetail();
                    return true;
                }
                return false;
            }
        });
        ivSearch.setOnClickListener(view -> getDetail());



            // The spinner is filled from the status array in order, but its listener MySpinner has
            // empty callbacks, so picking a status changes nothing here.
            ArrayAdapter<String> spStatusAadpter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, status);

            spStatus.setAdapter(spStatusAadpter);
            spStatus.setOnItemSelectedListener(new MySpinner());


         iv_arrow.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 finish();
             }
         });

         // Only a "Master" user gets the dealer picker and a dealer fetch. Any other user searches
         // with their own custId.
         if (PreferenceFile.getInstance().getPreferenceData(SubmitContract.this,"UserType").equals("Master")){
             ll_DealerSpinner.setVisibility(View.VISIBLE);
             getDealers();
         }else{
             dealerId_Cust=PreferenceFile.getInstance().getPreferenceData(SubmitContract.this,"custId");
             ll_DealerSpinner.setVisibility(View.GONE);
         }
         // The first search runs at once. For a Master user dealerId_Cust is still empty here, so
         // getDetail uses custId.
         getDetail();

         }

    /**
     * Binds the dealer labels to the spinner. Picking a dealer reruns the search for that dealer,
     * and picking the prompt goes back to the user's own custId.
     */
    public void spinDealers(){
        spDealers.setAdapter(CustSpinnerAdapter.getAdapter(SubmitContract.this, dealerList));
        spDealers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tvWelcome = (TextView) view;
                if (!spDealers.getSelectedItem().equals("Select Dealer")){
                    // Subtracts 1 to skip the prompt. For example, label position 3 maps to
                    // dealerModellist.get(2), the third dealer added from the reply.
                    dealerId_Cust=dealerModellist.get(spDealers.getSelectedItemPosition()-1).getDealerId();
                    getDetail();
                }else{
                    dealerId_Cust=PreferenceFile.getInstance().getPreferenceData(SubmitContract.this,"custId");
                 getDetail();

                }
             }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void getDealers() {
        // Requests up to 1000000 rows from offset 0, so the whole dealer list arrives in one page.
        // The reply is handled under REQ_GET_VIEW_CHILD.
        new Retrofit2(SubmitContract.this, this, Constant.REQ_GET_VIEW_CHILD, "Service/ViewDealerChild" +
                "?sEcho=0&iDisplayStart=0&iDisplayLength=1000000&sSearch=&dealerId=" + PreferenceFile.getInstance().getPreferenceData(SubmitContract.this, "custId")).callMainServiceNew(false);
     }


    // Shows the vehicle list or the contract history depending on the tapped tab.
    private void setupTabLayout() {
         // Reselect is handled like select, so tapping the current tab again rebuilds its view.
         mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                OnTabTapped(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                OnTabTapped(tab.getPosition());

            }
        });

    }
    // Tab 0 shows the vehicle list, tab 1 the contract history.
    private void OnTabTapped(int tabPosition) {
        switch (tabPosition) {

            case 0:
                // A new adapter and layout manager are built on every tap of tab 0, over the
                // shared vehicle list.
                rvRecycler.setVisibility(View.VISIBLE);
                rvRecycler.setLayoutManager(new LinearLayoutManager(SubmitContract.this));
                selectVehicleAdapter=new SelectVehicleAdapter(SubmitContract.this,list);
                rvRecycler.setAdapter(selectVehicleAdapter);
                // A row's live-status icon opens the box's live status, as in HistoryListing.
                selectVehicleAdapter.onItemSelectedListener(new SelectVehicleAdapter.MyClickListener() {
                    @Override
                    public void onitemClick(int position, View view) {
                        Intent intent = new Intent(SubmitContract.this, DetailActivity.class);
                        // The bbid comes from the vehicle list at the tapped position, so list and
                        // adapter must keep the same order.
                        intent.putExtra("bbid", list.get(position).getBbid());
                        startActivity(intent);
                    }
                });
                rvHistory.setVisibility(View.GONE);
                break;
            case 1:
                rvRecycler.setVisibility(View.GONE);
                rvHistory.setVisibility(View.VISIBLE);
                break;
            default:
                // Only positions 0 and 1 switch lists. Any other tab only shows a toast.
                Toast.makeText(this, "done", Toast.LENGTH_SHORT).show();
                break;
        }
    }

     /**
      * Starts the contract search. The reply is handled under REQ_SUBMIT_CONTARCT, and the spinner
      * shown here is hidden there.
      */
     private void getDetail() {
         progressBar.setVisibility(View.VISIBLE);

         Log.e("flag-->",String.valueOf(flag));


         if (dealerId_Cust.equals("")){
             dealerId_Cust=PreferenceFile.getInstance().getPreferenceData(SubmitContract.this,"custId");

         }
         // Uri.encode escapes the trimmed name, so "Ram Kumar" is sent as custname=Ram%20Kumar. An
         // empty box sends custname= with no value.
         new Retrofit2(SubmitContract.this, SubmitContract.this, Constant.REQ_SUBMIT_CONTARCT,
                 "Service/SearchStockByCustName?dealerId="+dealerId_Cust+"&custname="+Uri.encode(edSearch.getText().toString().trim())).callMainServiceNew(false);


    }
    @Override
    public void onServiceResponse(int requestId, Response<ResponseBody> response) {
         // The image upload is the first step of a two-step submit. When it works, it goes
         // straight into uploadContract.
         if (requestId==Constant.REQ_UPLOAD_IMAGE){
             try {
                 // A failed upload has no body and is read as a reply without "data".
                 JSONObject jo = new JSONObject(response.isSuccessful() ? response.body().string() : "{}");
                 JSONObject  data=jo.getJSONObject("data");
                 uploadImageContract=data.getString("imagePath");
                 data.getString("id");
                 // Uses the IMEI stored when the row's upload button was tapped, not one taken
                 // from this reply.
                 uploadContract(uploadImageContract,IMEI);
             } catch (JSONException e) {
                 e.printStackTrace();
                 Constant.alertDialog(SubmitContract.this,"Contract upload failed. Please try again.");
             } catch (IOException e) {
                 e.printStackTrace();
             }

         }else {
             switch (requestId) {
                 case Constant.REQ_SUBMIT_CONTARCT:
                     // A failed request has no body; the rows shown stay.
                     if (!response.isSuccessful()) {
                         progressBar.setVisibility(View.GONE);
                         Constant.alertDialog(SubmitContract.this,"Data not found");
                         break;
                     }

                     try {
                         // Rows are cleared before parsing, so a reply replaces the earlier result
                         // instead of adding to it.
                         contarctlist.clear();
                         progressBar.setVisibility(View.GONE);
                         tvnoData.setVisibility(View.GONE);
                         progress.setVisibility(View.GONE);
                         // getString throws JSONException for any of the six keys that is missing
                         // in a row. That jumps to the catch and skips the adapter setup below.
                         JSONObject jo = new JSONObject(response.body().string());
                         JSONArray  JArray=jo.getJSONArray("data");
                         for (int i =0; i<JArray.length();i++)
                         {
                             JSONObject explrObject =JArray.getJSONObject(i);
                             ContractModel model=new ContractModel();

                             model.setVehname(explrObject.getString("vehname"));
                             model.setChassisNo(explrObject.getString("chassisNo"));
                             model.setEngineNo(explrObject.getString("engineNo"));
                             model.setName(explrObject.getString("name"));
                             model.setIMEI(explrObject.getString("IMEI"));
                             model.setContractLink(explrObject.getString("url"));
                             contarctlist.add(model);

                         }
                         // An empty data array shows the no-data label over an empty list.
                         if (contarctlist.size()==0){
                             tvnoData.setVisibility(View.VISIBLE);

                         }
                         rvHistory.setLayoutManager(new LinearLayoutManager(SubmitContract.this));
                         rvHistory.setNestedScrollingEnabled(true);
                         adapter=new ContractAdapter(this,contarctlist);
                         rvHistory.setAdapter(adapter);
                         rvHistory.scrollToPosition(dispStart);
                         adapter.notifyDataSetChanged();
                         // Listeners are attached to each new adapter, so the clicks always index
                         // into the current contarctlist.
                         adapter.onItemSelectedListener(new ContractAdapter.MyClickListener() {
                             @Override
                             public void onContractClick(int pos, View v) {
                                 // Rows with an empty url have nothing to download, and the tap is
                                 // ignored.
                                 if (!contarctlist.get(pos).getContractLink().equals("")){
                                     downloadAssignment(contarctlist.get(pos).getContractLink());

                                 }

                             }

                             @Override
                             public void onUploadContract(int pos, View v) {
                                 // Stores the IMEI in a field because the upload finishes across
                                 // several activity results and a later network reply.
                                 IMEI=contarctlist.get(pos).getIMEI();
                                 selectImg();
                             }
                         });
                     } catch (JSONException e) {
                         e.printStackTrace();
                     } catch (IOException e) {
                         e.printStackTrace();
                     }

                     break;

                 case Constant.REQ_UPLOAD_CONTRACT:
                     // Only a successful submit shows the message, which is given this activity's
                     // class. A failed submit shows nothing.
                     if (response.isSuccessful()) {
                         Constant.alertWithIntent(SubmitContract.this,"Contract upload successfully.",SubmitContract.class);
                     }
                     break;

                 case Constant.REQ_GET_VIEW_CHILD:

                     try {
                         dealerList.clear();
                         // The prompt goes in at index 0 before the dealers, and this keeps the p
                         // - 1 mapping in spinDealers valid.
                         dealerList.add(0, "Select Dealer");
                         // A failed request has no body and is read as an empty reply.
                         JSONObject jo = new JSONObject(response.isSuccessful() ? response.body().string() : "{}");
                         JSONArray jsonArray = jo.getJSONArray("aaData");
                         for (int i = 0; i < jsonArray.length(); i++) {
                             JSONObject property = jsonArray.getJSONObject(i);
                             ViewChildModel vcmodel = new ViewChildModel();

                             vcmodel.setDealerId(property.getString("dealerId"));
                             vcmodel.setDealerAddress(property.getString("dealerAddress"));
                             vcmodel.setDealerName(property.getString("dealerName"));
                             vcmodel.setMobileNo(property.getString("mobileNo"));
                             vcmodel.setEmailId(property.getString("emailId"));
                             vcmodel.setUsername(property.getString("userName"));

                             // Each name label is added together with its model, so label i + 1
                             // and dealerModellist entry i describe the same dealer.
                             dealerList.add(property.getString("dealerName"));
                             dealerModellist.add(vcmodel);
                             spinDealers();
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
    /**
     * Hands the contract URL to the system DownloadManager, which fetches it in the background and
     * notifies when it finishes.
     */
    private void downloadAssignment(String link){

        Toast.makeText(this, "Your file is downloading in status bar.", Toast.LENGTH_SHORT).show();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
        request.setDescription("");
        request.setTitle("AIS 140 Contract");
        // The scanner and notification settings are applied only on API level 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        // The file is named with the current epoch milliseconds, so each download gets its own
        // name in the public Documents folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, String.valueOf(System.currentTimeMillis()));
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);


     }
    /**
     * Offers camera, gallery or cancel. Camera results come back under request code 501 and
     * gallery results under 111.
     */
    private void selectImg() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery","Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitContract.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {


                if (options[item].equals("Take Photo")) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Runs only if some app can handle the capture intent. Otherwise the tap does
                    // nothing.
                    if (intent.resolveActivity(getPackageManager()) != null) {

                        try {
                            File photoFile = new File(makeDirectory());

                            // A millisecond timestamp keeps each capture's file name distinct
                            // inside the directory from makeDirectory.
                            file = new File(photoFile, System.currentTimeMillis() + "bbservice.png");


                            // The authority string must match the FileProvider declared for this
                            // app, or getUriForFile throws. That error is caught below and the
                            // camera is not started.
                            uri = FileProvider.getUriForFile(SubmitContract.this,
                                    "net.briverix.blackboxservice.provider",
                                    file);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                            startActivityForResult(intent, 501);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                }
                // This is a separate if, not an else-if. A "Take Photo" tap still fails both later
                // tests, so only one action runs per tap.
                if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(
                            Intent.createChooser(intent, "Select Image from Gallery"),
                            111);
                } else if (options[item].equals("Cancel")) {

                    dialog.dismiss();

                }
            }
        });
        builder.show();
    }
    /**
     * Returns the folder for camera files: BBService under external storage when it is mounted,
     * otherwise the app-private directory named BBService. Missing folders are created.
     */
    private String makeDirectory() {
        File mediaStorageDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/BBService");

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            mediaStorageDir = getDir("BBService", Context.MODE_PRIVATE);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }
        String dirPath = "";
        if (mediaStorageDir != null)

        {
            // A nested BBService folder is created inside the chosen directory, but the path
            // returned is the outer directory.
            File fCommonFolder = new File(mediaStorageDir + File.separator + "BBService");
            if (!fCommonFolder.exists()) {
                fCommonFolder.mkdirs();
            }
            dirPath = mediaStorageDir + "";
        }
        return dirPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InputStream stream = null;

        // Flow: 501 (camera) and 111 (gallery) both go to the cropper, whose result comes back under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE and then starts the upload chain.
        if (requestCode != 1) {
            if (requestCode != 111) {
                if (requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                    if (requestCode !=501) {
                        if (requestCode == 1001) {
                            Uri selectedImage = data.getData();
                            try {

                                stream = getContentResolver().openInputStream(selectedImage);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Bitmap bitmap = BitmapFactory.decodeStream(stream);
                            String encoded = encodeImage(bitmap);
                        }
                    }
                    else if (resultCode == RESULT_OK) {


                        // Crops the file the camera wrote through the stored uri, because the
                        // returned intent has no data when EXTRA_OUTPUT was set.
                        cropImage(uri);
                    }
                } else {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode == RESULT_OK) {
                        Uri resultUri = result.getUri();
                        // The cropper returns a file URI, and its path is what setImageafterCrop
                        // decodes and encodes.
                        setImageafterCrop(resultUri.getPath());
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = result.getError();
                    }
                }
            }

            else if (resultCode == RESULT_OK) {

                Uri selectedImage = data.getData();
                try {
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    // Get the cursor
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor == null) {
                        String filePath = selectedImage.getPath();
                        file = new File(filePath);
                    } else {
                        // Move to first row
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String imgDecodableString = cursor.getString(columnIndex);
                        cursor.close();
                        file = new File(imgDecodableString);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The crop starts from the picked URI itself, not from the file path resolved
                // above.
                cropImage(data.getData());
            }
        }

        else if (resultCode == RESULT_OK && requestCode ==1) {
            Bitmap imageBmp = (Bitmap) data.getExtras().get("data");
            try {
                imageBmp = BitmapFactory.decodeStream(getAssets().open("800x768.jpg"));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BBService";
            File myDir = new File(picturePath);
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            if (Request_code == 1) {
                file = new File(myDir, "image0" + Calendar.getInstance().getTimeInMillis() + ".jpeg");

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                imageBmp.compress(Bitmap.CompressFormat.JPEG, 20, fos);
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
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                imageBmp.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream);
                base64Image = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            }
        }
    }
    /**
     * Compresses to JPEG at quality 20 and returns Base64. Base64.DEFAULT adds line breaks to the
     * output.
     */
    private String encodeImage(Bitmap bm) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
    /**
     * Opens the cropper activity with guidelines shown. Its result arrives in onActivityResult
     * under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    /**
     * Points the file field at the cropped image and re-encodes it as quality-20 JPEG into
     * base64Image before starting the upload. The order matters because imageService reads the
     * field.
     */
    private void setImageafterCrop(String cropImageUrl) {
        Bitmap myBitmap = BitmapFactory.decodeFile(cropImageUrl);
        file=new File(cropImageUrl);
        Bitmap icon = BitmapFactory.decodeFile(file.getPath());
        ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.JPEG, 20, baos2);
        base64Image = Base64.encodeToString(baos2.toByteArray(), Base64.DEFAULT);

        Log.e("base64Image",base64Image);
        // Starts the upload at once, so each successful crop sends one image.
        imageService();

    }

    /**
     * Sends {"Imagebase": base64Image} to api/UploadImage. Without a connection, only an alert is
     * shown and the submit chain stops here.
     */
    private void imageService() {

        JSONObject params = new JSONObject();
        try {

            params.put("Imagebase", base64Image);
            if (Constant.isInternetAvailable(SubmitContract.this)) {
                new Retrofit2(SubmitContract.this, SubmitContract.this, Constant.REQ_UPLOAD_IMAGE, "api/UploadImage",params).callServiceImage(true);

            }else{
                Constant.alertDialog(SubmitContract.this,"Please check your internet connection.");
             }
        } catch (JSONException e) {
            e.printStackTrace();
        }


     }

    /**
     * The IMEI parameter shadows the field of the same name. The JSON body carries the IMEI
     * together with the server path returned by the image upload.
     */
    private void uploadContract(String contractImgurl,String IMEI) {

        JSONObject params = new JSONObject();
        try {

            params.put("IMEI", IMEI);
            params.put("url", contractImgurl);
            if (Constant.isInternetAvailable(SubmitContract.this)) {
                // The reply is handled under REQ_UPLOAD_CONTRACT in onServiceResponse.
                new Retrofit2(SubmitContract.this, SubmitContract.this, Constant.REQ_UPLOAD_CONTRACT, "Service/SubmitDealerContract", params).callMainServiceNew(true);

            }else{
                Constant.alertDialog(SubmitContract.this,"Please check your internet connection.");
             }
        } catch (JSONException e) {
            e.printStackTrace();
        }


     }






    private class MySpinner implements AdapterView.OnItemSelectedListener {

        public MySpinner() {
        }

         @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

         }
    }



}
