/*
 * Collects a payment for the customer stored under the preference key "custId", for the amount
 * passed in the "amount" intent extra. On creation it requests that customer's billing details,
 * using a seconds-based timestamp as the bill number, and keeps them in fields when the response
 * arrives. Tab 0 is the offline mode, where a cash, cheque or netbanking radio choice shows the
 * matching inputs, and tab 1 is the online mode. Submit always posts the form plus
 * UploadDetail.postlist to "Service/SubmitData". In online mode it also opens WebViewActivity at
 * once with gateway parameters and the billing fields, which are still null if the billing
 * response has not come back.
 */
package net.briverix.blackboxservice;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Calendar;

import net.briverix.blackboxservice.payment.ServiceUtility;
import net.briverix.blackboxservice.payment.WebViewActivity;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class PaymentListActivity extends AppCompatActivity implements View.OnClickListener, RetrofitResponse, View.OnTouchListener {
    TabLayout mTabLayout;

    LinearLayout llOffline, llOnline;
    TextInputLayout  TILChequeNo, TILBankName, TILNetBanking;
    DatePicker picker;
    TextInputLayout TILChequeDate;
    /**
     * Seconds since the epoch taken once in initViews, for example 12,345,678 ms gives "12345"; it
     * is both the billno sent in getBillDetail and the order_id sent to the gateway.
     */
    String ts;
    Long tsLong;


    TextView tvSubmit, tvOnlineamount;


    private EditText edChequeNo, edChequeDate, edBankName, edNetBanking, edRemarks, edCustId, edAmount;

    RadioGroup rgGroup;
    RadioButton rbCheque, rbCash, rbNetbanking;
    /**
     * amount comes from the intent; paymentMode is "offline" or "online" and is set by the tabs;
     * offlinemode is "cash", "cheque" or "netbanking" and is set by the radio group. PostData
     * reads all three.
     */
    String amount = "", paymentMode = "", offlinemode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_list);

        initViews();
        setupTabLayout();
    }


    private void initViews() {

        tsLong = System.currentTimeMillis() / 1000;
        ts = tsLong.toString();

        mTabLayout = findViewById(R.id.tabs);
        llOffline = findViewById(R.id.llOffline);
        TILChequeNo = findViewById(R.id.TILChequeNo);
        TILBankName = findViewById(R.id.TILBankName);
        TILNetBanking = findViewById(R.id.TILNetBanking);
        TILChequeDate=findViewById(R.id.TILChequeDate);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvOnlineamount = findViewById(R.id.tvOnlineamount);
        llOnline = findViewById(R.id.llOnline);

        edChequeNo = findViewById(R.id.edChequeNo);
        edChequeDate = findViewById(R.id.edChequeDate);
        edBankName = findViewById(R.id.edBankName);
        edNetBanking = findViewById(R.id.edNetBanking);


        edRemarks = findViewById(R.id.edRemarks);
        edCustId = findViewById(R.id.edCustId);
        edAmount = findViewById(R.id.edAmount);


        rgGroup = findViewById(R.id.rgGroup);
        rbCheque = findViewById(R.id.rbCheque);
        rbCash = findViewById(R.id.rbCash);
        rbNetbanking = findViewById(R.id.rbNetbanking);

        edCustId.setText(PreferenceFile.getInstance().getPreferenceData(this, "custId"));

        // Cash is checked before the listener is attached, so the listener does not run for it,
        // and offlinemode is set to "cash" by hand below to match.
        rbCash.setChecked(true);
        edChequeNo.setVisibility(View.GONE);
        edChequeDate.setVisibility(View.GONE);
        edBankName.setVisibility(View.GONE);
        edNetBanking.setVisibility(View.GONE);

        amount = getIntent().getStringExtra("amount");
        edAmount.setText(amount);
        // The online tab shows the same amount with a rupee sign, for example "500" shows as "₹
        // 500".
        tvOnlineamount.setText("₹ " + amount);
        offlinemode = "cash";

        // Each mode shows only its own inputs. Hidden inputs keep any text they already hold, and
        // PostData sends all of them whatever the mode.
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbCash:
                        offlinemode = "cash";
                        edChequeNo.setVisibility(View.GONE);
                        edChequeDate.setVisibility(View.GONE);
                        edBankName.setVisibility(View.GONE);
                        TILBankName.setVisibility(View.GONE);
                        edNetBanking.setVisibility(View.GONE);
                        TILNetBanking.setVisibility(View.GONE);
                        TILChequeNo.setVisibility(View.GONE);
                        TILChequeDate.setVisibility(View.GONE);

                        break;

                    case R.id.rbCheque:
                        offlinemode = "cheque";

                        edChequeNo.setVisibility(View.VISIBLE);
                        TILChequeNo.setVisibility(View.VISIBLE);
                        TILChequeDate.setVisibility(View.VISIBLE);
                        edChequeDate.setVisibility(View.VISIBLE);
                        edBankName.setVisibility(View.VISIBLE);
                        TILNetBanking.setVisibility(View.GONE);
                        TILBankName.setVisibility(View.VISIBLE);
                        edNetBanking.setVisibility(View.GONE);
                        break;

                    case R.id.rbNetbanking:
                        offlinemode = "netbanking";
                        edChequeNo.setVisibility(View.GONE);
                        TILChequeNo.setVisibility(View.GONE);
                        edChequeDate.setVisibility(View.GONE);
                        edBankName.setVisibility(View.GONE);
                        TILBankName.setVisibility(View.GONE);
                        edNetBanking.setVisibility(View.VISIBLE);
                        TILNetBanking.setVisibility(View.VISIBLE);
                        TILChequeDate.setVisibility(View.GONE);

                        break;
                }
            }
        });

        // Matches tab 0 being the starting tab.
        paymentMode = "offline";

        tvSubmit.setOnClickListener(this);
        edChequeDate.setOnTouchListener(this);
        // The billing request starts on creation so that its fields can be ready before Pay Now is
        // pressed.
        getBillDetail();

    }


    private void setupTabLayout() {

        // Reselecting a tab also calls OnTabTapped, so tapping the current tab clears what was
        // typed as well.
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
     * Both tabs clear the cheque, bank, netbanking and remarks inputs, then set the mode, the
     * button label and which panel shows. Positions other than 0 and 1 change nothing.
     */
    private void OnTabTapped(int po) {

        switch (po) {
            case 0:

                edChequeNo.setText("");
                edChequeDate.setText("");
                edBankName.setText("");
                edNetBanking.setText("");


                edRemarks.setText("");
                tvSubmit.setText("SUBMIT");
                paymentMode = "offline";
                llOffline.setVisibility(View.VISIBLE);
                llOnline.setVisibility(View.GONE);


                break;

            case 1:

                edChequeNo.setText("");
                edChequeDate.setText("");
                edBankName.setText("");
                edNetBanking.setText("");


                edRemarks.setText("");
                tvSubmit.setText("PAY NOW");
                paymentMode = "online";
                llOffline.setVisibility(View.GONE);
                llOnline.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubmit:

                // Offline mode only posts the data. Online mode posts it and then opens the
                // gateway screen at once, without waiting for the post's response.
                if (paymentMode.equalsIgnoreCase("offline")) {

                    PostData();

                } else {

                    PostData();
                    onlinePayGateway();

                }
                break;


        }

    }

    /**
     * Filled from the REQ_GET_BILL_DETAIL response and null until then; passed to the gateway as
     * billing_name, billing_address and the other billing extras.
     */
    String Billing_Name, address, city, state, PostalCode, Country, mobile, email;

    private void getBillDetail() {
        // The query is built by plain concatenation, for example custId "12", amount "500" and ts
        // "12345" give "...?custid=12&amount=500&billno=12345".
        new Retrofit2(this, this, Constant.REQ_GET_BILL_DETAIL, "InvoiceAPI/GetInitPayDetails?custid=" + PreferenceFile.getInstance().getPreferenceData(this, "custId") + "&amount=" + amount + "&billno=" + ts).callService2(false);
    }

    private void onlinePayGateway() {
        String accessCode ="YOUR_ACCESS_CODE" ;
        String merchnatid ="YOUR_MERCHANT_ID" ;
        String currencycode ="INR";
        // The redirect and cancel addresses are the same response handler page.
        String redirecturl = "https://payments.example/AspxPages/ccavResponseHandler.aspx";
        String canceltul = "https://payments.example/AspxPages/ccavResponseHandler.aspx";
        String accesscodeurl = "https://payments.example/AspxPages/GetRSA.aspx";

        Log.e("ts-->",ts);

        // If any of these values is empty, nothing opens and no message is shown.
        if (!(accessCode.equals ( "" ) || merchnatid.equals ( "" ) || currencycode.equals ( "" ) || amount.equals ( "" ))) {

            Intent intent = new Intent(PaymentListActivity.this,WebViewActivity.class);

            intent.putExtra("access_code", String.valueOf(ServiceUtility.chkNull(accessCode)));
            intent.putExtra("merchant_id", String.valueOf(ServiceUtility.chkNull(merchnatid)));
            // The order id is ts, the same value sent as billno, so the gateway order matches the
            // bill requested on creation.
            intent.putExtra("order_id", String.valueOf(ServiceUtility.chkNull(ts)));
            intent.putExtra("currency", String.valueOf(ServiceUtility.chkNull(currencycode)));
            intent.putExtra("amount", String.valueOf(ServiceUtility.chkNull(amount)));

            intent.putExtra("redirect_url", String.valueOf(ServiceUtility.chkNull(redirecturl)));
            intent.putExtra("cancel_url", String.valueOf(ServiceUtility.chkNull(canceltul)));
            intent.putExtra("rsa_key_url", String.valueOf(ServiceUtility.chkNull(accesscodeurl)));

            intent.putExtra("billing_name", String.valueOf(ServiceUtility.chkNull(Billing_Name)));
            intent.putExtra("billing_address", String.valueOf(ServiceUtility.chkNull(address)));
            intent.putExtra("billing_city", String.valueOf(ServiceUtility.chkNull(city)));
            intent.putExtra("billing_zip", String.valueOf(ServiceUtility.chkNull(PostalCode)));
            intent.putExtra("billing_state", String.valueOf(ServiceUtility.chkNull(state)));
            intent.putExtra("billing_country", String.valueOf(ServiceUtility.chkNull(Country)));
            intent.putExtra("billing_tel", String.valueOf(ServiceUtility.chkNull(mobile)));
            intent.putExtra("billing_email", String.valueOf(ServiceUtility.chkNull(email)));
            // A fixed tag sent in merchant_param1 with every payment from this screen.
            intent.putExtra("merchant_param1", "bbService");


            startActivity ( intent );

        }

    }

    /**
     * Builds the submit body from the customer id, amount, remarks and mode. offlineMode is filled
     * only in offline mode and is empty otherwise, while the cheque, date, bank and netbanking
     * texts are always included. A JSONException is only printed, and then nothing is sent.
     */
    private void PostData() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("custId", PreferenceFile.getInstance().getPreferenceData(this, "custId"));
            jsonObj.put("amount", amount);
            jsonObj.put("remarks", edRemarks.getText().toString());
            jsonObj.put("paymentMode", paymentMode);


            if (paymentMode.equalsIgnoreCase("offline")) {
                jsonObj.put("offlineMode", offlinemode);
            } else {
                jsonObj.put("offlineMode", "");
            }


            jsonObj.put("chequeNo", edChequeNo.getText().toString());
            jsonObj.put("chequeDate", edChequeDate.getText().toString());
            jsonObj.put("bank", edBankName.getText().toString());
            jsonObj.put("netBankingDetails", edNetBanking.getText().toString());

            Log.e("TAG_SIZE", "" + UploadDetail.postlist.size());
            Gson gson = new Gson();
            // Gson turns the list into JSON text, and parsing it back into a JSONArray nests it as
            // a real array under "subvehdocs" instead of a quoted string.
            String jsonString = gson.toJson(UploadDetail.postlist);
            jsonObj.put("subvehdocs", new JSONArray(jsonString));

            new Retrofit2(this, this, Constant.REQ_SUBMIT_PAYMENT, "Service/SubmitData", jsonObj).callService2(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {

        switch (requestCode) {

            case Constant.REQ_GET_BILL_DETAIL:
                try {
                    // getString throws JSONException on a missing key and stops the assignments.
                    // For example, a body without "city" leaves Billing_Name and address set but
                    // city, state, PostalCode, mobile, Country and email still null.
                    JSONObject object = new JSONObject(response.body().string());
                    Billing_Name = object.getString("Billname");
                    address = object.getString("address");
                    city = object.getString("city");
                    state = object.getString("state");
                    PostalCode = object.getString("PostalCode");
                    mobile = object.getString("mobile");
                    Country = object.getString("Country");
                    email = object.getString("email");


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;

            case Constant.REQ_SUBMIT_PAYMENT:
                // The success alert shows as soon as this response is delivered; the body is not
                // read.
                Constant.alertDialog(this, "Data Submit Successfully");

                break;
            default:
                break;

        }

    }

    private void datepicker() {


        final Calendar min = Calendar.getInstance();
        min.add(Calendar.YEAR, -13);
        min.getTime();

        final Calendar c = Calendar.getInstance();
        // The dialog opens on today's date.
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day


        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(PaymentListActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Months from the picker start at 0, so monthOfYear 8 becomes "09" and 9
                        // becomes "10". Days below 10 get a leading zero, so day 5 with
                        // monthOfYear 8 produces "05-09-" followed by the year.
                        String m = monthOfYear < 9 ? "0" + (monthOfYear + 1) : String.valueOf(monthOfYear + 1);
                        String d = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                        edChequeDate.setText(d + "-" + m + "-" + String.valueOf(year));

                    }
                }, mYear, mMonth, mDay);


        this.picker = datePickerDialog.getDatePicker();


        datePickerDialog.show();
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.edChequeDate:
                // A tap brings a press and a release; the picker opens once, on the release.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    datepicker();
                }
                break;
        }
        // Returning true consumes every touch on the date field, so it never takes focus or opens
        // a keyboard, and the date can be set only through the picker.
        return true;
    }
}
