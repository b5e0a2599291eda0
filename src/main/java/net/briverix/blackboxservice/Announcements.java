/*
 * Fetches announcements for the stored dealer id and shows them in a vertical list. initViews
 * triggers the request, and Retrofit2 calls back onServiceResponse with
 * Constant.REQ_GET_ANNOUNCEMENTS. That callback parses the "data" array into AnnouncementModel
 * objects and attaches a fresh adapter. The back arrow only finishes the activity.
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

import net.briverix.blackboxservice.adapters.AnnouncementAdapter;
import net.briverix.blackboxservice.model.AnnouncementModel;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class Announcements extends AppCompatActivity implements RetrofitResponse, View.OnClickListener {

    private RecyclerView rvRecycle;

    AnnouncementAdapter adapter;
    ArrayList<AnnouncementModel> list = new ArrayList<>();

    private ImageView iv_arrow;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcements);

        initViews();
    }

    private void initViews() {
        iv_arrow = findViewById(R.id.iv_arrow);
        rvRecycle = findViewById(R.id.rvRecycle);
        iv_arrow.setVisibility(View.VISIBLE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Announcements");
        iv_arrow.setOnClickListener(this);
        getAnnouncement();
    }

    private void getAnnouncement() {
        // The dealerId query parameter takes the "custId" value saved in preferences, so the same
        // stored id serves as both customer and dealer identifier.
        Retrofit2 retrofit2 = new Retrofit2(Announcements.this,
                this,
                Constant.REQ_GET_ANNOUNCEMENTS,
                "Service/GetAnnouncements?dealerId=" + PreferenceFile.getInstance().getPreferenceData(Announcements.this, "custId"));
        retrofit2.callMainServiceNew(false);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_arrow:
                finish();
                break;

        }
    }

    @Override
    public void onServiceResponse(int resCode, Response<ResponseBody> responseBodyResponse) {
        if (resCode == Constant.REQ_GET_ANNOUNCEMENTS && responseBodyResponse.isSuccessful()) {
            try {
                // Clearing first keeps a repeated response from appending duplicates after the
                // earlier entries.
                list.clear();
                // An OkHttp response body can be read only once, so it is turned into a string a
                // single time here.
                JSONObject jsonObject = new JSONObject(responseBodyResponse.body().string());
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    AnnouncementModel announcementModel = new AnnouncementModel();
                    // Every item must carry Message, For, Time and Priority. getString throws on a
                    // missing key, which jumps to the catch and leaves the screen without a new
                    // adapter.
                    announcementModel.setMessage(jsonObject1.getString("Message"));
                    announcementModel.setFor(jsonObject1.getString("For"));
                    announcementModel.setTime(jsonObject1.getString("Time"));
                    announcementModel.setPriority(jsonObject1.getString("Priority"));

                    list.add(announcementModel);
                }
                // The layout manager and adapter are set only after parsing finishes, so an empty
                // "data" array still produces an empty list with an adapter attached.
                rvRecycle.setLayoutManager(new LinearLayoutManager(Announcements.this));
                adapter = new AnnouncementAdapter(Announcements.this, list);
                rvRecycle.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
