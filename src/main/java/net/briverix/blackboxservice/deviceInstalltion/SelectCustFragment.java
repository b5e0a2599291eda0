/*
 * Loads the dealer's customers from the server into a searchable spinner and lets the user pick
 * one before moving on. getCustList requests the list, and onServiceResponse rebuilds custList
 * with a "Select Customer" placeholder at index 0 alongside the matching custmodel entries.
 * spinCustomers wires the spinner so that a pick stores the customer's id and name and saves a
 * marker in preferences. Proceed checks that a customer is chosen, sets selectCustFlag to "1" and
 * moves the host pager to page 3.
 */
package net.briverix.blackboxservice.deviceInstalltion;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.util.ArrayList;

import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.adapters.CustSpinnerAdapter;
import net.briverix.blackboxservice.model.AllCustModel;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class SelectCustFragment extends Fragment implements View.OnClickListener, RetrofitResponse {
    View rootView;
    Context context;
    public static SelectCustFragment instance;
    SearchableSpinner spCustId;
    /**
     * Static, so the chosen id outlives this instance. It is null until a customer is picked.
     */
    static String CustId;
    static String selectCustFlag = "0";
    String CustName;
    ArrayList<String> custList = new ArrayList<>();
    ArrayList<AllCustModel> custmodel = new ArrayList<AllCustModel>();
    TextView tvProceed;
    /**
     * Becomes "1" on a real pick and is also saved under the "custSpinner" preference.
     */
    public String apiHit = "0";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.select_cust_fragment, container, false);
        context = container.getContext();
        instance = this;
        spCustId = rootView.findViewById(R.id.spCustId);
        tvProceed = rootView.findViewById(R.id.tvProceed);
        tvProceed.setOnClickListener(this);
        return rootView;
    }


    /*-----------------ALL CUSTOMER API-----------------*/
    public void getCustList() {
        if (Constant.isConnectingToInternet(getActivity())) {
            // The dealer id comes from the stored "custId" preference.
            String url = "service/fetchCustKyc?DealerId=" + PreferenceFile.getInstance().getPreferenceData(getActivity(), "custId");
            new Retrofit2(getActivity(), this, Constant.REQ_GETALLCUST, url).callMainServiceNew(true);
        } else {
            Constant.alertDialog(getActivity(), "Internet connection not available.");
        }
    }

    /*-----------------SPINNER-----------------*/
    public void spinCustomers() {

        spCustId.setAdapter(CustSpinnerAdapter.getAdapter(getActivity(), custList));
        spCustId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TextView textView = (TextView) view;

                if (!spCustId.getSelectedItem().equals("Select Customer")) {
                    // Position minus one skips the placeholder; for example, position 2 reads
                    // custmodel.get(1), the second customer returned.
                    CustId = custmodel.get(spCustId.getSelectedItemPosition() - 1).getId();
                    CustName = custmodel.get(spCustId.getSelectedItemPosition() - 1).getName();
                    apiHit = "1";
                    // Persists that a customer has been picked, under the "custSpinner" key.
                    PreferenceFile.getInstance().saveData(getActivity(), "custSpinner", apiHit);
                    Constant.hideKeyboard(getActivity(), spCustId);
                    Log.e("custIdDropdown", CustId);
                } else {
                    // Choosing the placeholder clears the proceed flag again.
                    selectCustFlag = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /*-----------------Validation-----------------*/
    private boolean validation() {
        boolean isValid = false;
        // Checks the spinner first, then CustId, and shows only the first failing alert.
        if (spCustId.getSelectedItem() == null || spCustId.getSelectedItem().toString().equalsIgnoreCase("Select Customer")) {
            Constant.alertDialog(getActivity(), "Please select customer.");
            isValid = false;
        } else if (CustId.equals("")) {
            Constant.alertDialog(getActivity(), "Please select customer.");
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvProceed:
                if (validation()) {
                    // Set only after validation passes, right before moving to page 3.
                    selectCustFlag = "1";
                    ((UploadTabsActivity) getActivity()).setCurrentItem(3, true);
                }
                break;
        }
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> serviceResponse) {

        switch (requestCode) {

            case Constant.REQ_GETALLCUST:
                if (!serviceResponse.isSuccessful()) break;
                try {

                    custList.clear();
                    custmodel.clear();
                    custList.add(0, "Select Customer");
                    // This reply is a top-level JSON array, with no "data" wrapper.
                    JSONArray jsonArray = new JSONArray(serviceResponse.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        AllCustModel mBean = new AllCustModel();
                        mBean.setId(c.getString("CustId"));
                        mBean.setName(c.getString("name"));
                        mBean.setLogin(c.getString("login"));
                        // Each label reads "name (login)", so customers with the same name can be
                        // told apart.
                        custList.add(c.getString("name") + " (" + c.getString("login") + ")");
                        custmodel.add(mBean);

                        // Called inside the loop, so the adapter is rebuilt per customer and left
                        // unchanged when the array is empty.
                        spinCustomers();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }

    }
}
