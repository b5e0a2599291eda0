/*
 * Signs a user in once both fields are filled. The password is hashed with SHA-1 and sent, along
 * with the URL-encoded username and plain password, in the query of the login request. The reply's
 * customer id, name, menu and user type are saved to preferences, together with the entered
 * username as email and the hash. A CustId of the text "null" counts as a rejected login; anything
 * else opens Dashboard and closes this screen. Runtime permissions are requested once the views
 * are set up, and Back is ignored.
 */
package net.briverix.blackboxservice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.retrofit.Retrofit2;
import net.briverix.blackboxservice.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class Login extends AppCompatActivity implements RetrofitResponse, View.OnClickListener {
    private Button btLogin;
    private EditText etUsername, etPassword;
    private TextView tv_title;
    private ImageView ivHome, ivCharging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initviews();
    }

    private void initviews() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Login");

        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        btLogin = findViewById(R.id.btLogin);

        btLogin.setOnClickListener(this);

        checkPermission();
    }

    /**
     * Hashes the UTF-8 bytes with SHA-1 and turns the digest into text with HexCoder.toHex. If the
     * algorithm or encoding is unavailable, it returns the input unchanged.
     */
    public static String encrptPassword(String password) {
        String ret = password;
        try {
            ret = HexCoder.toHex(MessageDigest.getInstance("SHA1").digest(password.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Holds the hash from the last loginService call and is saved when the reply arrives, so it
     * must be set before the request goes out.
     */
    String password;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btLogin) {
            if (validation()) {
                loginService();
            }
        }
    }

    /**
     * The username is checked before the password and only the first empty field is reported. The
     * test is an exact comparison with "", so text made of spaces counts as filled.
     */
    private boolean validation() {
        boolean status = false;
        if (etUsername.getText().toString().equals("")) {
            Constant.alertDialog(this, getResources().getString(R.string.enter_username));
            status = false;
        } else if (etPassword.getText().toString().equals("")) {
            Constant.alertDialog(this, getResources().getString(R.string.enetr_password));
            status = false;
        } else {
            status = true;
        }

        return status;
    }

    private void loginService() {
        password = encrptPassword(etPassword.getText().toString());
        // Uri.encode keeps characters such as & or spaces in the username and plain password from
        // breaking the query; the hash is appended as is.
        new Retrofit2(this, this, Constant.REQ_LOGIN, "Service/bbAISAppLogin?userID=" + Uri.encode(etUsername.getText().toString()) + "&password=" + password + "&deviceType=Android&DeviceId=DEVICE_ID_PLACEHOLDER&token=PUSH_TOKEN_PLACEHOLDER&clearpass=" + Uri.encode(etPassword.getText().toString())).callMainServiceNew(true);

    }

    /**
     * Left empty, so Back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onServiceResponse(int serviceCode, Response<ResponseBody> result) {
        switch (serviceCode) {
            case Constant.REQ_LOGIN:
                if (result.isSuccessful()) {
                    try {
                        // Every value is saved before CustId is checked. A missing key throws
                        // JSONException after the earlier keys are already stored, and no screen
                        // change follows.
                        JSONObject jsonObject = new JSONObject(result.body().string());
                        PreferenceFile.getInstance().saveData(Login.this, "custId", jsonObject.getString("CustId"));
                        PreferenceFile.getInstance().saveData(Login.this, "userName", jsonObject.getString("UserName"));
                        PreferenceFile.getInstance().saveData(Login.this, "menu", jsonObject.getString("menu"));
                        PreferenceFile.getInstance().saveData(Login.this, "email", etUsername.getText().toString().trim());
                        PreferenceFile.getInstance().saveData(Login.this, "password", password);
                        PreferenceFile.getInstance().saveData(Login.this, "UserType", jsonObject.getString("UserType"));

                        // The server marks failed credentials with the text "null" in CustId; the
                        // stored custId is then reset to null and an alert is shown.
                        if (jsonObject.getString("CustId").equalsIgnoreCase("null")) {
                            PreferenceFile.getInstance().saveData(Login.this, "custId", null);
                            Constant.alertDialog(Login.this, "Please check your Username and Password.");
                        } else {
                            Toast.makeText(Login.this, "Login Successful", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(Login.this, Dashboard.class);
                            startActivity(i);
                            // Finishing removes this screen from the back stack, so Back from
                            // Dashboard does not return here.
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A reply outside 2xx is reported as a failed login without reading the body.
                    Constant.alertDialog(Login.this, "Login Failed!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * On Android 6.0 and later, gathers the permissions not yet granted and asks for them in one
     * request with code 2; earlier versions grant them at install. INTERNET and
     * ACCESS_NETWORK_STATE are normal permissions granted at install, so they usually pass the
     * check. Login does not wait for the answer.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasInternetPermission = checkSelfPermission(Manifest.permission.INTERNET);
            int hasNetwrk = this.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
            int hasReadStrg = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWrtStrg = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasCmra = this.checkSelfPermission(Manifest.permission.CAMERA);


            List<String> permissions = new ArrayList<String>();

            if (hasInternetPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.INTERNET);
            }
            if (hasNetwrk != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (hasReadStrg != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (hasWrtStrg != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (hasCmra != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 2);
            }
        }
    }
}
