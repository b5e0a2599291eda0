/*
 * Lists a dealer's tracker boxes (stock) from a remote service, filtered by a status spinner, by
 * plan tabs (OLD or NEW) and by an optional search term, with the rows fetched ten at a time
 * through a "load more" label. Every request goes through Retrofit2 with a request code, and each
 * reply comes back to onServiceResponse, which switches on that code to fill the list, the summary
 * counts or the dealer spinner, or to confirm a top-up or an assignment. Ticked rows collect their
 * IMEIs in imeiList. The done label then opens a dealer dialog and fetches the dealer list, and
 * confirming posts the IMEIs to the chosen dealer. Paging state (dispStart, length, flag), the
 * filters (statusValue, PlanForYear) and the two lists are fields shared by the click handlers and
 * the response handler.
 */
package net.briverix.blackboxservice;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.takusemba.spotlight.OnSpotlightStateChangedListener;
import com.takusemba.spotlight.OnTargetStateChangedListener;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.target.SimpleTarget;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import net.briverix.blackboxservice.adapters.CustSpinnerAdapter;
import net.briverix.blackboxservice.adapters.SelectVehicleAdapter;
import net.briverix.blackboxservice.adapters.StockAdapter;
import net.briverix.blackboxservice.model.HistoryModel;
import net.briverix.blackboxservice.model.IMEIModel;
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
 * Implements RetrofitResponse so that every Retrofit2 call made with this as its callback is
 * answered in onServiceResponse, and implements View.OnClickListener for the back arrow and the
 * done label.
 */
public class Stock extends AppCompatActivity implements RetrofitResponse, View.OnClickListener {
    TextView tv_title, tvLoad, tvDone, tvOtp, tvAssignStock, tvnoData;
    TabLayout mTabLayout;
    ImageView iv_arrow, ivSearch;
    ProgressBar progress;
    StockAdapter adapter;
    SelectVehicleAdapter selectVehicleAdapter;
    /**
     * Paging window sent as iDisplayStart and iDisplayLength: dispStart is the offset of the next
     * page and length is the page size, reset to 0 and 10 whenever the filter changes.
     */
    int dispStart, length;
    private EditText edSearch;
    private RecyclerView rvRecycler, rvHistory;
    Spinner spStatus, spChildDealer;

    /**
     * Rows shown in rvHistory. The list grows page by page when "load more" is tapped and is
     * cleared on a tab or status change, or when a reply arrives while flag is 1.
     */
    ArrayList<HistoryModel> historyList = new ArrayList<>();
    ArrayList<VehicleModel> list = new ArrayList<>();
    /**
     * When flag is 1, the next list reply replaces historyList instead of appending to it. A
     * search or a status change sets it to 1, and only the "load more" click sets it back to 0.
     */
    int flag = 0, checkFlag = 0;
    FloatingActionButton faButton;

    /**
     * Spinner labels in spinner order. MySpinner sends the same strings as the status filter, and
     * an incoming "statusValue" extra is matched against them ignoring case.
     */
    String[] status = {"Sim Activated", "Sent for sim pre activation", "outstock"};
    /**
     * statusValue is sent as &status= and PlanForYear as &PlanForYear=. The plan is "OLD" or "NEW"
     * from the selected tab, or empty for the outstock status.
     */
    String statusValue = "", PlanForYear = "OLD";
    TextView tvSimActivatedOne, tvSimActivatedTwo, tvSimSentPreOne, tvSimSentPreTwo;

    /**
     * dateDifference and daysLeftt are scratch results written by printDifference and copied into
     * the current row straight after the call. dealerId holds the dealer picked in the assign
     * dialog.
     */
    String dateDifference = "", daysLeftt = "", dealerId = "";
    Dialog dialog;
    Spotlight spotlight;

