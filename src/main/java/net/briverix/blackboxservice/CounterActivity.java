/*
 * Shows device counts for each stage as a two-column grid of tiles for the stored dealer.
 * initViews fills six fixed headings, then requests the counts using the saved "custId" as
 * dealerid. onServiceResponse reads six matching fields and builds the adapter from the two lists.
 * The lists pair up by index, so heading i labels count i.
 */
package net.briverix.blackboxservice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import net.briverix.blackboxservice.adapters.CounterStatusAdapter;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class CounterActivity extends AppCompatActivity implements RetrofitResponse {

    CounterStatusAdapter adapter;
    /**
     * list holds the counts as strings and heading holds the labels; both must keep the same
     * six-entry order for the adapter to pair them.
     */
    ArrayList<String> list = new ArrayList<>(), heading = new ArrayList<>();
    private RecyclerView rvRecycle;
    ImageView iv_arrow;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);

        initViews();
    }

    private void initViews() {
        rvRecycle = findViewById(R.id.rvRecycle);
        iv_arrow = findViewById(R.id.iv_arrow);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Status");
        // Cleared before filling so the headings never hold more than six entries.
        heading.clear();
        heading.add(0, "Application Submited");
        heading.add(1, "Fitment Letter Generated");
        heading.add(2, "Sent For Sim Activation");
        heading.add(3, "Waiting For OTP");
        heading.add(4, "Activated");
        heading.add(5,"Total");
        iv_arrow.setVisibility(View.VISIBLE);
        iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getDetail();
    }

    private void getDetail() {
        Retrofit2 retrofit2 = new Retrofit2(CounterActivity.this,
                this,
                Constant.REQ_GET_COUNTERS,
                "Service/getdevicecount?dealerid=" + PreferenceFile.getInstance().getPreferenceData(CounterActivity.this, "custId"));
        // The result arrives asynchronously through onServiceResponse, and until then the
        // RecyclerView has no adapter.
        retrofit2.callMainServiceNew(true);
    }

    @Override
    public void onServiceResponse(int resCode, Response<ResponseBody> responseBodyResponse) {
        // The request code is not checked here because getDetail issues the only request this
        // screen makes.
        if (responseBodyResponse.isSuccessful()) {
            try {
                list.clear();
                JSONObject jsonObject = new JSONObject(responseBodyResponse.body().string());
                // All six keys are read before anything is added. If one is missing, getString
                // throws JSONException, so the list stays empty and no adapter is set.
                String applicationSubmitted = jsonObject.getString("ApplicationSubmited");
                String fitmentLetterGenerated = jsonObject.getString("FitmentLetterGenerated");
                String sentForSimActivation = jsonObject.getString("SentForSimActivation");
                String waitingForOtp = jsonObject.getString("WaitingForOTP");
                String activated = jsonObject.getString("Activated");
                String total = jsonObject.getString("Total");
                // Indexes 0 to 5 mirror the heading order in initViews; for example, the
                // "Activated" value lands at 4, under the "Activated" heading.
                list.add(0, applicationSubmitted);
                list.add(1, fitmentLetterGenerated);
                list.add(2, sentForSimActivation);
                list.add(3, waitingForOtp);
                list.add(4, activated);
                list.add(5,total);
                // Two vertical columns lay out the six tiles in three rows.
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                rvRecycle.setLayoutManager(staggeredGridLayoutManager);
                adapter = new CounterStatusAdapter(CounterActivity.this, list, heading);
                rvRecycle.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
