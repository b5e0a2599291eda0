/*
 * Checks a device before installation. getData requests stock data for the id passed as "bbid" and
 * used as the IMEI, and the reply turns raw values into labels and icons: date, GSM signal,
 * battery, location, panic button, data mode and ignition. The reply also stores isvalid, the
 * validation message and the data mode. validation() reads these three when Proceed is tapped.
 * Only when both of its checks pass does Proceed open UploadTabsActivity with the same id, so
 * Proceed is refused until a reply with isvalid "1" has arrived.
 */
package net.briverix.blackboxservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import net.briverix.blackboxservice.deviceInstalltion.UploadTabsActivity;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class DeviceStatusActivity extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {

    TextView ivImei, tvProceed, tvDate, tvGSM_Signal, tvBatteryLevel, tvLocation, tvEmergency, tvDataMode, tvIgnition;
    String DeviceId;
    private ImageView ivRefresh;
    /**
     * Written by the device-data reply and read by validation(). They start empty, so validation
     * fails before any reply.
     */
    String dataMode="",isvalid="", message="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_status);
        initViews();
    }

    private void initViews() {
        ivRefresh = findViewById(R.id.ivRefresh);
        ivRefresh.setVisibility(View.VISIBLE);
        ivImei = findViewById(R.id.ivImei);
        tvProceed = findViewById(R.id.tvProceed);
        tvDate = findViewById(R.id.tvDate);
        tvGSM_Signal = findViewById(R.id.tvGSM_Signal);
        tvBatteryLevel = findViewById(R.id.tvBatteryLevel);
        tvLocation = findViewById(R.id.tvLocation);
        tvEmergency = findViewById(R.id.tvEmergency);
        tvDataMode = findViewById(R.id.tvDataMode);
        tvIgnition = findViewById(R.id.tvIgnition);
        // The same id is shown as the IMEI, sent in the request and passed on to the upload
        // screen.
        DeviceId = getIntent().getStringExtra("bbid");
        ivImei.setText(DeviceId);
        tvProceed.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // Code 119 routes the reply to the 119 case of onServiceResponse.
        new Retrofit2(this, this, Constant.REQ_GET_DEVICE_DATA, "Service/Getstockdata?IMEI=" + DeviceId).callMainServiceNew2(true);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvProceed:
                if (validation()) {
                    Intent intent = new Intent(DeviceStatusActivity.this, UploadTabsActivity.class);
                    intent.putExtra("bbid", DeviceId);
                    startActivity(intent);
                }
                break;
            case R.id.ivRefresh:
                getData();
                break;
        }
    }

    /**
     * Checks run in order. An invalid device shows the server's or the fallback message, and only
     * a valid device has its data mode checked.
     */
    private boolean validation() {
        if (!isvalid.equals("1")) {
            Constant.alertDialog(this, message);
            return false;
        }
        // A bad data mode warns and blocks proceeding, as the installation's device step does
        if(dataMode.equals("10") || dataMode.equals("") || dataMode == null){
            Constant.alertDialog(this, "Please check connections first.");
            return false;
        }
        return true;
    }

    @Override
    public void onServiceResponse(int reqCode, Response<ResponseBody> response) {
        switch (reqCode) {
            case Constant.REQ_GET_DEVICE_DATA:
                // Keys are read in order. A missing key makes getString throw, and the catch
                // leaves every label after that point with its previous value. isvalid and
                // message, read first, are already updated.
                try {
                    if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().string());

                        isvalid = object.getString("isvalid");
                        message = object.getString("validmessage");

                        // An empty server message is swapped for a fallback that is shown only on
                        // Proceed. A non-empty message is shown at once and again on Proceed.
                        if (message.equals(""))
                            message = "Invalid data! Please check IMEI code and try again later.";
                        else
                            Constant.alertDialog(this,message);

                        // The colour only signals the state. validation() still decides whether
                        // Proceed goes ahead.
                        if (isvalid.equals("1"))
                            tvProceed.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        else
                            tvProceed.setBackgroundColor(getResources().getColor(R.color.light_gray));


                        String VaahanserialNo = object.getString("VaahanserialNo");

                        if (object.isNull("DateTime"))
                            tvDate.setText("N/A");
                        else {
                            String Date = object.getString("DateTime");
                            tvDate.setText(Date);
                        }
                        // Read here but applied after the signal icons, further down.
                        String IgnitionVal = object.getString("Ignition");

                        String GSMSignalStatus;
                        if (object.isNull("GSMSignal"))
                            GSMSignalStatus = "N/A";
                        else {
                            // Example: 28 gives "Excellent", 22 "Good", 15 "Insufficient", 5 "Very
                            // low", and 31.5 or 99 "GSM signal not available". The final "N/A"
                            // branch is reached only for NaN, where every comparison is false.
                            double GSMSignalValue = Double.parseDouble(object.getString("GSMSignal"));
                            if (GSMSignalValue > 31)
                                GSMSignalStatus = "GSM signal not available";
                            else if (GSMSignalValue < 32 && GSMSignalValue >= 25)
                                GSMSignalStatus = "Excellent";
                            else if (GSMSignalValue < 25 && GSMSignalValue >= 20)
                                GSMSignalStatus = "Good";
                            else if (GSMSignalValue < 20 && GSMSignalValue >= 10)
                                GSMSignalStatus = "Insufficient";
                            else if (GSMSignalValue < 10)
                                GSMSignalStatus = "Very low";
                            else
                                GSMSignalStatus = "N/A";

                        }

                        tvGSM_Signal.setText(GSMSignalStatus);

                        String BatteryLevel;
                        if (object.isNull("BatteryLevel"))
                            BatteryLevel = "N/A";
                        else {
                            // Example: 12.5 gives "Strong", 11 "Low", 10 and 5 "Very Low", and 4.9
                            // "Disconnected". The final "N/A" branch is reached only for NaN.
                            double batteryValue = Double.parseDouble(object.getString("BatteryLevel"));
                            if (batteryValue >= 12.5)
                                BatteryLevel = "Strong";
                            else if (batteryValue < 12.5 && batteryValue > 10)
                                BatteryLevel = "Low";
                            else if (batteryValue <= 10 && batteryValue >= 5)
                                BatteryLevel = "Very Low";
                            else if (batteryValue < 5)
                                BatteryLevel = "Disconnected";
                            else
                                BatteryLevel = "N/A";

                        }

                        tvBatteryLevel.setText(BatteryLevel);
                        if (object.isNull("Location"))
                            tvLocation.setText("N/A");
                        else {
                            String Location = object.getString("Location");
                            tvLocation.setText(Location);
                        }
                        // Only "1", in any case, counts as pressed. Any other value shows the
                        // button as off.
                        if (object.getString("EmergencyStatus").equalsIgnoreCase("1")) {
                            tvEmergency.setText("Panic button On");
                            tvEmergency.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            tvEmergency.setText("Panic button Off");
                            tvEmergency.setTextColor(getResources().getColor(R.color.green));
                        }
                        // Stored for validation(), which refuses "10" and "".
                        dataMode = object.getString("Datamode");
                        if (dataMode.equalsIgnoreCase("10")) {
                            tvDataMode.setText("Disconnection in connections");
                            tvDataMode.setTextColor(getResources().getColor(R.color.red));
                        } else
                            tvDataMode.setText("All connections are OK");

                        // Icons follow the label chosen above. "N/A" and "GSM signal not
                        // available" set no icon, so any icon from an earlier reply stays.
                        if (GSMSignalStatus.equalsIgnoreCase("Excellent"))
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.excellent_signal, 0);
                        else if (GSMSignalStatus.equalsIgnoreCase("Good"))
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.good_signal, 0);
                        else if (GSMSignalStatus.equalsIgnoreCase("Insufficient"))
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.issuficient_signal, 0);
                        else if (GSMSignalStatus.equalsIgnoreCase("Very low"))
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.no_signal, 0);

                        // "0" is shown as ON, and every other value as OFF.
                        if (IgnitionVal.equalsIgnoreCase("0")) {
                            tvIgnition.setText("ON");
                            tvIgnition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.on_switch, 0);
                        } else {
                            tvIgnition.setText("OFF");
                            tvIgnition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.off_switch, 0);
                        }
                        // "N/A" sets no icon here either, so an earlier battery icon stays.
                        if (BatteryLevel.equalsIgnoreCase("Strong"))
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_full, 0);
                        else if (BatteryLevel.equalsIgnoreCase("Low"))
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_half, 0);
                        else if (BatteryLevel.equalsIgnoreCase("Very Low"))
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_low, 0);
                        else if (BatteryLevel.equalsIgnoreCase("Disconnected"))
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disconnect_battery, 0);

                    } else{
                        // A failed reply greys Proceed and sets the fallback message that
                        // validation() will show.
                        tvProceed.setBackgroundColor(getResources().getColor(R.color.light_gray));
                        message = "Invalid data! Please check IMEI code and try again later.";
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