    /**
     * IMEIs of the ticked rows, as the service sends them. The same list object is handed to
     * StockAdapter and is posted by assignIMEI.
     */
    ArrayList<String> imeiList = new ArrayList<>();
    /**
     * dealerList holds the spinner labels, with the "Select Dealer" placeholder at index 0.
     * dealerModellist holds the matching dealers, so label i+1 belongs to model i.
     */
    ArrayList<String> dealerList = new ArrayList<>();
    ArrayList<ViewChildModel> dealerModellist = new ArrayList<>();
    ArrayList<IMEIModel> imeiModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);

        initVies();
    }

    /**
     * Binds the views, wires the listeners and sets the first page window to 0/10. Only the count
     * request is sent from here. The list itself is loaded through MySpinner once the spinner
     * reports its selection.
     */
    private void initVies() {

        dispStart = 0;
        length = 10;

        ivSearch = findViewById(R.id.ivSearch);
        tvSimActivatedOne = findViewById(R.id.tvSimActivatedOne);
        tvSimActivatedTwo = findViewById(R.id.tvSimActivatedTwo);
        tvSimSentPreOne = findViewById(R.id.tvSimSentPreOne);
        tvSimSentPreTwo = findViewById(R.id.tvSimSentPreTwo);

        iv_arrow = findViewById(R.id.iv_arrow);
        iv_arrow.setVisibility(View.VISIBLE);
        tvLoad = findViewById(R.id.tvLoad);
        tvDone = findViewById(R.id.tvDone);
        progress = findViewById(R.id.progress);
        spStatus = findViewById(R.id.spStatus);
        tvnoData = findViewById(R.id.tvnoData);
        edSearch = findViewById(R.id.edSearch);
        tvOtp = findViewById(R.id.tvOtp);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Stock");
        mTabLayout = findViewById(R.id.tabs);
        list = UploadDetail.list;
        faButton = findViewById(R.id.faButton);
        rvRecycler = findViewById(R.id.rvRecycler);
        rvHistory = findViewById(R.id.rvHistory);
        rvHistory.setVisibility(View.VISIBLE);

        faButton.setOnClickListener(view -> {
            Intent intent = new Intent(Stock.this, SelectMethod.class);
            startActivity(intent);
        });

        tvOtp.setOnClickListener(view -> {
            Intent intent = new Intent(Stock.this, EnterOTPmessage.class);
            startActivity(intent);
        });

        setupTabLayout();
        getCount();

        spStatus.setAdapter(new ArrayAdapter<String>(Stock.this, android.R.layout.simple_list_item_1, status));
        spStatus.setOnItemSelectedListener(new MySpinner());

        // The keyboard's search action runs the same query as the search icon. Returning true
        // marks the action as handled, so the keyboard does nothing more with it.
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

        // Preselects the spinner from the "statusValue" extra. setSelection triggers MySpinner,
        // which overwrites statusValue with the canonical label, resets the list and reloads it.
        // If no label matches, the spinner stays at position 0.
        if (getIntent().hasExtra("statusValue")) {
            statusValue = getIntent().getStringExtra("statusValue");
            for (int i = 0; i < status.length; i++) {
                if (status[i].equalsIgnoreCase(statusValue)) {
                    spStatus.setSelection(i);
                }
            }
        }

        iv_arrow.setOnClickListener(this);
        tvDone.setOnClickListener(this);
    }

    /**
     * Reselecting the current tab goes through the same handler as selecting it, so tapping the
     * active tab reloads the list from the first page.
     */
    private void setupTabLayout() {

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
     * For tvDone, assignDialog must run before getDealers. The dealer reply fills spChildDealer,
     * and only assignDialog binds that field to the new dialog's spinner.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_arrow:
                finish();
                break;
            case R.id.tvDone:
                assignDialog();
                getDealers();
                break;
        }
    }

    /**
     * Each tab resets paging to 0/10, drops the ticked IMEIs and the old rows, sets the plan, and
     * reloads. historyList is cleared here directly, so the reply appends to an empty list
     * whatever flag holds.
     */
    private void OnTabTapped(int position) {

        switch (position) {
            case 0:
                dispStart = 0;
                length = 10;
                rvHistory.setVisibility(View.GONE);
                tvLoad.setVisibility(View.VISIBLE);
                // Ticked IMEIs refer to rows of the list being discarded, so they are cleared
                // along with it.
                imeiList.clear();
                PlanForYear = "OLD";
                historyList.clear();
                progress.setVisibility(View.VISIBLE);
                getDetail();
                break;
            case 1:
                dispStart = 0;
                length = 10;
                rvHistory.setVisibility(View.GONE);
                tvLoad.setVisibility(View.VISIBLE);
                imeiList.clear();
                progress.setVisibility(View.VISIBLE);
                PlanForYear = "NEW";
                historyList.clear();
                getDetail();
                break;
        }
    }

    /**
     * Builds a body like {"dealerid": id, "boximeis": [{"IMEI": ...}, ...]}, with one entry per
     * ticked IMEI. Every capital "I" is removed from each value, so "I123" is sent as "123". The
     * reply is handled under REQ_ASSIGN_DEALER.
     */
    private void assignIMEI() {

        JSONObject mainObj = new JSONObject();
        JSONArray imeiArray = new JSONArray();

        try {
            mainObj.put("dealerid", dealerId);
            IMEIModel model = new IMEIModel();
            for (int i = 0; i < imeiList.size(); i++) {
                JSONObject objectNew = new JSONObject();
                objectNew.put("IMEI", imeiList.get(i).replace("I", ""));
                imeiArray.put(objectNew);
            }
            mainObj.put("boximeis", imeiArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new Retrofit2(Stock.this, Stock.this, Constant.REQ_ASSIGN_DEALER,
                "Service/AssignBoxToDealer", mainObj)
                .callMainServiceNew(false);
    }

    /**
     * Asks for the per-plan box counts of the customer id stored in preferences under "custId".
     * The reply fills the four summary labels.
     */
    private void getCount() {

        new Retrofit2(Stock.this, Stock.this, Constant.REQ_GET_STOCK_COUNT,
                "Service/getplancount?dealerId=" +
                        PreferenceFile.getInstance().getPreferenceData(Stock.this, "custId"))
                .callMainServiceNew(false);
    }

    /**
     * pos is an index into historyList, as reported by the adapter's top-up click. The IMEI loses
     * its capital "I" characters, as in assignIMEI, and the plan requested is always "1 Year".
     */
    private void topUp(int pos) {

        new Retrofit2(Stock.this, Stock.this, Constant.REQ_TOP_UP,
                "Service/Topup?IMEI=" + historyList.get(pos).getIMEI().replace("I", "") + "&plan=1 Year")
                .callMainServiceNew(false);
    }


    /**
     * Sends the list request for the current status, plan and customer. With an empty search box
     * it asks for the page at dispStart/length. With a term it asks for up to 1000 rows from
     * offset 0, with the term URL-encoded.
     */
    private void getDetail() {
        progress.setVisibility(View.VISIBLE);

        Log.e("TAGG_FLAG", flag + "");

        // A search term loads all matching records at once instead of paging
        if (edSearch.getText().toString().trim().equalsIgnoreCase("")) {
            new Retrofit2(Stock.this, Stock.this, Constant.REQ_HISTORY,
                    "Service/Boxstatus?custid=" +
                            PreferenceFile.getInstance().getPreferenceData(Stock.this, "custId") +
                            "&iDisplayStart=" + dispStart + "&iDisplayLength=" + length + "&sSearch=" +
                            edSearch.getText().toString().trim() + "&status=" + statusValue +
                            "&PlanForYear=" + PlanForYear)
                    .callMainServiceNew(false);
        } else {
            // Forces the reply to replace the list. flag then stays 1 until a "load more" click
            // resets it.
            flag = 1;
            new Retrofit2(Stock.this, Stock.this, Constant.REQ_HISTORY,
                    "Service/Boxstatus?custid=" +
                            PreferenceFile.getInstance().getPreferenceData(Stock.this, "custId") +
                            "&iDisplayStart=0&iDisplayLength=1000&sSearch=" +
                            Uri.encode(edSearch.getText().toString().trim()) + "&status=" + statusValue +
                            "&PlanForYear=" + PlanForYear)
                    .callMainServiceNew(false);
        }
    }


    /**
     * Runs for every request this screen sends, keyed by the request code given to Retrofit2. Each
     * case reads the body once with org.json, and a parse or read failure is only printed.
     */
    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {
        switch (requestCode) {
            case Constant.REQ_HISTORY:
                try {
                    rvHistory.setVisibility(View.VISIBLE);
                    tvLoad.setVisibility(View.VISIBLE);
                    if (response.isSuccessful()) {
                        // flag 1 means this reply is a fresh result set. Otherwise it is the next
                        // page and is appended to the rows already shown.
                        if (flag == 1) {
                            Log.e("EnterInFlag", "yess");
                            historyList.clear();
                        }
                        Log.e("historyList", historyList.size() + "");
                        tvnoData.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        Log.e("imeiList-->", imeiList.size() + "");

                        JSONObject completeJson = new JSONObject(response.body().string());
                        // The server's total row count for the query. It is compared with
                        // historyList.size() below to decide whether "load more" stays visible.
                        int total = completeJson.getInt("iTotalRecords");

                        JSONObject jsonObject1 = completeJson.getJSONObject("aaData");
                        JSONArray jsonArray = jsonObject1.getJSONArray("subvehdocs");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            HistoryModel model = new HistoryModel();
                            Log.e("Model_IMEI", jsonObject.getString("IMEI"));
                            model.setVehName(jsonObject.getString("vehName"));
                            model.setIMEI(jsonObject.getString("IMEI"));
                            model.setVehicleType(jsonObject.getString("vehicleType"));
                            model.setStatus(jsonObject.getString("status"));
                            model.setTopup(jsonObject.getString("topup"));
                            // Records the plan that is selected when the reply arrives, which is
                            // the plan the request was sent with unless the tab changed in
                            // between.
                            model.setYearStatus(PlanForYear);
                            model.setDealerId(jsonObject.getString("dealerid"));
                            model.setDealerName(jsonObject.getString("dealerName"));

                            Log.e("Model_IMEI_AGAIN", jsonObject.getString("IMEI"));

                            try {
                                Date c = Calendar.getInstance().getTime();
                                System.out.println("Current time => " + c);
                                // Today is formatted as MM/dd/yyyy and parsed back, so date1 is
                                // today at midnight and whole-day differences come out even.
                                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                                String formattedDate = df.format(c);
                                Log.e("formattedDate", formattedDate);

                                // Rows without a validDate keep no valid date, day difference or
                                // days-left value.
                                if (!jsonObject.isNull("validDate")
                                        && !jsonObject.getString("validDate").equalsIgnoreCase("")) {
                                    // Only the first space-separated token is kept, which drops
                                    // any time part after the date.
                                    StringTokenizer token = new StringTokenizer(jsonObject.getString("validDate"), " ");

                                    String validDate = token.nextToken();
                                    model.setValidDate(validDate);

                                    Date date1 = df.parse(formattedDate);
                                    int len = validDate.length();
                                    Calendar calendar = Calendar.getInstance();
                                    int year = calendar.get(Calendar.YEAR);
                                    String yearString = String.valueOf(year);
                                    // Same month and day as the valid date, but in the current year
                                    String cutDate = validDate.substring(0, len - 4) + yearString;
                                    Date date2 = df.parse(cutDate);
                                    Log.e("formattedDate", formattedDate);
                                    Log.e("validDate", cutDate);

                                    // Sets dateDifference to today minus this year's anniversary
                                    // in whole days, and daysLeftt to 30 minus that. An
                                    // anniversary 10 days ago gives "10" and "20". One 5 days
                                    // ahead gives "-5" and "35".
                                    printDifference(date1, date2);
                                    model.setDateDifference(dateDifference);
                                    model.setDaysLeft(daysLeftt);
                                }
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }

                            historyList.add(model);
                        }

                        // The "no data" label is shown only when nothing has been collected at
                        // all, counting earlier pages.
                        if (historyList.size() == 0) {
                            tvnoData.setVisibility(View.VISIBLE);
                        }

                        Log.e("LIST_SIZE", historyList.size() + "");
                        for (int i = 0; i < historyList.size(); i++) {
                            Log.e("Position", i + "");
                            Log.e("IMEIS", historyList.get(i).getIMEI());
                        }

                        // The adapter is rebuilt on every page with the whole list and scrolled to
                        // dispStart, so after the second page (dispStart 10) row 10, the first new
                        // row, is in view.
                        rvHistory.setLayoutManager(new LinearLayoutManager(this));
                        rvHistory.setNestedScrollingEnabled(true);
                        adapter = new StockAdapter(this, historyList, imeiList);
                        rvHistory.setAdapter(adapter);
                        rvHistory.scrollToPosition(dispStart);
                        // With 25 records in total, the list holds 10, 20 and then 25 rows. Only
                        // after the third page do the counts match, and the "load more" label is
                        // hidden.
                        if (total == historyList.size()) {
                            tvLoad.setVisibility(View.GONE);
                        } else {
                            tvLoad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tvLoad.setVisibility(View.VISIBLE);
                                    progress.setVisibility(View.VISIBLE);
                                    // Moves the window forward by one page of ten. 0/10 becomes
                                    // 10/10, then 20/10. checkFlag is set but is never read in
                                    // this class.
                                    dispStart = dispStart + length;
                                    flag = 0;
                                    checkFlag = 1;
                                    Log.e("VALUEEE", dispStart + "*****" + length);
                                    getDetail();
                                }
                            });
                        }

                        // Ticking adds the row's IMEI and unticking removes the first equal entry.
                        // The first tick, taking the list from empty to one, plays the spotlight
                        // hint on the done label. tvDone is visible while at least one IMEI is
                        // ticked.
                        adapter.onItemSelectedListener(new StockAdapter.MyClickListener() {
                            @Override
                            public void onCheckClick(int position, View v) {
                                CheckBox cb = (CheckBox) v;
                                if (cb.isChecked()) {
                                    imeiList.add(historyList.get(position).getIMEI());
                                    if (imeiList.size() == 1) {
                                        spotsGuide();
                                    }
                                }
                                if (!cb.isChecked()) {
                                    imeiList.remove(historyList.get(position).getIMEI());
                                }
                                if (imeiList.size() > 0) {
                                    tvDone.setVisibility(View.VISIBLE);
                                } else {
                                    tvDone.setVisibility(View.GONE);
                                }
                                Log.e("IMEI_LIST", imeiList.toString());
                            }

                            @Override
                            public void onTopupClick(int position, View v) {
                                Log.e("TopupClick-->", "Yess");
                                // position is passed straight to topUp as an index into
                                // historyList.
                                topUp(position);
                            }
                        });

                    } else {
                        // On an unsuccessful reply, historyList and the adapter stay as they were
                        // and an alert is shown instead.
                        progress.setVisibility(View.GONE);
                        Constant.alertDialog(Stock.this, "Data not found");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // Each count is read with getString, so a missing key throws before any label is set,
            // and all four labels keep their old text.
            case Constant.REQ_GET_STOCK_COUNT:
                if (response.isSuccessful()) {
                    try {
                        JSONObject responseBody = new JSONObject(response.body().string());

                        String SimActivatedOneYear = responseBody.getString("SimActivatedOneYear");
                        String OutStock = responseBody.getString("OutStock");
                        String SimActivatedTwoYear = responseBody.getString("SimActivatedTwoYear");
                        String SimSentForPreActivationOneYear = responseBody.getString("SimSentForPreActivationOneYear");
                        String SimSentForPreActivationTwoYear = responseBody.getString("SimSentForPreActivationTwoYear");

                        tvSimActivatedOne.setText("One Year Activated: " + SimActivatedOneYear);
                        tvSimActivatedTwo.setText("Two Year Activated: " + SimActivatedTwoYear);
                        tvSimSentPreOne.setText("Pre-activation 1 Year: " + SimSentForPreActivationOneYear);
                        tvSimSentPreTwo.setText("Pre-activation 2 Year: " + SimSentForPreActivationTwoYear);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // A successful top-up only shows a toast. The list is not reloaded, so row values stay
            // as last fetched.
            case Constant.REQ_TOP_UP:
                if (response.isSuccessful()) {
                    Toast.makeText(this, "Top-Up Subscribed", Toast.LENGTH_SHORT).show();
                }
                break;
            case Constant.REQ_GET_VIEW_CHILD:
                try {
                    dealerList.clear();
                    dealerModellist.clear();
                    // The placeholder goes in first so that spinner position i+1 maps to
                    // dealerModellist index i.
                    dealerList.add(0, "Select Dealer");
                    // A failed request has no body and is read as an empty reply.
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body().string() : "{}");
                    // With the empty "{}" reply, reading aaData throws JSONException, so no
                    // adapter is set on the dialog spinner for that reply.
                    JSONArray jsonArray = jsonObject.getJSONArray("aaData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ViewChildModel model = new ViewChildModel();
                        model.setDealerId(jsonObject1.getString("dealerId"));
                        model.setDealerAddress(jsonObject1.getString("dealerAddress"));
                        model.setDealerName(jsonObject1.getString("dealerName"));
                        model.setMobileNo(jsonObject1.getString("mobileNo"));
                        model.setEmailId(jsonObject1.getString("emailId"));
                        model.setUsername(jsonObject1.getString("userName"));
                        dealerList.add(jsonObject1.getString("dealerName"));
                        dealerModellist.add(model);
                        // Runs once per dealer, so the last call leaves the spinner with the full
                        // list. With zero dealers it never runs, and the dialog spinner gets no
                        // adapter.
                        spinDealers();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // On success the dialog stored in the field is closed, the ticked IMEIs are cleared,
            // and the adapter is told to rebind, since it shares that same imeiList.
            case Constant.REQ_ASSIGN_DEALER:
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    Toast.makeText(this, "Stock assign successfully.", Toast.LENGTH_SHORT).show();
                    imeiList.clear();
                    tvDone.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Each position resets paging to 0/10, clears the ticked IMEIs and the rows, sets flag to 1
     * and reloads. These status strings must equal the labels in status for the extra matching in
     * initVies to agree.
     */
    private class MySpinner implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (position == 0) {
                imeiList.clear();
                progress.setVisibility(View.VISIBLE);
                tvLoad.setVisibility(View.VISIBLE);
                // Positions 0 and 1 take the plan from the selected tab and show the tabs. A tab
                // position other than 0 or 1 leaves PlanForYear unchanged.
                if (mTabLayout.getSelectedTabPosition() == 0) {
                    PlanForYear = "OLD";
                }
                if (mTabLayout.getSelectedTabPosition() == 1) {
                    PlanForYear = "NEW";
                }
                historyList.clear();
                mTabLayout.setVisibility(View.VISIBLE);

                statusValue = "Sim Activated";
                dispStart = 0;
                length = 10;
                flag = 1;
                getDetail();
            }

            if (position == 1) {
                imeiList.clear();
                tvLoad.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);

                if (mTabLayout.getSelectedTabPosition() == 0) {
                    PlanForYear = "OLD";
                }
                if (mTabLayout.getSelectedTabPosition() == 1) {
                    PlanForYear = "NEW";
                }
                historyList.clear();
                mTabLayout.setVisibility(View.VISIBLE);

                statusValue = "Sent for sim pre activation";
                dispStart = 0;
                length = 10;
                flag = 1;
                getDetail();
            }

            if (position == 2) {
                imeiList.clear();
                tvLoad.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);

                historyList.clear();
                statusValue = "outstock";
                PlanForYear = "";
                // Outstock rows are not split by plan, so the tabs are hidden and an empty plan is
                // sent.
                mTabLayout.setVisibility(View.GONE);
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

    /**
     * Splits startDate minus endDate into days, hours, minutes and seconds by repeated division
     * and remainder. Only the day count is stored. Integer division truncates toward zero, so a
     * gap of minus 36 hours counts as -1 day.
     */
    public void printDifference(Date startDate, Date endDate) {

        //milliseconds
        long different = startDate.getTime() - endDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        dateDifference = String.valueOf(elapsedDays);
        // Days left in a 30-day window from the anniversary. The value goes above 30 when the
        // anniversary is still ahead this year.
        daysLeftt = String.valueOf(30 - elapsedDays);
        Log.e("DAYS-->", String.valueOf(elapsedDays));
    }

    /**
     * Queues filePath with the system DownloadManager and saves it in the public Downloads folder,
     * named with the current time in milliseconds.
     */
    private void downloadAssignment(String filePath) {
        Log.e("TAG-->", filePath);
        Toast.makeText(this, "Your file is downloading in status bar.", Toast.LENGTH_SHORT).show();
        Uri uri = Uri.parse(filePath);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription("");
        request.setTitle("Download File");
        // On API 11 and above, the file is offered to the media scanner and the notification stays
        // visible after the download completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                String.valueOf(System.currentTimeMillis()));

        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    /**
     * Creates a new dialog on each call and stores it in dialog and its spinner in spChildDealer,
     * so the dealer reply and the assign success handler both act on the most recent dialog.
     */
    public void assignDialog() {

        dialog = new Dialog(Stock.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(Stock.this).inflate(R.layout.spinner_dialog, null);
        dialog.setContentView(dialogView);

        spChildDealer = dialogView.findViewById(R.id.spChildDealer);
        tvAssignStock = dialogView.findViewById(R.id.tvAssignStock);

        // The window size is set after setContentView so the dialog spans the full screen width.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        tvAssignStock.setOnClickListener(view -> {
            try {
                // If the spinner has no adapter or no items, getSelectedItem returns null. The
                // resulting exception is caught below, so the click then does nothing.
                if (spChildDealer.getSelectedItem().toString().equals("Select Dealer")) {
                    Constant.alertDialog(Stock.this, "Please select dealer to assign stock");
                } else {
                    assignIMEI();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Puts dealerList into the dialog spinner and updates dealerId on each real selection.
     * Choosing the placeholder leaves dealerId as it was.
     */
    public void spinDealers() {
        spChildDealer.setAdapter(CustSpinnerAdapter.getAdapter(this, dealerList));
        spChildDealer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                TextView selectedText = (TextView) view;
                // Position 0 is the "Select Dealer" placeholder, so dealer models are offset by one
                if (!spChildDealer.getSelectedItem().equals("Select Dealer")) {
                    dealerId = dealerModellist.get(spChildDealer.getSelectedItemPosition() - 1).getDealerId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Asks for the current customer's child dealers in a single page of up to 1000000 rows. The
     * customer id is sent as dealerId, and the reply is parsed under REQ_GET_VIEW_CHILD.
     */
    private void getDealers() {
        new Retrofit2(Stock.this, Stock.this, Constant.REQ_GET_VIEW_CHILD,
                "Service/ViewDealerChild?sEcho=0" +
                        "&iDisplayStart=0" +
                        "&iDisplayLength=1000000" +
                        "&sSearch=" +
                        "&dealerId=" +
                        PreferenceFile.getInstance().getPreferenceData(Stock.this, "custId"))
                .callMainServiceNew(false);
    }

    /**
     * Shows a one-target spotlight, a 200-pixel circle placed 30 pixels from the right edge and 80
     * pixels from the top, with a 10 ms animation. A touch outside it closes the hint.
     */
    private void spotsGuide() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        SimpleTarget firstTarget = new SimpleTarget.Builder(this)
                .setPoint(width - 30, 80f)
                .setShape(new Circle(200f))
                .setTitle("Assign to Dealer")
                .setDescription("Click here to select dealer to assign stock.")
                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                    @Override
                    public void onStarted(SimpleTarget target) {
                    }

                    @Override
                    public void onEnded(SimpleTarget target) {
                    }
                })
                .build();

        Spotlight.with(Stock.this)
                .setOverlayColor(R.color.background)
                .setDuration(10L)
                .setAnimation(new DecelerateInterpolator(2f))
                .setTargets(firstTarget)
                .setClosedOnTouchedOutside(true)
                .setOnSpotlightStateListener(new OnSpotlightStateChangedListener() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onEnded() {

                    }
                })
                .start();
    }
}
