/*
 * Shows the status a tracking device reports for an IMEI and lets the user continue to the next
 * upload tab once the server accepts it. getData is the entry point: it stores the IMEI, clears
 * the status labels and requests the device data. The reply arrives in onServiceResponse, which
 * fills the labels and stores isvalid, message and dataMode. Proceed is gated by validation on
 * those stored fields and on the date label being filled. When it passes, it publishes the IMEI
 * through the static deviceId and deviceFragmentFlag and switches tabs. Two more buttons send
 * shift and buzzer-reset requests for the same IMEI, each answered in onServiceResponse under its
 * own request code.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ViewDeviceDataFragment extends Fragment implements View.OnClickListener, RetrofitResponse {

    Context context;
    View rootView;
    /**
     * These fields start empty, so before any device-data reply validation rejects Proceed on
     * isvalid; the reply handler overwrites them and validation reads them later.
     */
    String dataMode = "", isvalid = "", message = "", iskerala = "", simStatus = "";
    private LinearLayout llKerela;
    TextView tvDate, tvGSM_Signal, tvBatteryLevel, tvLocation, tvEmergency, tvDataMode, tvIgnition,
            tvProceed, tvSimStatus, tvShiftCdac, tvResetBuzzer;
    /**
     * IMEI last passed to getData; the device-data, shift and reset requests all put it in their
     * query strings. It is kept apart from the static deviceId, which changes only when Proceed
     * passes.
     */
    String DeviceId;
    public static ViewDeviceDataFragment instance;
    /**
     * chassisNumber is rewritten on every successful device-data reply, becoming "" when the
     * server sends null.
     */
    public static String deviceId = "", chassisNumber = "";
    TextView ivImei;
    /**
     * Starts as "0" and becomes "1" when Proceed passes; nothing in this class sets it back.
     */
    public static String deviceFragmentFlag = "0";
    private ImageView ivRefresh;
    int responseflag = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        rootView = inflater.inflate(R.layout.view_device_data_fragment, container, false);

        context = container.getContext();
        // The static instance points at the fragment whose view was created most recently.
        instance = this;
        initViews(rootView);

        return rootView;
    }

    /**
     * Must run before getData, which writes to every view looked up here. Only the Proceed, shift
     * and buzzer-reset labels get this fragment as their click listener.
     */
    private void initViews(View rootView) {
        ivImei = rootView.findViewById(R.id.ivImei);
        tvSimStatus = rootView.findViewById(R.id.tvSimStatus);
        tvShiftCdac = rootView.findViewById(R.id.tvShiftCdac);
        tvResetBuzzer = rootView.findViewById(R.id.tvResetBuzzer);
        llKerela = rootView.findViewById(R.id.llKerela);
        tvProceed = rootView.findViewById(R.id.tvProceed);
        tvDate = rootView.findViewById(R.id.tvDate);
        tvGSM_Signal = rootView.findViewById(R.id.tvGSM_Signal);
        tvBatteryLevel = rootView.findViewById(R.id.tvBatteryLevel);
        tvLocation = rootView.findViewById(R.id.tvLocation);
        tvEmergency = rootView.findViewById(R.id.tvEmergency);
        tvDataMode = rootView.findViewById(R.id.tvDataMode);
        tvIgnition = rootView.findViewById(R.id.tvIgnition);

        tvProceed.setOnClickListener(this);
        tvShiftCdac.setOnClickListener(this);
        tvResetBuzzer.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvProceed:
                if (validation()){
                    // getData clears tvDate, and only a successful device-data reply fills it
                    // again, with a date or "N/A". An empty label therefore means no such reply
                    // has come back for the current IMEI.
                    if (!tvDate.getText().toString().equals("")) {
                        deviceId = DeviceId;
                        // The static IMEI and the flag are set before the tab switch to index 2.
                        // The host activity must be an UploadTabsActivity, or the cast throws.
                        deviceFragmentFlag = "1";
                        ((UploadTabsActivity) getActivity()).setCurrentItem(2, true);
                    } else {
                        Constant.alertDialog(getActivity(), "Invalid data! Please check IMEI code and try again later.");
                    }
                }
                break;
            case R.id.tvShiftCdac:
                Log.e("Click_Check", "shift to CDAC");
                shiftDevice();
                break;
            case R.id.tvResetBuzzer:
                Log.e("Click_Check", "Reset Buzzer");
                resetBuzzer();
                break;

        }
    }


    /**
     * Proceed passes only when the server marked the device valid with "1" and its connections
     * are not broken. Otherwise the server message, or the connection warning, is shown and false
     * is returned.
     */
    private boolean validation() {
        // The checks run in order. A device the server did not mark valid shows the stored server
        // message and skips the connection check. A dataMode of "10" is the value the reply
        // handler shows as a disconnection.
        boolean flag=true;
        if (!isvalid.equals("1")) {
            Constant.alertDialog(getActivity(), message);
            flag=false;
        }else {
            if(dataMode.equals("10")||dataMode.equals("")||dataMode==null) {
                Constant.alertDialog(getActivity(), "Please check connections first.");
                flag=false;
            }
        }
        return flag;
    }


    /**
     * The labels are cleared before the request so values from the previous IMEI are not shown
     * while the new reply is pending. The stored isvalid, message and dataMode are not cleared
     * here; they keep their values until a reply replaces them.
     */
    public void getData(String deviceId) {
        Log.e("DEviceId", deviceId);
        this.DeviceId = deviceId;
        ivImei.setText(DeviceId);
        tvDate.setText("");
        tvGSM_Signal.setText("");
        tvBatteryLevel.setText("");
        tvLocation.setText("");
        tvEmergency.setText("");
        tvDataMode.setText("");
        tvIgnition.setText("");
        // The new IMEI gets its own shift and buzzer reset.
        tvShiftCdac.setText("Shift to CDAC");
        tvShiftCdac.setEnabled(true);
        tvResetBuzzer.setText("Reset buzzer");
        tvResetBuzzer.setEnabled(true);

        // The reply comes back through onServiceResponse under REQ_GET_DEVICE_DATA.
        new Retrofit2(getActivity(), this, Constant.REQ_GET_DEVICE_DATA, "Service/Getstockdata?IMEI="+DeviceId).callMainServiceNew2(true);
    }

    public void shiftDevice() {

        // The reply comes back under REQ_SHIFT_KERELA. Only getData re-enables the button after a
        // successful shift.
        new Retrofit2(getActivity(), this, Constant.REQ_SHIFT_KERELA, "Service/shiftdevicekerala?IMEI="+DeviceId).callMainServiceNew(true);

    }
    public void resetBuzzer() {

        // The reply comes back under REQ_RESET_BUZZER. Only getData re-enables the button after a
        // successful reset.
        new Retrofit2(getActivity(), this, Constant.REQ_RESET_BUZZER, "Service/resetbuzzer?IMEI="+DeviceId).callMainServiceNew(true);

    }

    @Override
    public void onServiceResponse(int serviceCode, Response<ResponseBody> response) {
        // Each request code owns one branch, and each branch reads the body only when the HTTP
        // call succeeded.
        switch (serviceCode) {
            case Constant.REQ_GET_DEVICE_DATA:
                Log.e("response", String.valueOf(response));
                try {
                    if (response.isSuccessful()) {
                        Log.e("Successs", "fdsfdsf");
                        responseflag = 1;

                        // ResponseBody.string reads the whole body. An IOException, malformed JSON
                        // or a missing key read with getString jumps to the catch blocks, so
                        // labels after that point keep their cleared values.
                        JSONObject object = new JSONObject(response.body().string());
                        isvalid = object.getString("isvalid");
                        message = object.getString("validmessage");
                        iskerala = object.getString("iskerala");
                        if (!object.isNull("simstatus")) {
                            simStatus = object.getString("simstatus");
                            tvSimStatus.setText(simStatus);
                              // The status text is matched case-sensitively: "Inactive" is red,
                              // "Active" is green, and any other text is yellow.
                              if (simStatus.equals("Inactive")) {
                                  tvSimStatus.setTextColor(getResources().getColor(R.color.red));
                              } else if (simStatus.equals("Active")) {
                                tvSimStatus.setTextColor(getResources().getColor(R.color.green));
                            } else {
                                tvSimStatus.setTextColor(getResources().getColor(R.color.yellow));
                            }
                        } else {
                            tvSimStatus.setText("N/A");
                        }
                        Log.e("isvalid", isvalid);
                        // kerala devices show the shift / reset buzzer options
                        if (iskerala.equals("true"))
                            llKerela.setVisibility(View.VISIBLE);
                        else
                            llKerela.setVisibility(View.GONE);

                        if (!object.isNull("chassisNumber")) {
                            chassisNumber = object.getString("chassisNumber");
                            Log.e("chassisNumber", chassisNumber);
                        } else {
                            chassisNumber = "";
                            Log.e("Chassis_number", "else");
                        }


                        // A non-empty server message is shown at once, whether or not the device
                        // is valid. An empty one is replaced by the default text, which validation
                        // shows only when Proceed is tapped.
                        if(message.equals("")){
                            message="Invalid data! Please check IMEI code and try again later.";
                        }else {
                            Constant.alertDialog(getActivity(), message);
                        }
                        Log.e("isvalid",isvalid);
                        // Only the background changes here. The Proceed label stays clickable
                        // either way, and validation decides whether it moves on.
                        if (isvalid.equals("1")) {
                            tvProceed.setBackground(getResources().getDrawable(R.drawable.curve_rect));
                        } else {
                            tvProceed.setBackground(getResources().getDrawable(R.drawable.grey_curv_rect));
                        }
                        object.getString("VaahanserialNo");

                        if (object.isNull("DateTime")) {
                            tvDate.setText("N/A");
                        } else {
                            String DateTime = object.getString("DateTime");
                            tvDate.setText(DateTime);
                        }

                        String Ignition = object.getString("Ignition");
                        String GSMsignal = "";
                        if (!object.isNull("GSMSignal")) {
                            // Worked values: 27 gives Excellent, 22 gives Good, 12 gives
                            // Insufficient, 4 gives Very low, and anything above 31, such as 40,
                            // gives "GSM signal not available". Only the first four labels get an
                            // icon further down.
                            double gsmSignal=-1;
                            gsmSignal = Double.parseDouble(object.getString("GSMSignal"));
                            if(gsmSignal>31){
                                GSMsignal ="GSM signal not available";
                            } else if (gsmSignal < 32 && gsmSignal >= 25) {
                                GSMsignal ="Excellent";
                            } else if (gsmSignal < 25 && gsmSignal >= 20) {
                                GSMsignal ="Good";
                            } else if (gsmSignal < 20 && gsmSignal >= 10) {
                                GSMsignal ="Insufficient";
                            } else if (gsmSignal < 10) {
                                GSMsignal ="Very low";
                            }else {
                                GSMsignal = "N/A";
                            }
                        }else {
                            GSMsignal = "N/A";
                        }
                        tvGSM_Signal.setText(GSMsignal);
                        String BatteryLevel ="";
                        if (!object.isNull("BatteryLevel")) {
                            double batteryLevel=-1;
                            batteryLevel = Double.parseDouble(object.getString("BatteryLevel"));
                            // 12.5 and above is Strong, above 10 and below 12.5 is Low, 5 up to
                            // and including 10 is Very Low, and below 5 is Disconnected, so
                            // 11.8 gives Low.
                            if(batteryLevel>=12.5){
                                BatteryLevel ="Strong";
                            } else if (batteryLevel < 12.5 && batteryLevel > 10) {
                                BatteryLevel ="Low";
                            } else if (batteryLevel <= 10 && batteryLevel >= 5) {
                                BatteryLevel ="Very Low";
                            } else if (batteryLevel < 5) {
                                BatteryLevel ="Disconnected";
                            }else {
                                BatteryLevel = "N/A";
                            }
                        }else {
                            BatteryLevel = "N/A";
                        }

                        tvBatteryLevel.setText(BatteryLevel);


                        if (object.isNull("Location")) {
                            tvLocation.setText("N/A");
                        } else {
                            String locationDetails = object.getString("Location");
                            tvLocation.setText(locationDetails);
                        }

                        String emergencyStatus = object.getString("EmergencyStatus");
                        // Only "1", in any case, counts as the panic button being on (red); every
                        // other value is shown as off (green).
                        if (emergencyStatus.equalsIgnoreCase("1")) {
                            tvEmergency.setText("Panic button On");
                            tvEmergency.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            tvEmergency.setText("Panic button Off");
                            tvEmergency.setTextColor(getResources().getColor(R.color.green));
                        }

                        dataMode = object.getString("Datamode");
                        // The value is stored in the field before it is checked, so validation
                        // later works on the same Datamode the label shows.
                        if (dataMode.equalsIgnoreCase("10")) {
                            tvDataMode.setText("Disconnection in connections");
                            tvDataMode.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            tvDataMode.setText("All connections are OK");
                        }

                        // set image
                        if (GSMsignal.equalsIgnoreCase("Excellent")) {
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.excellent_signal, 0);
                        } else if (GSMsignal.equalsIgnoreCase("Good")) {
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.good_signal, 0);
                        } else if (GSMsignal.equalsIgnoreCase("Insufficient")) {
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.issuficient_signal, 0);
                        } else if (GSMsignal.equalsIgnoreCase("Very low")) {
                            tvGSM_Signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.no_signal, 0);
                        }

                        // An Ignition value of "0" is shown as ON with the on-switch icon; every
                        // other value is shown as OFF.
                        if (Ignition.equalsIgnoreCase("0")) {
                            tvIgnition.setText("ON");
                            tvIgnition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.on_switch, 0);
                        } else {
                            tvIgnition.setText("OFF");
                            tvIgnition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.off_switch, 0);
                        }

                        // images for battery levels
                        if (BatteryLevel.equalsIgnoreCase("Strong")) {
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_full, 0);
                        } else if (BatteryLevel.equalsIgnoreCase("Low")) {
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_half, 0);
                        } else if (BatteryLevel.equalsIgnoreCase("Very Low")) {
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_low, 0);
                        } else if (BatteryLevel.equalsIgnoreCase("Disconnected")) {
                            tvBatteryLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.disconnect_battery, 0);
                        }

                    }else {
                        // An unsuccessful HTTP reply shows no alert here. The default message is
                        // stored and appears through validation when Proceed is tapped.
                        tvProceed.setBackground(getResources().getDrawable(R.drawable.grey_curv_rect));
                        message="Invalid data! Please check IMEI code and try again later.";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case Constant.REQ_SHIFT_KERELA:
                // checking if shift to CDAC successful or not
                try {

                    if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().string());

                        String result = object.getString("data");
                        // Only a data value of exactly "ok" counts as success. Any other value, or
                        // an unsuccessful HTTP reply, leaves the button enabled and shows nothing.
                        if (result.equals("ok")) {
                            Constant.alertDialog(getActivity(), "Device Shifted successfully.");
                            tvShiftCdac.setText("Shifted To CDAC");
                            // Disabling the button keeps the shift request from being sent again
                            // until getData loads an IMEI.
                            tvShiftCdac.setEnabled(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case Constant.REQ_RESET_BUZZER:
                // checking if reset Buzzer is successful or not
                try {

                    if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().string());

                        String result = object.getString("data");
                        // As with the shift reply, only "ok" counts as success; otherwise the
                        // reset button stays enabled and nothing is shown.
                        if (result.equals("ok")) {
                            Constant.alertDialog(getActivity(), "Reset successfully.");
                            tvResetBuzzer.setText("Buzzer Resets");
                            // Disabling the button keeps the reset request from being sent again
                            // until getData loads an IMEI.
                            tvResetBuzzer.setEnabled(false);
                        }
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
