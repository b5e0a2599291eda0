/*
 * Shows a list of disconnection records for the logged-in customer. onCreate sets the layout, and
 * iniViews binds the title and back arrow and then sends one request keyed by the custId
 * preference. The reply arrives in onServiceResponse, which turns each entry of the "data" array
 * into a DisconnectionModel and shows the list through a new DisconnectionAdapter. The back arrow
 * closes the screen.
 */
package net.briverix.blackboxservice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import net.briverix.blackboxservice.adapters.DisconnectionAdapter;
import net.briverix.blackboxservice.model.DisconnectionDetailModel;
import net.briverix.blackboxservice.model.DisconnectionModel;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class Disconnections extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {

    private ImageView iv_arrow;
    private TextView tv_title;
    RecyclerView rvRecycle;
    /**
     * Rows parsed from the latest reply. The list is cleared before each parse, so a second reply
     * replaces the rows instead of adding to them.
     */
    ArrayList<DisconnectionModel> disconnectionModels = new ArrayList<>();
    DisconnectionAdapter adapter;
    ArrayList<DisconnectionDetailModel> disconnectionDetailModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disconnections);
        iniViews();
    }

    /**
     * Views are bound first and the request is sent last, so rvRecycle is already set when the
     * reply is handled.
     */
    private void iniViews() {
        rvRecycle = findViewById(R.id.rvRecycle);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Disconnections");
        iv_arrow = findViewById(R.id.iv_arrow);
        iv_arrow.setVisibility(View.VISIBLE);
        iv_arrow.setOnClickListener(this);

        getDisconnections();
    }

    private void getDisconnections() {
        // The dealerId query value is the stored custId, appended as read from preferences.
        // onServiceResponse here does not check the request code.
        Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_GET_DISCONNECTIONS, "Service/GetDealerDisconId?dealerId=" + PreferenceFile.getInstance().getPreferenceData(this, "custId"));
        retrofit2.callMainServiceNew(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow:
                finish();
                break;
        }
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> responseBodyResponse) {
        // A non-2xx reply is ignored and the list stays as it was.
        if (!responseBodyResponse.isSuccessful()) return;
        try {
            JSONObject object = new JSONObject(responseBodyResponse.body().string());
            JSONArray data = object.getJSONArray("data");
            disconnectionModels.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                DisconnectionModel disConnectionModel = new DisconnectionModel();
                disConnectionModel.setLogin(jsonObject.getString("login"));
                disConnectionModel.setMobile(jsonObject.getString("mobile"));
                disConnectionModel.setName(jsonObject.getString("name"));
                disConnectionModel.setCount(jsonObject.getString("count"));
                // The whole discondetails array is kept as its JSON text instead of being parsed
                // into models here.
                disConnectionModel.setDisconnectionDetails(String.valueOf(jsonObject.getJSONArray("discondetails")));
                disconnectionModels.add(disConnectionModel);
            }
            // A new layout manager and adapter are set on every successful parse.
            rvRecycle.setLayoutManager(new LinearLayoutManager(this));
            adapter = new DisconnectionAdapter(Disconnections.this, disconnectionModels, disconnectionDetailModels);
            rvRecycle.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
