/*
 * Gets the device IMEI code either by opening the scanner screen or by typing it into a manual
 * entry panel. A non-empty typed code is stored in the static imeiCode, selectMethodFlag becomes
 * "1" and the host pager moves to page 1. The logout icon clears stored login data and opens the
 * login screen. Because imeiCode is static, a recreated view refills the field and shows the
 * manual panel.
 */
package net.briverix.blackboxservice.deviceInstalltion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.briverix.blackboxservice.Login;
import net.briverix.blackboxservice.MainActivity;
import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;

public class SelectmethodFragment extends Fragment implements View.OnClickListener {
    View rootView;
    Context context;
    EditText edCode;
    TextView btSubmit, tvManual;
    ImageView ivHistory, ivLogout;
    public static SelectmethodFragment instance;
    public static String selectMethodFlag = "0";
    CardView cvEntercode, cvScan;
    LinearLayout llManualCode;
    /**
     * Static, so a code entered earlier, or set by other code, outlives this view.
     */
    public static String imeiCode = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.selectmethod_fragment, container, false);
        context = container.getContext();
        instance = this;
        ivHistory = rootView.findViewById(R.id.ivHistory);
        edCode = rootView.findViewById(R.id.edCode);
        btSubmit = rootView.findViewById(R.id.btSubmit);
        tvManual = rootView.findViewById(R.id.tvManual);
        llManualCode = rootView.findViewById(R.id.llManualCode);
        ivLogout = rootView.findViewById(R.id.ivLogout);
        cvScan = rootView.findViewById(R.id.cvScan);
        cvScan.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        tvManual.setOnClickListener(this);
        ivLogout.setOnClickListener(this);
        // Restores a previously stored code into the field and opens the manual panel to show it.
        if (!imeiCode.equals("")) {
            llManualCode.setVisibility(View.VISIBLE);
            edCode.setText(imeiCode);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSubmit:
                // Only an empty field is rejected; the text is stored as typed, without trimming.
                if (!edCode.getText().toString().equals("")) {
                    imeiCode = edCode.getText().toString();
                    selectMethodFlag = "1";
                    ((UploadTabsActivity) getActivity()).setCurrentItem(1, true);
                } else {
                    Constant.alertDialog(getContext(), "Enter IMEI code.");
                }
                break;

            case R.id.cvScan:
                // Opens the scanner screen. No result comes back to this fragment from that
                // launch.
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;

            case R.id.ivLogout:
                // Stored login data is cleared before the login screen opens.
                PreferenceFile.getInstance().logout();
                startActivity(new Intent(getActivity(), Login.class));
                break;

            case R.id.tvManual:
                // isShown is true only when the panel and all its ancestors are visible, so a
                // hidden panel is opened instead.
                if (llManualCode.isShown()) {
                    llManualCode.setVisibility(View.GONE);
                } else {
                    // The field is made focusable and focused first so that showSoftInput has a
                    // target.
                    edCode.setFocusable(true);
                    edCode.setFocusableInTouchMode(true);
                    edCode.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edCode, InputMethodManager.SHOW_IMPLICIT);
                    llManualCode.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
