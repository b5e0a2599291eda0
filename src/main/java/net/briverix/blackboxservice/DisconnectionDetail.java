/*
 * Lists disconnection records passed in the "data" extra as JSON array text. The "vehname",
 * "lastdate" and "location" of each element become one DisconnectionDetailModel in a vertical
 * RecyclerView. No network call is made, and the back arrow only finishes the activity.
 */
package net.briverix.blackboxservice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.briverix.blackboxservice.adapters.DisconnectionDetailAdapter;
import net.briverix.blackboxservice.model.DisconnectionDetailModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisconnectionDetail extends AppCompatActivity {
    private ImageView iv_arrow;
    private TextView tv_title;

    RecyclerView rvRecycler;

    DisconnectionDetailAdapter adapter;
    ArrayList<DisconnectionDetailModel> list = new ArrayList<>();
    String dataGet="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disconnection_detail);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Disconnection Detail");
        dataGet = getIntent().getStringExtra("data");

        rvRecycler = findViewById(R.id.rvRecycler);
        iv_arrow = findViewById(R.id.iv_arrow);
        iv_arrow.setVisibility(View.VISIBLE);

        try {
            // Parsing stops at the first bad element. Example: with three elements where the
            // second lacks "location", only the first is listed. If the text is not a valid array,
            // no rows are added.
            JSONArray array = new JSONArray(dataGet);
            for (int i=0 ; i<array.length() ;i++){
                JSONObject object = array.getJSONObject(i);
                DisconnectionDetailModel model = new DisconnectionDetailModel();
                model.setVehname(object.getString("vehname"));
                model.setLastdate(object.getString("lastdate"));
                model.setLocation(object.getString("location"));
                list.add(model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The adapter is set after the try, so the screen shows whatever was parsed, possibly
        // nothing.
        rvRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DisconnectionDetailAdapter(this, list);
        rvRecycler.setAdapter(adapter);
    }
}
