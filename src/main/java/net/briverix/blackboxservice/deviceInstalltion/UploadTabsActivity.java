/*
 * Runs a step-by-step device installation wizard. Each step is a fragment page in a ViewPager,
 * shown with tabs and a dots indicator. Progress is gated by static string flags and values held
 * on the step fragments. On each page selection, a listener checks the previous step's flag. When
 * that flag is not "1", it selects the tab before; otherwise it sets the title and asks that
 * page's fragment to load its data. The arrow image opens a cancel dialog, and its YES clears the
 * shared state through resetSteps before finishing.
 */
package net.briverix.blackboxservice.deviceInstalltion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.adapters.InstallationPagerAdapter;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;

public class UploadTabsActivity extends AppCompatActivity implements  View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    ImageView iv_arrow;
    /**
     * Filled from the "fcmtoken" preference in initViews and left as an empty string when that
     * preference is absent, so it is never null.
     */
    String FCM_KEY = "";
    private TextView tv_title;
    DotsIndicator dots_indicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_tabs);
        initViews();
        // The listener is attached only after initViews, because iv_arrow is null until
        // findViewById assigns it there.
        iv_arrow.setOnClickListener(this);
    }

    private void initViews() {

        tabLayout = findViewById(R.id.tab_layout);
        dots_indicator = findViewById(R.id.dots_indicator);
        tv_title = findViewById(R.id.tv_title);

        iv_arrow = findViewById(R.id.iv_arrow);
        iv_arrow.setVisibility(View.VISIBLE);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.viewPager);

        // The preference is read twice: once for the null check and once for the value.
        if (PreferenceFile.getInstance().getPreferenceData(this, "fcmtoken") != null) {
            FCM_KEY = PreferenceFile.getInstance().getPreferenceData(this, "fcmtoken");
            Log.e("FCM_KEY--->", FCM_KEY);
        } else {
            FCM_KEY = "";
        }

        setTabs();
        // A "bbid" extra pre-fills the IMEI, so the check that guards step 1 can pass without the
        // user typing it in.
        if (getIntent().hasExtra("bbid")) {
            SelectmethodFragment.imeiCode = getIntent().getStringExtra("bbid");
        }
    }

    private void setTabs() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moving to tab 1 with an empty IMEI shows an alert and selects tab 0 again. The
                // page listener below applies its own, stricter check for the same page.
                if (tab.getPosition() == 1) {
                    if (SelectmethodFragment.imeiCode.equals("")) {
                        Constant.alertDialog(UploadTabsActivity.this, "Please Enter IMEI code.");
                        tabLayout.getTabAt(0).select();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Keeps the selected tab in step with the page when the user swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        viewPager.setCurrentItem(0);
        // Keeps up to four pages on each side of the current one alive, so fragments farther back
        // keep what was entered on them.
        viewPager.setOffscreenPageLimit(4);

        // The page count is the tab count read here, before setupWithViewPager rebuilds the tabs,
        // so it comes from the tabs declared in the layout.
        InstallationPagerAdapter tabsPagerAdapter = new InstallationPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(tabsPagerAdapter);

        dots_indicator.setViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each case needs the previous step's flag to be "1". Otherwise it selects the
                // previous tab, and that page change runs this switch again. For example, reaching
                // page 3 with selectCustFlag "0" selects tab 2. Page 2 then checks
                // deviceFragmentFlag, and if that is also unset it falls back to tab 1, and so on.
                switch (i) {

                    case 0:
                        tv_title.setText("Scan IMEI");
                        // Re-selects page 0, which is already current, through setCurrentItem.
                        SelectmethodFragment selectmethodFragment = (SelectmethodFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                        setCurrentItem(0, true);
                        break;
                    case 1:
                        // Step 1 needs both a chosen method (flag "1") and a non-empty IMEI;
                        // either missing sends the user back to tab 0.
                        if (SelectmethodFragment.selectMethodFlag.equals("1")) {
                            if (SelectmethodFragment.imeiCode.equals("")) {
                                TabLayout.Tab tab = tabLayout.getTabAt(0);
                                tab.select();
                            } else {
                                tv_title.setText("Box Status");
                                ViewDeviceDataFragment viewDeviceDataFragment = (ViewDeviceDataFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                                // Loads the box status for the current IMEI each time this page is
                                // shown.
                                viewDeviceDataFragment.getData(SelectmethodFragment.imeiCode);
                            }
                        } else {
                            TabLayout.Tab tab = tabLayout.getTabAt(0);
                            tab.select();
                        }
                        break;
                    case 2:
                        if (ViewDeviceDataFragment.deviceFragmentFlag.equals("1")) {

                            tv_title.setText("Select Customer");
                            SelectCustFragment selectCustFragment = (SelectCustFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                            Log.e("hitValue--->", "" + PreferenceFile.getInstance().getPreferenceData(UploadTabsActivity.this, "custSpinner"));
                            // The customer list is fetched only when the "custSpinner" preference
                            // exists and is not "1". A missing preference skips the fetch.
                            if (PreferenceFile.getInstance().getPreferenceData(UploadTabsActivity.this, "custSpinner")!=null&& !PreferenceFile.getInstance().getPreferenceData(UploadTabsActivity.this, "custSpinner").equals("1")){
                                selectCustFragment.getCustList();
                            }
                        } else {
                            TabLayout.Tab tab = tabLayout.getTabAt(1);
                            tab.select();
                        }
                        break;
                    case 3:
                        if (SelectCustFragment.selectCustFlag.equals("1")) {
                            tv_title.setText("Vehicle Details");
                            VehicleDetailsFragment vehicleDetailsFragment = (VehicleDetailsFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                            // Hands the vehicle step the IMEI and the chassis number taken from
                            // the device-data step, then requests vehicle makes.
                            vehicleDetailsFragment.setData(SelectmethodFragment.imeiCode, ViewDeviceDataFragment.chassisNumber);
                            vehicleDetailsFragment.getVehicleMakeApi();
                        } else {
                            TabLayout.Tab tab = tabLayout.getTabAt(2);
                            tab.select();
                        }
                        break;
                    case 4:
                        if (VehicleDetailsFragment.vehicleDetailFlag.equals("1")) {
                            tv_title.setText("RTO Information");
                            RTOFragment rtoFragment = (RTOFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                            rtoFragment.getStateApi();

                        } else {
                            TabLayout.Tab tab = tabLayout.getTabAt(3);
                            tab.select();
                        }
                        break;
                    case 5:
                        // Rechecks the customer flag as well as the RTO flag, because the owner
                        // details are loaded by SelectCustFragment.CustId.
                        if (RTOFragment.RTOFragmentFlag.equals("1") && SelectCustFragment.selectCustFlag.equals("1")) {
                            tv_title.setText("Vehicle Owner Details");
                            OwnerDetailFragment ownerDetailFragment = (OwnerDetailFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                            Log.e("CustIdTransfer---", SelectCustFragment.CustId);
                            ownerDetailFragment.getCustData(SelectCustFragment.CustId);
                        } else {
                            TabLayout.Tab tab = tabLayout.getTabAt(4);
                            tab.select();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Moves the pager with or without the smooth-scroll animation; the case 0 branch above uses
     * it.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_arrow:
                // Passes the arrow view, although alert does not read its parameter.
                alert(iv_arrow);
                break;
        }
    }


    /**
     * Empty and without a call to super, so the system back press is ignored. In this class, only
     * the dialog's YES calls finish.
     */
    @Override
    public void onBackPressed() {
    }

    public void alert(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("AIS 140 Installer");
        alertDialog.setMessage("Are you sure you want to cancel installation");
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // YES ends the activity and discards progress, so the next installation starts afresh. NO
        // only closes the dialog.
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                resetSteps();
                finish();
            }
        });
        alertDialog.show();
    }

    /** Empties the steps' shared state (IMEI, step flags, vehicle entry, installation photo URLs) for the next installation. */
    static void resetSteps() {
        // These static values outlive the activity, so without this reset a new wizard would open
        // with earlier steps already marked done. A flag of "0" (any value other than "1") blocks
        // navigation past its step.
        SelectmethodFragment.imeiCode = "";
        SelectmethodFragment.selectMethodFlag = "0";
        ViewDeviceDataFragment.deviceFragmentFlag = "0";
        SelectCustFragment.selectCustFlag = "0";
        VehicleDetailsFragment.vehicleDetailFlag = "0";
        RTOFragment.RTOFragmentFlag = "0";
        // The list is cleared in place rather than replaced, so any code holding a reference to it
        // also sees it empty.
        VehicleDetailsFragment.postlist.clear();
        RTOFragment.installatiImageUrl1 = "";
        RTOFragment.installatiImageUrl2 = "";
    }
}
