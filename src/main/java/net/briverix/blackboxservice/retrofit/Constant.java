/*
 * Holds the server base URLs, the endpoint path fragments and the integer request ids paired with
 * them, plus static helpers for network checks, foreground detection, alert dialogs and hiding the
 * keyboard. Each base URL ends in "/", so a fragment is appended to it directly. Fragments ending
 * in "?" can take a query string made of name PARAMETER_EQUALS value pairs joined by
 * PARAMETER_SEP. Fragments without it are complete paths.
 */
package net.briverix.blackboxservice.retrofit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.Timer;

public class Constant
{

    public static final String BASE_MAIN_NEWURL = "https://203.0.113.10:114/api/";
    public static final String BASE_LIVESTATUS = "https://api1.gps.example/api/";
    public static final String BASE_NEWURL = "https://api1.gps.example/api/adminapi/";
    public static final String BASE_IMPACT = "https://impact.portal.example/Marketing/";
    public static final String BASE_URL = "https://api2.portal.example/api/";
    public static final String BASE_URLIMAGE = "https://api1.gps.example:124/";

    public Timer timer;

    /**
     * Unlike the other strings, this is an absolute address and is not joined to a base URL.
     */
    public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";

    /**
     * The prefix case varies (Service/ versus service/); keep each as written, because URL paths
     * can be case-sensitive on the server.
     */
    public static final String LOGIN = "Service/bbAISAppLogin?";
    public static final String LOGOUT = "Service/bbAISAppLogout?";
    public static final String GET_BANNER = "Service/GetBannerByDealerId?";
    public static final String GET_ANNOUNCEMENTS = "Service/GetAnnouncements?";
    public static final String GET_DISCONNECTIONS = "Service/GetDealerDisconId?";


    public static final String LIVE_STATUS = "AdminAPI/DeviceData?";
    public static final String GET_STOCK_COUNT = "Service/getplancount?";
    public static final String GET_DEVICE_DATA = "Service/Getstockdata?";
    public static final String RESET_BUZZER = "Service/resetbuzzer?";
    public static final String SHIFT_KERELA = "Service/shiftdevicekerala?";

    /**
     * These have no trailing "?", so nothing is appended to them as a query string.
     */
    public static final String ASSIGN_DEALER = "Service/AssignBoxToDealer";
    public static final String CREATE_CHILD = "Service/AddDealerChild";
    public static final String GET_VIEW_CHILD = "Service/ViewDealerChild?";

    public static final String GET_CITY = "Service/GetAllCityByState?";
    public static final String GET_VIEWCUST = "Service/ViewCustomer?";
    public static final String GET_COUNTERS = "Service/getdevicecount?";
    public static final String GET_CUSTDATA = "service/GetCustKyc?";
    public static final String CHECK_IMEI = "AdminAPI/CheckIMEI?";
    public static final String HISTORY = "Service/Boxstatus?";

    public static final String SUBMIT_CONTARCT = "Service/SearchStockByCustName?";
    public static final String TOP_UP = "Service/Topup?";
    public static final String UPLOAD_CONTRACT = "Service/SubmitDealerContract";
    public static final String UPLOAD_IMAGE = "api/UploadImage";
    public static final String VEHICLE_MAKE = "service/getVehmake";
    public static final String GETALLCUST = "service/fetchCustKyc?";

    /**
     * Request ids are plain tags that come back with a response to show which call it answers.
     * They are not HTTP status codes and mean something only to the handler that compares them.
     */
    public static final int REQ_LOGIN = 100;
    public static final int REQ_LOGOUT = 118;
    public static final int REQ_GET_BANNER = 114;
    public static final int REQ_GET_ANNOUNCEMENTS = 117;
    public static final int REQ_GET_DISCONNECTIONS = 126;

    public static final int REQ_LIVE_STATUS = 101;
    public static final int REQ_GET_DEVICE_DATA = 119;
    public static final int REQ_GET_STOCK_COUNT = 120;
    public static final int REQ_RESET_BUZZER = 127;
    public static final int REQ_SHIFT_KERELA = 126;

    public static final int REQ_GET_CITY = 112;
    public static final int REQ_GET_COUNTERS = 109;
    public static final int REQ_GET_CUSTDATA = 108;
    public static final int REQ_CHECK_IMEI = 103;
    public static final int REQ_HISTORY = 104;
    public static final int REQ_UPLOAD_IMAGE = 20;

