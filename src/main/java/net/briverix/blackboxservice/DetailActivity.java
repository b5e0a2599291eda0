/*
 * Shows the live status of one device. The "bbid" from the launching intent is sent with the
 * stored email and password, and the single JSON object in the reply becomes one DetailModel in a
 * vertical list. A reply whose "bbid" reads "null" is treated as wrong credentials: preferences
 * are cleared and an alert leads to Login. The refresh icon sends the same request again.
 */
package net.briverix.blackboxservice;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import net.briverix.blackboxservice.adapters.DetailApdater;
import net.briverix.blackboxservice.model.DetailModel;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class DetailActivity extends AppCompatActivity implements RetrofitResponse, View.OnClickListener {
    private RecyclerView rvRecycler;
    String bbid = "";
    ArrayList<DetailModel> list = new ArrayList<>();
    DetailApdater DetailApdater;
    String username, password;
    private TextView tv_title;
    private ImageView ivRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initViews();
    }

    private void initViews() {
        tv_title = findViewById(R.id.tv_title);
        ivRefresh = findViewById(R.id.ivRefresh);
        tv_title.setText("Live Status");
        rvRecycler = findViewById(R.id.rvRecycler);
        // Without this extra no request is made and the list stays empty. Refresh then sends the
        // request with an empty bbid.
        if (getIntent().hasExtra("bbid")) {
            bbid = getIntent().getStringExtra("bbid");
            getDetail();
        }
        ivRefresh.setOnClickListener(this);
    }

    private void getDetail() {
        username = PreferenceFile.getInstance().getPreferenceData(this, "email");
        password = PreferenceFile.getInstance().getPreferenceData(this, "password");
        // Each value is URL-encoded so characters such as & or spaces cannot split the query. For
        // example, "a&b" becomes "a%26b".
        new Retrofit2(this, this, Constant.REQ_LIVE_STATUS, "AdminAPI/DeviceData?bbid=" + Uri.encode(bbid) + "&username=" + Uri.encode(username) + "&password=" + Uri.encode(password)).callService2(true);
    }

    @Override
    public void onServiceResponse(int reqCode, Response<ResponseBody> response) {
        // A failed reply keeps whatever list is already shown.
        if (!response.isSuccessful()) return;
        try {
            // Cleared before parsing, so a refresh replaces the entry instead of appending. The
            // list holds at most one model.
            list.clear();
            JSONObject object = new JSONObject(response.body().string());
            // org.json's getString turns a JSON null into the text "null", so this catches a null
            // bbid as well as the literal string.
            if (!object.getString("bbid").equals("null")) {
                DetailModel model = new DetailModel(object.getString("TwoWaycommunication"), object.getString("Latitude"),
                        object.getString("Longitude"), object.getString("Lastdate"), object.getString("DriverMobilenumber"),
                        object.getString("Speed"), object.getString("Location"), object.getString("Status"), object.getString("GPSStatus"),
                        "", object.getString("BatteryStatus"), object.getString("VehicleNo"), object.getString("bbid"));
                Log.e("batteryStatus", object.getString("BatteryStatus"));
                list.add(model);
                ivRefresh.setVisibility(View.VISIBLE);
                // Each successful reply installs a new layout manager and adapter over the
                // one-item list.
                rvRecycler.setLayoutManager(new LinearLayoutManager(this));
                DetailApdater = new DetailApdater(this, list);
                rvRecycler.setAdapter(DetailApdater);
            } else {
                PreferenceFile.getInstance().logout();
                // The preferences are cleared before the alert, so the Login screen starts signed
                // out.
                Constant.alertWithIntent(this, "Incorrect username and password. ", Login.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRefresh:
                getDetail();
                break;
        }
    }
}
