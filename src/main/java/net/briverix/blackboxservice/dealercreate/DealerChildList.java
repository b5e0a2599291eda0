/*
 * Lists the sub-dealers of the dealer stored as custId, either page by page or as one search
 * result. getChild builds the request from dispStart, length and the search box. onServiceResponse
 * parses the reply, clears or extends the shared list and rebuilds the adapter. Tapping a row's
 * login control saves that sub-dealer's id and name with user type "Dealer" into preferences and
 * opens the dashboard, so screens that read those preferences then act for that sub-dealer.
 */
package net.briverix.blackboxservice.dealercreate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import net.briverix.blackboxservice.Dashboard;
import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.adapters.ViewChildAdpter;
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

public class DealerChildList extends AppCompatActivity implements RetrofitResponse, View.OnClickListener {
    RecyclerView rvDealers;
    /**
     * Collects rows across Load More pages; the row click handler indexes this same list by
     * position, so it must match what the adapter shows.
     */
    ArrayList<ViewChildModel> list;
    TextView tv_title, tvLoadMore;
    /**
     * Paging window sent to the server: the offset of the next page and the page size, starting at
     * 0 and 10.
     */
    int dispStart, length;
    ImageView iv_arrow;
    EditText edSearch;
    // 1 while a search is active: results replace the list instead of being appended
    int flag = 0;
    ViewChildAdpter adpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_child_list);
        list = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        dispStart = 0;
        length = 10;
        rvDealers = findViewById(R.id.rvDealers);
        tv_title = findViewById(R.id.tv_title);
        iv_arrow = findViewById(R.id.iv_arrow);
        tv_title.setText("Sub Dealers");
        iv_arrow.setVisibility(View.VISIBLE);
        tvLoadMore = findViewById(R.id.tvLoadMore);
        edSearch = findViewById(R.id.edSearch);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard search action fetches. With empty text this falls back to
                // paged mode from the first page.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    dispStart = 0;
                    getChild();
                    return true;
                }
                return false;
            }
        });
        // Loads the first page as soon as the views are ready.
        getChild();

        iv_arrow.setOnClickListener(this);
        tvLoadMore.setOnClickListener(this);

    }

    /**
     * Empty search text selects paged mode with the current window. Any other text selects search
     * mode, which asks for offset 0 and up to 100000 rows so that all matches come back in one
     * reply.
     */
    private void getChild() {
        if (Constant.isConnectingToInternet(this)) {
            if (edSearch.getText().toString().equalsIgnoreCase("")) {
                flag = 0;
                // In this branch the search text is empty, so sSearch is sent blank.
                Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_GET_VIEW_CHILD, "Service/ViewDealerChild?sEcho=0&iDisplayStart=" + dispStart + "&iDisplayLength=" + length + "&sSearch=" + edSearch.getText().toString() + "&dealerId=" + PreferenceFile.getInstance().getPreferenceData(DealerChildList.this, "custId"));
                retrofit2.callMainServiceNew(true);
            } else {
                flag = 1;
                // Uri.encode escapes the query, so text such as "a&b" stays one parameter value
                // instead of splitting the URL.
                Retrofit2 retrofit2 = new Retrofit2(this, this, Constant.REQ_GET_VIEW_CHILD, "Service/ViewDealerChild?sEcho=0&iDisplayStart=0&iDisplayLength=100000&sSearch=" + Uri.encode(edSearch.getText().toString()) + "&dealerId=" + PreferenceFile.getInstance().getPreferenceData(DealerChildList.this, "custId"));
                retrofit2.callMainServiceNew(true);
            }
        } else {
            Constant.alertDialog(this, "Internet connection not available.");
        }
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {
        switch (requestCode) {
            case Constant.REQ_GET_VIEW_CHILD:
                try {
                    // Outside search (flag 0) rows after the first page are appended, so each page
                    // adds to the end of what is shown.
                    if (flag == 1 || dispStart == 0) {
                        list.clear();
                    }
                    // A failed request has no body and is read as an empty reply.
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body().string() : "{}");
                    // getJSONArray throws on a reply without "aaData"; the loop is then skipped,
                    // and the list stays cleared or unchanged.
                    JSONArray jsonArray = jsonObject.getJSONArray("aaData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject childObject = jsonArray.getJSONObject(i);
                        ViewChildModel model = new ViewChildModel();
                        model.setDealerId(childObject.getString("dealerId"));
                        model.setDealerAddress(childObject.getString("dealerAddress"));
                        model.setDealerName(childObject.getString("dealerName"));
                        model.setMobileNo(childObject.getString("mobileNo"));
                        model.setEmailId(childObject.getString("emailId"));
                        model.setUsername(childObject.getString("userName"));
                        list.add(model);
                    }
                    // A new adapter is set on every reply, which is why the click listener below
                    // is registered again each time.
                    rvDealers.setLayoutManager(new LinearLayoutManager(this));
                    adpter = new ViewChildAdpter(this, list);
                    rvDealers.setAdapter(adpter);
                    // Scrolls to the first row of the page just loaded; for example, row 10 after
                    // the first Load More.
                    rvDealers.scrollToPosition(dispStart);
                    adpter.notifyDataSetChanged();

                    adpter.onItemSelectedListener(new ViewChildAdpter.MyClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            Toast.makeText(DealerChildList.this, "Now Dealer is " + list.get(position).getDealerName(), Toast.LENGTH_SHORT).show();
                            // Overwriting custId means later reads of custId, including the
                            // dealerId that getChild sends, use the selected sub-dealer's id.
                            PreferenceFile.getInstance().saveData(DealerChildList.this, "custId", list.get(position).getDealerId());
                            PreferenceFile.getInstance().saveData(DealerChildList.this, "userName", list.get(position).getDealerName());
                            PreferenceFile.getInstance().saveData(DealerChildList.this, "UserType", "Dealer");
                            Intent dash = new Intent(DealerChildList.this, Dashboard.class);
                            startActivity(dash);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_arrow:
                finish();
                break;
            case R.id.tvLoadMore:
                // From 0/10, the first tap sends offset 10 with length 10, and the second offset
                // 20 with length 10.
                dispStart = dispStart + length;
                Log.e("VALUEEE", dispStart + "*****" + length);
                // While search text is present, getChild ignores dispStart and the reply replaces
                // the list.
                getChild();
                break;
        }
    }
}