    public static final int REQ_ASSIGN_DEALER = 122;
    public static final int REQ_CREATE_CHILD = 115;
    public static final int REQ_GET_VIEW_CHILD = 116;
    public static final int REQ_GET_VIEWCUST = 113;

    public static final int REQ_TOP_UP = 121;
    public static final int REQ_SUBMIT_CONTARCT = 123;
    public static final int REQ_UPLOAD_CONTRACT = 124;
    public static final int REQ_VEHICLE_MAKE = 125;
    public static final int REQ_GETALLCUST = 106;
    
    

    public static final String SUBMIT_OTP = "service/SubmitOTP?";
    public static final int REQ_SUBMIT_OTP = 105;

    public static final int REQ_GET_BILL_DETAIL = 101;
    public static final String GET_BILL_DETAIL = "InvoiceAPI/GetInitPayDetails?";

    public static final int REQ_SUBMIT_PAYMENT = 102;
    public static final String SUBMIT_PAYMENT = "Service/SubmitData";

    public static final int REQ_SUBMIT_PRE_REQUEST = 110;
    public static final String SUBMIT_PRE_REQUEST = "Service/PreActivationRequest";

    public static final int REQ_GET_STATES = 111;
    public static final String GET_STATES = "Service/GetAllState";

    // This will keep value of dialog time closer.
    public static int dialogclose=2000;
    public static final int REQ_GET_ALL_STATES = 127;
    /**
     * This fragment and GET_ALL_CITY have no folder prefix, so they resolve directly under
     * whichever base URL they are joined to.
     */
    public static final String GET_ALL_STATES = "GetStateDetails?";

    public static final int REQ_GET_ALL_CITY = 128;
    public static final String GET_ALL_CITY = "GetCityDetails?";

    /**
     * For example, "a" + PARAMETER_EQUALS + "1" + PARAMETER_SEP + "b" + PARAMETER_EQUALS + "2"
     * gives a=1&b=2.
     */
    public static final String PARAMETER_SEP = "&";
    public static final String PARAMETER_EQUALS = "=";

    public static final String SUBMIT_CUST_DATA = "service/CreateCustomer";
    public static final int REQ_SUBMIT_CUST_DATA = 107;

    /**
     * Returns true at the first connected network it finds: Wi-Fi, then mobile, then the active
     * network. It returns false only when all three are missing or disconnected. Reading
     * NetworkInfo needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isConnectingToInternet(Context con)
    {
        ConnectivityManager connectivity = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        // The active-network check also catches connections that are neither Wi-Fi nor mobile,
        // such as Ethernet.
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    // this is used to check app is on top or not...
    public static boolean checkActivation(Context con)
    {
        // Reports whether a process with this app's package name is running at foreground
        // importance.
        ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        boolean isActivityFound = false;
        // A null process list counts as not found. The loop does not stop at a match, so the
        // result is true if any matching process is in the foreground.
        for (int i = 0; processInfo != null && i < processInfo.size(); i++)
        {
            // The match is case-insensitive and on the whole name, so a separate process named
            // like package:service does not count.
            if (processInfo.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.get(i).processName.equalsIgnoreCase(con.getPackageName()))
                isActivityFound = true;
        }

        Log.e(" FCM ","Activity open: "+isActivityFound);
        return  isActivityFound;
    }

    // this is alert box for messages...
    public static void alertDialog(Context con,String message)
    {
        // con must be an activity context with an AppCompat theme; an application context has no
        // window token for showing a dialog. The OK button just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle("AIS 140 Installer");
        AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);

        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // this is redirect alter box...
    public static void alertWithIntent(final Context con, String message, final Class cls)
    {
        // Shows a message, and on OK closes the dialog and starts cls from con. Starting an
        // activity from a non-activity context needs a new-task flag, which is not set here, so
        // con should be an activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle("AIS 140 Installer");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // The current screen is not finished, so pressing back returns to it after cls
                // opens.
                Intent in  = new Intent(con,cls);
                con.startActivity(in);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Does nothing when v is null. Otherwise it hides the keyboard attached to v's window.
     * HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
     */
    public static void hideKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Unlike isConnectingToInternet, this checks only the mobile and Wi-Fi states and skips the
     * active network, so a connection of any other type reports false.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED);
    }

}//end of the constant...
