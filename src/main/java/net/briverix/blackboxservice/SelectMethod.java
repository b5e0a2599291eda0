/*
 * Acts as a start screen with four routes: a history list, a scanner screen, manual entry of an
 * IMEI code and logout. A single onClick dispatches the clicks of all five registered views by id.
 * The manual entry panel toggles: hidden if shown, otherwise shown with the keyboard opened on
 * edCode. A code that is not blank after trimming is passed as the "bbid" extra to
 * DeviceStatusActivity.
 */
package net.briverix.blackboxservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;

public class SelectMethod extends AppCompatActivity implements View.OnClickListener {

    ImageView ivHistory, ivLogout;
    EditText edCode;
    TextView btSubmit, tvManual;
    LinearLayout llManualCode;
    CardView cvScan, cvEntercode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_method);
        initViews();
    }

    private void initViews() {
        ivHistory = findViewById(R.id.ivHistory);
        edCode = findViewById(R.id.edCode);
        btSubmit = findViewById(R.id.btSubmit);
        tvManual = findViewById(R.id.tvManual);
        llManualCode = findViewById(R.id.llManualCode);
        ivLogout = findViewById(R.id.ivLogout);
        cvScan = findViewById(R.id.cvScan);
        // Every listener here is this activity, so all clicks arrive in the one onClick below.
        cvScan.setOnClickListener(this);
        ivHistory.setOnClickListener(this);
        ivLogout.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        tvManual.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHistory:
                startActivity(new Intent(SelectMethod.this, HistoryListing.class));
                break;
            case R.id.btSubmit:
                // The emptiness check runs on the trimmed text, so input of only spaces is refused too.
                if (!edCode.getText().toString().trim().equals("")) {
                    Intent i = new Intent(SelectMethod.this, DeviceStatusActivity.class);
                    // The trimmed text is sent, so leading and trailing spaces never reach
                    // DeviceStatusActivity.
                    i.putExtra("bbid", edCode.getText().toString().trim());
                    startActivity(i);
                } else {
                    Constant.alertDialog(this, "Enter IMEI code.");
                }
                break;
            case R.id.cvScan:
                startActivity(new Intent(SelectMethod.this, MainActivity.class));
                break;
            case R.id.ivLogout:
                // Stored preference data is cleared before the Login screen is started.
                PreferenceFile.getInstance().logout();
                startActivity(new Intent(SelectMethod.this, Login.class));
                break;
            case R.id.tvManual:
                // isShown is true only when the panel and all of its ancestors are visible.
                if (llManualCode.isShown()) {
                    llManualCode.setVisibility(View.GONE);
                } else {
                    // Focus must be in place before showSoftInput, which opens the keyboard only
                    // for the focused view, and a view can take focus only once its panel is
                    // shown.
                    llManualCode.setVisibility(View.VISIBLE);
                    // Making the field focusable in both modes lets the following requestFocus
                    // succeed whether or not the device is in touch mode.
                    edCode.setFocusable(true);
                    edCode.setFocusableInTouchMode(true);
                    edCode.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // SHOW_IMPLICIT is only a request, and the system may decline to open the
                    // keyboard.
                    imm.showSoftInput(edCode, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            default:
                break;
        }
    }

}
