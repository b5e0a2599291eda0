/*
 * Shows a list of box ids received through the launching intent's "list" extra and lets the user
 * drop entries before submitting them. Every change to the list is followed by joinBoxIds, which
 * keeps finalList in step as one comma-separated string. Submit opens a dialog whose two choices
 * set year to "OLD" or "NEW" and then call postData. postData sends the dealer id, the joined ids
 * and the year to the "Service/PreActivationRequest" endpoint through Retrofit2. A successful
 * reply is reported in onServiceResponse, which shows an alert leading to Dashboard.
 */
package net.briverix.blackboxservice;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.List;

import net.briverix.blackboxservice.adapters.SimPreActivationAdapter;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class PreActivationBox extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {

    /**
     * The same list reference is handed to the adapter, so removals here and the adapter's
     * notifications must stay in step.
     */
    List<String> list;
    private RecyclerView rvRecycler;
    TextView tvMessage, tvOne, tvTwo, tvSubmit;
    SimPreActivationAdapter adapter;
    /**
     * Holds null until joinBoxIds first runs, and keeps its last value if a later join fails.
     */
    String finalList;
    Dialog dialog;
    /**
     * Empty until a dialog button sets it, which happens just before postData reads it.
     */
    String year = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_activation_box);

        // initViews must come first because getListData uses rvRecycler.
        initViews();
        getListData();
    }

    private void initViews() {
        rvRecycler = findViewById(R.id.rvRecycler);
        tvOne = findViewById(R.id.tvOne);
        tvTwo = findViewById(R.id.tvTwo);

        tvSubmit = findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
    }

    private void getListData() {
        list = getIntent().getStringArrayListExtra("list");

        rvRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimPreActivationAdapter(this, list);
        rvRecycler.setAdapter(adapter);
        // A cross click removes that row from the shared list and then rebuilds finalList so the
        // submitted ids match what is on screen.
        adapter.onItemSelectedListener(new SimPreActivationAdapter.MyClickListener() {
            @Override
            public void onCrossClick(int position, View v) {
                list.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyDataSetChanged();
                joinBoxIds();
            }
        });
        // Builds finalList for the untouched list so that a submit with no removals still sends
        // every id.
        joinBoxIds();

    }

    private void postData() {
        JSONObject object = new JSONObject();
        try {
            // The dealer id is the value stored under the preference key "custId".
            object.put("DealerId", PreferenceFile.getInstance().getPreferenceData(this, "custId"));
            // BoxIds is the comma-joined string from joinBoxIds, not a JSON array.
            object.put("BoxIds", finalList);
            object.put("PlanForYear", year);
            // Without a connection the method returns without sending. The reply arrives in
            // onServiceResponse under REQ_SUBMIT_PRE_REQUEST.
            if (Constant.isInternetAvailable(this))
                new Retrofit2(this, this, Constant.REQ_SUBMIT_PRE_REQUEST, "Service/PreActivationRequest", object).callMainServiceNew(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // Joins the non-empty box ids into one comma-separated string
    private void joinBoxIds() {
        try {
            StringBuilder joinedIds = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                // Each entry is tested before it is trimmed, so an entry of only spaces passes and
                // adds an empty field between commas.
                if (!list.get(i).equalsIgnoreCase("")) {
                    joinedIds.append(list.get(i).trim());
                    joinedIds.append(",");
                }
            }
            // With no non-empty entry the builder stays empty, so there is no trailing comma to
            // drop. Cutting one more character would throw.
            if (joinedIds.length() == 0) {
                finalList = String.valueOf(joinedIds).substring(
                        0, String.valueOf(joinedIds).length());
            } else {
                // Drops the single trailing comma, so "A1,B2," becomes "A1,B2".
                finalList = String.valueOf(joinedIds).substring(
                        0, String.valueOf(joinedIds).length() - 1);
            }
        } catch (Exception e) {
            // Any exception leaves finalList holding its previous value.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                // Submit does not post directly; only a year choice in the dialog triggers
                // postData.
                showYearDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public void onServiceResponse(int code, Response<ResponseBody> response) {
        // The request code is not checked, and responses that are not successful produce no
        // message.
        if (response.isSuccessful()) {
            Constant.alertWithIntent(this, "Data Submit Successfully", Dashboard.class);
        }
    }

    public void showYearDialog() {
        dialog = new Dialog(PreActivationBox.this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // The no-title feature must be requested before setContentView, or the dialog window
        // rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(PreActivationBox.this);
        View dialoglayout = inflater.inflate(R.layout.dialog_year, null);

        // These assignments replace the tvOne and tvTwo views found in initViews with the dialog's
        // own views.
        tvMessage = dialoglayout.findViewById(R.id.tvMessage);
        tvOne = dialoglayout.findViewById(R.id.tvOne);
        tvTwo = dialoglayout.findViewById(R.id.tvTwo);


        dialog.setContentView(dialoglayout);

        tvOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the request is sent with year set to "OLD".
                year = "OLD";
                dialog.dismiss();
                postData();
            }
        });

        tvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year = "NEW";
                dialog.dismiss();
                postData();
            }
        });

        // Sets the window to full width with wrapping height; this is done after setContentView so
        // the content is already attached.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside the dialog do not close it, but the back key still can because the
        // dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }
}
