/*
 * Lists the vehicles gathered in UploadDetail and shows a running total. From there the user
 * either moves on to KYC upload or submits the pending documents. The screen reads static lists
 * owned by UploadDetail and clears one of them on success, so that screen must have filled them
 * first. Submission goes through Retrofit2 with request code 102, and the result comes back
 * through onServiceResponse.
 */
package net.briverix.blackboxservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.briverix.blackboxservice.adapters.SelectVehicleAdapter;
import net.briverix.blackboxservice.model.VehicleModel;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class AllVehicles extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {

    private RecyclerView rvRecycler;
    private TextView tvTotal, tv_title, tvSubmit;
    private ImageView ivAdd;
    SelectVehicleAdapter adapter;
    ArrayList<VehicleModel> list = new ArrayList<>();
    /**
     * flag comes from the launching intent and stays empty when the extra is absent; amount holds
     * the computed total as text.
     */
    String amount = "", flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_vehicles);

        initViews();

    }

    private void initViews() {
        tvSubmit = findViewById(R.id.tvSubmit);
        // The flag sets the submit button's role: "2" only relabels it, while in onClick "1" opens
        // KYC upload and any other value, including the empty default, posts the data.
        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
            if (flag.equalsIgnoreCase("2")) {
                tvSubmit.setText("SUBMIT");
            }
        }

        // This takes the same list object UploadDetail holds, not a copy, so the adapter and the
        // click handler see that screen's entries.
        list = UploadDetail.list;
        tvTotal = findViewById(R.id.tvTotal);
        tv_title = findViewById(R.id.tv_title);
        ivAdd = findViewById(R.id.ivAdd);
        ivAdd.setVisibility(View.VISIBLE);
        rvRecycler = findViewById(R.id.rvRecycler);
        tv_title.setText("Vehicles");
        rvRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectVehicleAdapter(this, list);
        rvRecycler.setAdapter(adapter);
        adapter.onItemSelectedListener(new SelectVehicleAdapter.MyClickListener() {
            @Override
            public void onitemClick(int position, View view) {
                Intent intent = new Intent(AllVehicles.this, DetailActivity.class);
                intent.putExtra("bbid", list.get(position).getBbid());
                Log.e("bbid", list.get(position).getBbid());
                startActivity(intent);
            }
        });

        // The total is the vehicle count times 1850; for 3 vehicles the label reads "Total Amount:
        // 5550", and an empty list gives 0.
        tvTotal.setText("Total Amount: " + list.size() * 1850);
        amount = String.valueOf(list.size() * 1850);
        ivAdd.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAdd:
                startActivity(new Intent(AllVehicles.this, SelectMethod.class));
                break;

            case R.id.tvSubmit:
                if (flag.equalsIgnoreCase("1")) {
                    startActivity(new Intent(this, KYCUpload.class));
                } else {
                    PostData();
                }
                break;
        }
    }

    /**
     * Builds the body {"custId": stored id, "subvehdocs": [...]}. The array is Gson's
     * serialization of UploadDetail.postlist, parsed back into a JSONArray so it nests as JSON
     * rather than as a quoted string. On a JSONException only a trace is printed and nothing is
     * sent.
     */
    private void PostData() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("custId", PreferenceFile.getInstance().getPreferenceData(AllVehicles.this, "custId"));
            Gson gson = new Gson();
            String json = gson.toJson(UploadDetail.postlist);
            jsonObject.put("subvehdocs", new JSONArray(json));
            Log.e("FINAL_DATA-->", jsonObject.toString());

            Retrofit2 retrofit2 = new Retrofit2(AllVehicles.this, this, 102, "Service/SubmitData", jsonObject);
            retrofit2.callService2(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, UploadDetail.class));
    }

    @Override
    public void onServiceResponse(int resCode, Response<ResponseBody> responseBodyResponse) {
        // Only a successful reply to request 102 clears postlist and returns to SelectMethod; any
        // other reply leaves the pending documents in place.
        if (resCode == 102) {
            if (responseBodyResponse.isSuccessful()) {
                Toast.makeText(this, "Data Submit successfully.", Toast.LENGTH_SHORT).show();
                UploadDetail.postlist.clear();
                startActivity(new Intent(AllVehicles.this, SelectMethod.class));
            }
        }
    }
}
