/*
 * Builds the home screen. It splits a comma-separated "menu" preference into heading models and
 * shows them with a fixed list of twelve icon resources in a two-column grid through HomeAdapter,
 * then requests the banner. Network requests are built with Retrofit2 and a request code. Replies
 * come back to onServiceResponse, which branches on that code. The banner reply sets the scrolling
 * text, may open an update dialog by comparing the installed version code with the server's, and
 * may force a logout. A successful logout reply clears preferences and opens Login. getAppVersion
 * is called before getBanner because the update check reads versionCode.
 */
package net.briverix.blackboxservice;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andrognito.flashbar.Flashbar;

import java.io.IOException;
import java.util.ArrayList;

import net.briverix.blackboxservice.adapters.HomeAdapter;
import net.briverix.blackboxservice.model.HeadingModel;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class Dashboard extends AppCompatActivity  implements View.OnClickListener, RetrofitResponse {
    ImageView ivRefresh, ivHistory, ivLogout, ivUSer;
    TextView tvUsername, tvScroll, tvNothanks, tvUpdateButton;

    private RecyclerView rvRecycle;
    ArrayList<String> heading = new ArrayList<>();
    /**
     * Icon resources in grid order. initViews appends entries 0 to 11, and the list is passed to
     * HomeAdapter next to headingModels.
     */
    ArrayList<Integer> images_icon = new ArrayList<>();
    HomeAdapter adapter;
    String menu;
    /**
     * Stays empty until getAppVersion succeeds. The banner reply reads it for the update check.
     */
    String versionCode = "";
    /**
     * One model per comma-separated entry of the "menu" preference, in the same order.
     */
    ArrayList<HeadingModel> headingModels = new ArrayList<HeadingModel>();
    private Flashbar flashbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        initViews();
    }


    private void initViews() {

        // Stores "0" under custSpinner when the screen is created. onResume stores it again, so
        // the value is reset whenever this screen returns to the front.
        PreferenceFile.getInstance().saveData(this,"custSpinner","0");
        tvScroll = findViewById(R.id.tvScroll);
        ivRefresh = findViewById(R.id.ivRefresh);
        ivRefresh.setVisibility(View.VISIBLE);
        ivUSer = findViewById(R.id.ivUSer);
        ivUSer.setVisibility(View.GONE);

        ivHistory = findViewById(R.id.ivHistory);
        ivLogout = findViewById(R.id.ivLogout);
        tvUsername = findViewById(R.id.tvUsername);
        // The name is still loaded into the hidden view, so making it visible needs no other
        // change.
        tvUsername.setVisibility(View.GONE);
        String user = PreferenceFile.getInstance().getPreferenceData(this, "userName");
        tvUsername.setText(user);

        ivLogout.setVisibility(View.VISIBLE);
        rvRecycle = findViewById(R.id.rvRecycle);


        // If this preference is null, the split below throws. The catch then skips the grid,
        // getAppVersion and getBanner, but the click listeners are still attached.
        menu = PreferenceFile.getInstance().getPreferenceData(this, "menu");
        try {
            // Example: "A,B,C" gives three headings. "A,,B" gives an empty middle heading. "A,B,"
            // gives only two, because split drops trailing empty strings.
            String[] heading = menu.split(",");
            for (String head : heading) {
                HeadingModel model = new HeadingModel();
                model.setHeadings(head);
                headingModels.add(model);
            }

            // The indexes run in order, so each add appends. The list always holds twelve icons,
            // however many headings the menu has.
            images_icon.add(0, R.drawable.ic_createcustomer);
            images_icon.add(1, R.drawable.ic_announcements);
            images_icon.add(2, R.drawable.ic_upload_device);
            images_icon.add(3, R.drawable.ic_viewinstallation);
            images_icon.add(4, R.drawable.ic_simpre_activation);
            images_icon.add(5, R.drawable.ic_counter);
            images_icon.add(6, R.drawable.ic_stock);
            images_icon.add(7, R.drawable.ic_dealercreate);
            images_icon.add(8, R.drawable.ic_childlist);
            images_icon.add(9, R.drawable.ic_viewcust);
            images_icon.add(10, R.drawable.ic_contract);
            images_icon.add(11,R.drawable.ic_video);

            // Two columns stacked vertically, so headings fill the grid two per row.
            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, LinearLayout.VERTICAL);

            rvRecycle.setLayoutManager(gridLayoutManager);
            adapter = new HomeAdapter(Dashboard.this, headingModels, images_icon);
            rvRecycle.setAdapter(adapter);
            // The version code is read first, so the banner reply has it to compare against.
            getAppVersion();
            getBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Attached outside the try, so refresh and logout keep working even when grid setup fails.
        ivLogout.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes every activity in this task, so back from the dashboard leaves the
        // app instead of returning to a screen below it.
        finishAffinity();
    }

    /**
     * Appends the stored custId as dealerId. Without a connection only an alert is shown and no
     * request is sent.
     */
    private void getBanner() {
        if (Constant.isConnectingToInternet(this)) {
            String bannerUrl = "Service/GetBannerByDealerId?dealerId=" + PreferenceFile.getInstance().getPreferenceData(this, "custId");
            new Retrofit2(this, this, Constant.REQ_GET_BANNER, bannerUrl).callMainServiceNew(true);
        } else {
            Constant.alertDialog(this, "Internet connection not available.");
        }
    }

    /**
     * Only asks the server to log out. Local preferences are cleared and Login is opened only when
     * the REQ_LOGOUT reply is successful.
     */
    private void logout() {
        if (Constant.isConnectingToInternet(this)) {
            String logoutUrl = "Service/bbAISAppLogout?dealerId=" + PreferenceFile.getInstance().getPreferenceData(this, "custId");
            new Retrofit2(this, this, Constant.REQ_LOGOUT, logoutUrl).callMainServiceNew(true);
        } else {
            Constant.alertDialog(this, "Internet connection not available.");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the refresh and logout icons register this listener, so other ids fall through.
        switch (v.getId()) {

            case R.id.ivRefresh:
                getBanner();
                break;

            case R.id.ivLogout:
                logout();
                break;

        }
    }

    private Flashbar primaryActionListener() {
        return new Flashbar.Builder(this)
                .gravity(Flashbar.Gravity.TOP)
                .title("Hello World!")
                .backgroundDrawable(R.drawable.curve_rect)
                .message("You can click on the primary action button.")
                .primaryActionText("TRY")
                .primaryActionTapListener(new Flashbar.OnActionTapListener() {
                    @Override
                    public void onActionTapped(@NotNull Flashbar bar) {
                        bar.dismiss();
                    }
                }).build();
    }

    /**
     * Fills versionCode from the installed package. If the package lookup fails, versionCode stays
     * "".
     */
    private void getAppVersion() {
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = String.valueOf(info.versionCode);
            Log.e("VersionCode", versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a title-less dialog from update_dialog. The update button opens the app's store page
     * without dismissing the dialog. "No thanks" or a touch outside closes it.
     */
    public void newUpdateDialog() {
        final Dialog dialog = new Dialog(Dashboard.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.update_dialog, null);
        dialog.setContentView(view);
        tvNothanks = view.findViewById(R.id.tvNothanks);
        tvUpdateButton = view.findViewById(R.id.tvUpdateButton);
        tvUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=net.briverix.blackboxservice"));
                startActivity(viewIntent);
            }
        });

        tvNothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }



    @Override
    public void onServiceResponse(int reqCode, Response<ResponseBody> response) {
        switch (reqCode) {

            case Constant.REQ_GET_BANNER:
                // A failed reply leaves the banner and login state unchanged.
                if (!response.isSuccessful()) break;
                try {
                    // The body stream is read once into a string and then parsed.
                    JSONObject jlog = new JSONObject(response.body().string());
                    JSONObject object = jlog.getJSONObject("data");
                    // The version check sits inside this null test, so appVersion is compared only
                    // when "banner" is present. An empty banner keeps the old text but still runs
                    // the check.
                    if (!object.isNull("banner")) {
                        if (!object.getString("banner").equalsIgnoreCase("")){
                            String banner = object.getString("banner");
                            tvScroll.setText(banner);
                            // Selecting the view is what lets a marquee TextView start scrolling.
                            tvScroll.setSelected(true);
                        }
                        String appVersion = object.getString("appVersion");
                        Log.e("AppVersion", versionCode + "--SERVER---" + appVersion);
                        // Example: installed 12 and server 13 opens the update dialog, while 13
                        // against 13 does nothing.
                        if (Integer.parseInt(versionCode) < Integer.parseInt(appVersion))
                            newUpdateDialog();
                    }if (object.getString("logout").equalsIgnoreCase("0")){
                        logout();
                        PreferenceFile.getInstance().logout();
                        Intent intent = new Intent(Dashboard.this, Login.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case Constant.REQ_LOGOUT:
                if (response.isSuccessful()) {
                    // A failed logout reply leaves the user signed in on this screen.
                    PreferenceFile.getInstance().logout();

                    Intent intent = new Intent(Dashboard.this, Login.class);
                    startActivity(intent);
                }
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        PreferenceFile.getInstance().saveData(this,"custSpinner","0");
    }
}
