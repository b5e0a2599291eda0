/*
 * Lists the dealer's customers from "Service/ViewCustomer", either in pages of ten or as a single
 * search result. getCust chooses the request and sets flag. onServiceResponse reads flag and
 * dispStart to decide whether to clear or append, parses aaData.cust into ViewCustModel rows,
 * rebinds the list and scrolls. The dispStart, length and flag fields are shared by the load-more
 * click, the search action, getCust and the response handler.
 */
package net.briverix.blackboxservice;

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

import java.io.IOException;
import java.util.ArrayList;

import net.briverix.blackboxservice.adapters.ViewCustomerAdapter;
import net.briverix.blackboxservice.model.ViewCustModel;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ViewCustomer extends AppCompatActivity implements View.OnClickListener,RetrofitResponse{

    private TextView tv_title,tvLoadMore;
    private EditText edSearch;
    private ImageView iv_arrow;
    private RecyclerView rvCustomer;
    ViewCustomerAdapter adapter;
    /**
     * flag 0 means paged mode and responses after the first page append. flag 1 means search mode
     * and the list is replaced.
     */
    int dispStart,length,flag=0;
    /**
     * Accumulates rows across pages and is cleared only for a search result or the first page.
     */
    ArrayList<ViewCustModel> custList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_customer);
        initViews();
    }

    private void initViews() {

        // The first request asks for rows 0 to 9.
        dispStart=0;
        length=10;

        tvLoadMore=findViewById(R.id.tvLoadMore);
        edSearch=findViewById(R.id.edSearch);
        iv_arrow = findViewById(R.id.iv_arrow);
        iv_arrow.setVisibility(View.VISIBLE);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Customers");

        rvCustomer=findViewById(R.id.rvCustomer);

        iv_arrow.setOnClickListener(this);
        tvLoadMore.setOnClickListener(this);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a request; returning true consumes
                // it, and other actions are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getCust();
                    return true;
                }
                return false;
            }
        });
        getCust();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_arrow:
                finish();
                break;
            case R.id.tvLoadMore:
                // The window moves on by one page of ten. Start 0/length 10 becomes 10/10, then
                // 20/10. The length sent is the page size.
                dispStart=dispStart+length;
                Log.e("VALUEEE",dispStart+"*****"+length);
                // With search text present, getCust resets dispStart to 0. In that case load-more
                // refetches the whole search result instead of a next page.
                getCust();
                break;
            default:break;
        }
    }

    private void getCust(){
        if(Constant.isConnectingToInternet(this)){
            // An empty search uses the current paging window. Any text sends one request for start
            // 0 with up to 10000 rows, and paging starts again after it.
            if(edSearch.getText().toString().equalsIgnoreCase("")){
                flag=0;
                // In this branch the search text is empty, so sSearch is sent with no value.
                new Retrofit2(this,this,Constant.REQ_GET_VIEWCUST,"Service/ViewCustomer?dealerId="
                        +PreferenceFile.getInstance().getPreferenceData(this,"custId")
                        +"&iDisplayStart="+dispStart+"&iDisplayLength="+length
                        +"&sSearch="+edSearch.getText().toString()).callMainServiceNew(true);
            }else {
                flag=1;
                dispStart=0;
                new Retrofit2(this,this,Constant.REQ_GET_VIEWCUST,"Service/ViewCustomer?dealerId="
                        +PreferenceFile.getInstance().getPreferenceData(this,"custId")
                        +"&iDisplayStart=0&iDisplayLength=10000&sSearch="+Uri.encode(edSearch.getText().toString())).callMainServiceNew(true);
            }
        }else {
            Constant.alertDialog(this,"Internet connection not available.");
        }
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {
        if(response.isSuccessful()){
            try {
                // Search results and the first page replace the list; later pages are added after
                // the rows already held.
                if(flag==1||dispStart==0){
                    custList.clear();
                }
                // The body can be read only once. It must hold an object "aaData" with an array
                // "cust", and each entry needs all seven string keys. A missing key throws
                // JSONException, leaving the rows added before the failing entry in the list
                // without rebinding the view.
                JSONObject object=new JSONObject(response.body().string());
                JSONObject aaData=object.getJSONObject("aaData");
                JSONArray array=aaData.getJSONArray("cust");
                for (int i=0;i<array.length();i++){
                    JSONObject custObject=array.getJSONObject(i);
                    // Fields are passed in this order: UserName, LogIn, BillName, Address, EmpID,
                    // MobileNo, City.
                    ViewCustModel custModel=new ViewCustModel(custObject.getString("UserName"),custObject.getString("LogIn"),
                            custObject.getString("BillName"),custObject.getString("Address"),custObject.getString("EmpID"),
                            custObject.getString("MobileNo"),custObject.getString("City"));
                    custList.add(custModel);
                }
                // A new layout manager and adapter are set on each response, so the whole list is
                // rebound.
                rvCustomer.setLayoutManager(new LinearLayoutManager(this));
                adapter=new ViewCustomerAdapter(this,custList);
                rvCustomer.setAdapter(adapter);
                // After the second page, dispStart is 10 and the view jumps to row 10, the first
                // new row. For a search or the first page it stays at the top.
                rvCustomer.scrollToPosition(dispStart);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
