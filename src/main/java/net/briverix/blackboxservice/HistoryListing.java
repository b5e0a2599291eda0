/*
 * Lists installed boxes for a customer or one of its dealers, ten rows per page, with a status
 * filter, a text search and a second tab that shows vehicles from UploadDetail.list. initVies
 * binds views and listeners, then sends the first history request, either directly or by selecting
 * a status passed in the intent. Every history request goes through getDetail, which reads the
 * shared fields dealerId_Cust, statusValue, dispStart, length, flag and the search text.
 * onServiceResponse tells replies apart by request code, and either rebuilds the history list or
 * fills the dealer spinner. Users whose UserType is Master also get a dealer spinner, and their
 * choice there changes dealerId_Cust.
 */
package net.briverix.blackboxservice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.io.IOException;
import java.util.ArrayList;

import net.briverix.blackboxservice.adapters.CustSpinnerAdapter;
import net.briverix.blackboxservice.adapters.HistoryAdapter;
import net.briverix.blackboxservice.adapters.SelectVehicleAdapter;
import net.briverix.blackboxservice.model.HistoryModel;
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

public class HistoryListing extends AppCompatActivity implements RetrofitResponse {
    FloatingActionButton faButton;
    private RecyclerView rvRecycler;
    TabLayout mTabLayout;
    SelectVehicleAdapter selectVehicleAdapter;
    private RecyclerView rvHistory;
    HistoryAdapter adapter;
    ImageView ivSearch;
    /**
     * Rows on the history tab. Load more adds to it. A reply with flag 1, a dealer change or a
     * fall back to the user's own custId empties it first.
     */
    ArrayList<HistoryModel> historyList = new ArrayList<>();
    ProgressBar progress;
    TextView tvLoad, tvnoData;
    TextView tvOtp;
    /**
     * Offset and page size, sent as iDisplayStart and iDisplayLength. Every status choice from 1
     * to 6 resets them to 0 and 10.
     */
    int dispStart, length;
    LinearLayout ll_DealerSpinner;
    Spinner spDealers;
    ProgressBar progressBar;
    ImageView iv_arrow;
    private EditText edSearch;
    TextView tv_title;
    /**
     * Refers to the same list object as UploadDetail.list, not a copy, and backs tab 0.
     */
    ArrayList<VehicleModel> list = new ArrayList<>();
    Spinner spStatus;
    /**
     * 0 means each response is appended to historyList. 1 means the list is cleared first. A new
     * status, search or reload sets it to 1, and load more sets it back to 0.
     */
    int flag = 0;
    /**
     * Spinner labels, indexed the same way as MySpinner's positions. Positions 0 and 6 send an
     * empty status, and the others send their label.
     */
    String[] status = {"Select Status", "Application Submited", "Fitment Letter Generated", "Sent For Sim Activation", "Waiting For OTP", "Activated","All Devices"};
    String statusValue = "";
    /**
     * The custid sent with each history request. It stays empty until getDetail or a dealer choice
     * fills it.
     */
    String dealerId_Cust = "";
    /**
     * dealerList keeps "Select Dealer" at index 0, so the dealer at spinner position p is
     * dealerModellist entry p - 1.
     */
    ArrayList<String> dealerList = new ArrayList<>();
    ArrayList<ViewChildModel> dealerModellist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_listing);
        initVies();
    }

    private void initVies() {
        // Paging is set before any request can read it.
        dispStart = 0;
        length = 10;
        iv_arrow = findViewById(R.id.iv_arrow);
        ll_DealerSpinner = findViewById(R.id.ll_DealerSpinner);
        progressBar = findViewById(R.id.progressBar);
        iv_arrow.setVisibility(View.VISIBLE);
        ivSearch = findViewById(R.id.ivSearch);
        tvLoad = findViewById(R.id.tvLoad);
        spDealers = findViewById(R.id.spDealers);
        progress = findViewById(R.id.progress);
        spStatus = findViewById(R.id.spStatus);
        tvnoData = findViewById(R.id.tvnoData);
        edSearch = findViewById(R.id.edSearch);
        tvOtp = findViewById(R.id.tvOtp);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Installations");
        mTabLayout = findViewById(R.id.tabs);
        list = UploadDetail.list;
        faButton = findViewById(R.id.faButton);
        rvRecycler = findViewById(R.id.rvRecycler);
        rvHistory = findViewById(R.id.rvHistory);
        rvHistory.setVisibility(View.VISIBLE);
        // The floating button opens SelectMethod and tvOtp opens EnterOTPmessage. This screen is
        // not finished, so it stays beneath them.
        faButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HistoryListing.this, SelectMethod.class);
                startActivity(intent);
            }
        });
        tvOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HistoryListing.this, EnterOTPmessage.class);
                startActivity(intent);
            }
        });
        setupTabLayout();
        // Giving the spinner its adapter makes it report position 0 after layout. MySpinner sends
        // nothing for that report while flag is 0, so it does not repeat the request made below.
        spStatus.setAdapter(new ArrayAdapter(HistoryListing.this, android.R.layout.simple_list_item_1, status));
        spStatus.setOnItemSelectedListener(new MySpinner());
        iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The keyboard search action and the search icon both run getDetail with the current text.
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getDetail();
                    handled = true;
                }
                return handled;
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDetail();
            }
        });
        // Master users keep dealerId_Cust empty here, so getDetail falls back to their own custId
        // until a dealer is chosen. Other users send their custId from the start.
        if (PreferenceFile.getInstance().getPreferenceData(this, "UserType").equals("Master")) {
            ll_DealerSpinner.setVisibility(View.VISIBLE);
            getDealers();
        } else {
            dealerId_Cust = PreferenceFile.getInstance().getPreferenceData(this, "custId");
            ll_DealerSpinner.setVisibility(View.GONE);
        }
        if (getIntent().hasExtra("statusValue")) {
            statusValue = getIntent().getStringExtra("statusValue");
            // Select the matching status, or "All Devices" when none matches
            for (int i = 0; i < status.length; i++) {
                // For example, "waiting for otp" matches index 4, since case is ignored. MySpinner
                // then overwrites the statusValue read above with that label. If index 6 is
                // chosen, an empty status is sent.
                if (status[i].equalsIgnoreCase(statusValue)) {
                    spStatus.setSelection(i);
                    break;
                } else {
                    spStatus.setSelection(status.length - 1);
                }
            }
            // the spinner selection triggers the request
            return;
        }
        // Without that extra, the first page is requested with an empty status.
        getDetail();
    }

    /**
     * Sets the dealer names as spinner items. It also attaches a listener that changes
     * dealerId_Cust and restarts paging from offset 0.
     */
    public void spinDealers() {
        spDealers.setAdapter(CustSpinnerAdapter.getAdapter(HistoryListing.this, dealerList));
        spDealers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedView = (TextView) view;
                if (!spDealers.getSelectedItem().equals("Select Dealer")) {
                    // Subtracting 1 skips the placeholder. The list is cleared so rows from
                    // another dealer are not mixed in when flag is 0, and paging starts again.
                    dealerId_Cust = dealerModellist.get(spDealers.getSelectedItemPosition() - 1).getDealerId();
                    historyList.clear();
                    dispStart = 0;
                    getDetail();
                } else if (!dealerId_Cust.equals(PreferenceFile.getInstance().getPreferenceData(HistoryListing.this, "custId"))) {
                    // Picking the placeholder falls back to the user's own custId, whose rows
                    // replace the dealer's. The first report finds them already asked for.
                    dealerId_Cust = PreferenceFile.getInstance().getPreferenceData(HistoryListing.this, "custId");
                    historyList.clear();
                    dispStart = 0;
                    getDetail();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Asks for all child dealers of the user's custId in one page, using a display length of
     * 1000000 from offset 0. The reply is handled under REQ_GET_VIEW_CHILD.
     */
    private void getDealers() {

        Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_GET_VIEW_CHILD, "Service/ViewDealerChild?sEcho=0&iDisplayStart=0&iDisplayLength=1000000&sSearch=&dealerId=" + PreferenceFile.getInstance().getPreferenceData(this, "custId"));
        retrofit2.callMainServiceNew(false);

    }

    private void setupTabLayout() {
        // Reselecting a tab runs the same action as selecting it, so tapping the history tab again
        // reloads its first page.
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

    /**
     * Shows one of the two lists and hides the other. Any other tab position only shows a toast.
     */
    private void OnTabTapped(int position) {
        switch (position) {
            case 0:
                rvRecycler.setVisibility(View.VISIBLE);
                // Tab 0 builds a new layout manager and adapter from list each time it is shown.
                rvRecycler.setLayoutManager(new LinearLayoutManager(this));
                selectVehicleAdapter = new SelectVehicleAdapter(this, list);
                rvRecycler.setAdapter(selectVehicleAdapter);
                // A row's live-status icon opens the box's live status, as in AllVehicles.
                selectVehicleAdapter.onItemSelectedListener(new SelectVehicleAdapter.MyClickListener() {
                    @Override
                    public void onitemClick(int position, View view) {
                        Intent intent = new Intent(HistoryListing.this, DetailActivity.class);
                        intent.putExtra("bbid", list.get(position).getBbid());
                        startActivity(intent);
                    }
                });
                rvHistory.setVisibility(View.GONE);
                break;
            case 1:
                rvRecycler.setVisibility(View.GONE);
                rvHistory.setVisibility(View.VISIBLE);
                // The reload starts from the first page and replaces the rows shown.
                dispStart = 0;
                flag = 1;
                getDetail();
                break;
            default:
                Toast.makeText(HistoryListing.this, "done", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Sends one history request built from the shared fields. The reply is handled in
     * onServiceResponse under REQ_HISTORY.
     */
    private void getDetail() {
        // The progress bar stays visible until a successful history reply hides it.
        progressBar.setVisibility(View.VISIBLE);
        Log.e("flag-->", String.valueOf(flag));
        // An empty dealerId_Cust means no dealer has been chosen yet, so the user's own custId is
        // used.
        if (dealerId_Cust.equals("")) {
            dealerId_Cust = PreferenceFile.getInstance().getPreferenceData(this, "custId");
        }
        // With no search text, the page is read from dispStart and length. For example, the third
        // page asks for iDisplayStart=20&iDisplayLength=10.
        if (edSearch.getText().toString().trim().equalsIgnoreCase("")) {
            Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_HISTORY, "Service/Boxstatus?custid=" + dealerId_Cust + "&iDisplayStart=" + dispStart + "&iDisplayLength=" + length + "&sSearch=" + edSearch.getText().toString().trim() + "&status=" + statusValue);
            retrofit2.callMainServiceNew(false);
        } else {
            // With search text, the request starts at 0 with up to 1000 rows, and flag 1 makes the
            // reply replace the list. flag then stays 1 until load more sets it to 0.
            flag = 1;
            Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_HISTORY, "Service/Boxstatus?custid=" + dealerId_Cust + "&iDisplayStart=0&iDisplayLength=1000&sSearch=" + Uri.encode(edSearch.getText().toString().trim()) + "&status=" + statusValue);
            retrofit2.callMainServiceNew(false);
        }
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> responseBodyResponse) {
        // A reply other than 2xx has no body to read; the screen stays as it was.
        if (!responseBodyResponse.isSuccessful()) {
            return;
        }
        // The request code picks the parser: either history rows or the dealer list.
        switch (requestCode) {
            case Constant.REQ_HISTORY:
                try {
                    if (flag == 1) {
                        historyList.clear();
                    }
                    // Before parsing, load more is shown and the spinners and no-data text are
                    // hidden. The end of the parse decides whether load more stays visible.
                    tvLoad.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvnoData.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    // The response body can be read only once, so it is parsed here into one
                    // JSONObject.
                    JSONObject object = new JSONObject(responseBodyResponse.body().string());
                    JSONObject aaData = object.getJSONObject("aaData");
                    // iTotalRecords is read from the top level, while the rows sit under
                    // aaData.subvehdocs.
                    int itotalRecord = object.getInt("iTotalRecords");
                    JSONArray jsonArray = aaData.getJSONArray("subvehdocs");
                    // Any missing key makes getString throw, which skips the rest of this case.
                    // Rows added before that point stay in historyList.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HistoryModel historyModel = new HistoryModel();
                        historyModel.setVehName(jsonObject.getString("vehName"));
                        historyModel.setIMEI(jsonObject.getString("IMEI"));
                        historyModel.setChassisNo(jsonObject.getString("chassisNo"));
                        historyModel.setEngineNo(jsonObject.getString("engineNo"));
                        historyModel.setVehicleType(jsonObject.getString("vehicleType"));
                        historyModel.setImage(jsonObject.getString("image"));
                        historyModel.setKycDocument(jsonObject.getString("kycDocument"));
                        historyModel.setKycDetails(jsonObject.getString("kycDetails"));
                        historyModel.setKycImage(jsonObject.getString("kycImage"));
                        historyModel.setName(jsonObject.getString("name"));
                        historyModel.setMobile(jsonObject.getString("mobile"));
                        historyModel.setAddress(jsonObject.getString("address"));
                        historyModel.setStatus(jsonObject.getString("status"));
                        historyModel.setLocation(jsonObject.getString("location"));
                        historyModel.setFitmentLetter(jsonObject.getString("fitmentLetter"));
                        historyModel.setBSNLURL(jsonObject.getString("BSNL"));
                        historyModel.setSim1(jsonObject.getString("mdnp"));
                        historyModel.setSim2(jsonObject.getString("mdns"));
                        historyList.add(historyModel);
                    }
                    // An empty list, whether from an empty first page or a filtered reply, shows
                    // the no-data text.
                    if (historyList.size() == 0) {
                        tvnoData.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is set on each reply. Scrolling to dispStart brings the first
                    // row of the page just loaded into view, for example row 10 after the second
                    // page.
                    rvHistory.setLayoutManager(new LinearLayoutManager(this));
                    rvHistory.setNestedScrollingEnabled(true);
                    adapter = new HistoryAdapter(this, historyList);
                    rvHistory.setAdapter(adapter);
                    rvHistory.scrollToPosition(dispStart);
                    adapter.notifyDataSetChanged();
                    // Load more hides only when the list holds exactly the total. For example,
                    // with a total of 25 it hides after pages of 10, 10 and 5. Otherwise its click
                    // listener is set again.
                    if (itotalRecord == historyList.size()) {
                        tvLoad.setVisibility(View.GONE);
                    } else {
                        tvLoad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap shows the small progress bar, and the next successful
                                // reply hides it.
                                tvLoad.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.VISIBLE);
                                // Each tap asks for the next page of ten: 0/10, then 10/10, then
                                // 20/10. Its rows are added after those shown.
                                dispStart = dispStart + length;
                                flag = 0;
                                getDetail();
                            }
                        });
                    }

                    // Fitment and BSNL taps share the link text stored on that row.
                    adapter.onItemSelectedListener(new HistoryAdapter.MyClickListener() {
                        @Override
                        public void onFitmentClick(int pos, View v) {
                            shareLink(historyList.get(pos).getFitmentLetter());

                        }

                        @Override
                        public void onBSNLClick(int pos, View v) {
                            shareLink(historyList.get(pos).getBSNLURL());
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case Constant.REQ_GET_VIEW_CHILD:
                try {
                    // dealerList is rebuilt from scratch on each reply, starting with the
                    // placeholder.
                    dealerList.clear();
                    dealerList.add(0, "Select Dealer");
                    // Any JSON or read failure leaves dealerList holding only what was added
                    // before the failure.
                    JSONObject object = new JSONObject(responseBodyResponse.body().string());
                    JSONArray aaData = object.getJSONArray("aaData");
                    for (int i = 0; i < aaData.length(); i++) {
                        JSONObject jsonObject = aaData.getJSONObject(i);
                        ViewChildModel viewChildModel = new ViewChildModel();
                        viewChildModel.setDealerId(jsonObject.getString("dealerId"));
                        viewChildModel.setDealerAddress(jsonObject.getString("dealerAddress"));
                        viewChildModel.setDealerName(jsonObject.getString("dealerName"));
                        viewChildModel.setMobileNo(jsonObject.getString("mobileNo"));
                        viewChildModel.setEmailId(jsonObject.getString("emailId"));
                        viewChildModel.setUsername(jsonObject.getString("userName"));
                        // Each dealer's name and model are added in the same order, which keeps
                        // the two lists aligned.
                        dealerList.add(jsonObject.getString("dealerName"));
                        dealerModellist.add(viewChildModel);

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

    /**
     * Sends the text through ACTION_SEND as plain text, and the system resolves which app receives
     * it.
     */
    private void shareLink(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Maps a status position to statusValue. Positions 1 to 6 restart at offset 0 with ten rows
     * and set flag 1, so the reply replaces the list.
     */
    private class MySpinner implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The placeholder clears the status but reloads only when flag is 1. At start flag is
            // 0, so the report made when the adapter is first set sends nothing.
            if (position == 0) {
                // tvLoad is shown again here, and the reply hides it if every record has been
                // loaded.
                tvLoad.setVisibility(View.VISIBLE);
                statusValue = "";
                if (flag == 1) {
                    dispStart = 0;
                    length = 10;
                    getDetail();
                }

            }
            if (position == 1) {
                tvLoad.setVisibility(View.VISIBLE);
                statusValue = "Application Submited";
                dispStart = 0;
                length = 10;
                flag = 1;
                getDetail();

            }
            if (position == 2) {
                tvLoad.setVisibility(View.VISIBLE);
                statusValue = "Fitment Letter Generated";
                dispStart = 0;
                length = 10;
                flag = 1;
                getDetail();
            }
            if (position == 3) {
                tvLoad.setVisibility(View.VISIBLE);
                statusValue = "Sent For Sim Activation";
                dispStart = 0;
                length = 10;
                flag = 1;
                getDetail();
            }
            if (position == 4) {
                tvLoad.setVisibility(View.VISIBLE);
                statusValue = "Waiting For OTP";

                flag = 1;
                dispStart = 0;
                length = 10;
                getDetail();
            }
            if (position == 5) {
                tvLoad.setVisibility(View.VISIBLE);
                statusValue = "Activated";
                dispStart = 0;
                length = 10;
                flag = 1;
                getDetail();
            }
            // All Devices sends an empty status, like the placeholder, but it reloads from the
            // first page every time.
            if (position == 6) {
                tvLoad.setVisibility(View.VISIBLE);
                statusValue = "";
                dispStart = 0;
                length = 10;
                flag = 1;
                getDetail();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
