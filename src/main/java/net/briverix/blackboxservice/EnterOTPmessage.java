/*
 * Lets the user type an OTP message and send it to the service. initViews binds the field, the
 * submit button and the back arrow. A tap on submit runs validation, and only when the field is
 * not empty does submitData send the text as the otp query value. A successful reply clears the
 * field and shows an alert that goes on to SelectMethod.
 */
package net.briverix.blackboxservice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class EnterOTPmessage extends AppCompatActivity implements View.OnClickListener, RetrofitResponse {

    private TextView tv_title;
    private Button btButton;
    private EditText edMessage;
    private ImageView iv_arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_otpmessage);
        initViews();
    }

    private void initViews() {
        tv_title=findViewById(R.id.tv_title);
        btButton = findViewById(R.id.btButton);
        edMessage = findViewById(R.id.edMessage);
        iv_arrow = findViewById(R.id.iv_arrow);
        iv_arrow.setVisibility(View.VISIBLE);
        tv_title.setText("OTP");
        btButton.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);
    }
    private boolean validation() {
        boolean isValid = true;
        // Only a field with no characters fails. Text made only of spaces is not trimmed, so it
        // passes.
        if (edMessage.getText().toString().equals("")) {
            Constant.alertDialog(EnterOTPmessage.this, "Please enter message.");
            isValid = false;
        }
        return isValid;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btButton:
                if (validation()) {
                    submitData();
                }
                break;
                case R.id.iv_arrow:
                    finish();
                    break;
        }
    }
    private void submitData() {
        // The text is appended to the path exactly as typed.
        Retrofit2 retrofit2 = new Retrofit2(EnterOTPmessage.this, this, Constant.REQ_SUBMIT_OTP, "service/SubmitOTP?otp=" + edMessage.getText().toString());
        retrofit2.callMainServiceNew(true);
    }

    @Override
    public void onServiceResponse(int requestCode, Response<ResponseBody> response) {
        // requestCode is not checked because this screen sends only one kind of request. A non-2xx
        // reply leaves the field and the screen unchanged.
        if(response.isSuccessful()) {
            edMessage.setText("");
            Constant.alertWithIntent(EnterOTPmessage.this, "Message submit successfully.", SelectMethod.class);
        }
    }
}
