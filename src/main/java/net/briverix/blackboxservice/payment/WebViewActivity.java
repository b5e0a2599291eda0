/*
 * Runs a payment in three stages. onCreate shows a loading dialog and asks the server for an RSA
 * key over OkHttp on a background thread. onKey, back on the main thread, encrypts the amount and
 * currency with that key and posts a form to the transaction URL into the WebView. Every page that
 * finishes is checked against the return URLs; a match has its text read by JavaScript and mapped
 * by showStatus to one of four messages for StatusActivity. All input comes from the launching
 * Intent's string extras, read through extra.
 */
package net.briverix.blackboxservice.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.retrofit.Retrofit2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * CCAvenue payment step. Fetches the gateway's RSA key, posts the encrypted amount and the billing
 * details to the gateway in a WebView, and when the gateway comes back to redirect_url or
 * cancel_url reads the page text and shows the outcome in StatusActivity.
 */
public class WebViewActivity extends AppCompatActivity {
    private static final String TAG = "WebViewActivity";

    Intent mainIntent;
    WebView webview;
    /**
     * Set by the first showStatus call. Any later call, such as one from a second onPageFinished
     * on a return URL, then does nothing, so StatusActivity is started only once.
     */
    boolean statusShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mainIntent = getIntent();
        webview = findViewById(R.id.webview);

        // The dialog stays up until a page finishes or the key step fails, and onDestroy cancels
        // it if neither happens.
        LoadingDialog.showLoadingDialog(this, "Loading...");
        getRsaKey();
    }

    @Override
    protected void onDestroy() {
        // Covers the activity ending before any page finished, for example when back is pressed
        // during the key request.
        LoadingDialog.cancelLoading();
        super.onDestroy();
    }

    private String extra(String name) {
        // getStringExtra gives null for a missing extra. Mapping it to "" keeps FormBody.add and
        // URLEncoder.encode, both of which throw on null, from failing.
        String value = mainIntent.getStringExtra(name);
        return value == null ? "" : value;
    }

    // The key is fetched off the main thread; the reply is handled back on it.
    private void getRsaKey() {
        try {
            // Connect and read each time out after 60 seconds, so a silent server can keep the
            // loading dialog up for about a minute per phase.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            FormBody body = new FormBody.Builder()
                    .add("access_code", extra("access_code"))
                    .add("order_id", extra("order_id"))
                    .build();
            Request request = new Request.Builder()
                    .url(Retrofit2.url(extra("rsa_key_url")))
                    .post(body)
                    .build();
            // enqueue runs the call on OkHttp's own threads, and both callbacks arrive there;
            // keyReceived moves the result to the main thread before the views are touched.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "RSA key request failed", e);
                    keyReceived(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String key = null;
                    try {
                        // A non-2xx reply or a missing body leaves key null, which onKey treats as
                        // failure.
                        if (response.isSuccessful() && response.body() != null) {
                            key = response.body().string();
                        }
                    } finally {
                        // Closing in finally releases the connection even when reading the body
                        // throws.
                        response.close();
                    }
                    keyReceived(key);
                }
            });
        } catch (RuntimeException e) {
            // e.g. a malformed rsa_key_url
            Log.e(TAG, "RSA key request not sent", e);
            // This catch runs on the main thread inside onCreate's call, so onKey is called
            // directly and not through keyReceived.
            onKey(null);
        }
    }

    private void keyReceived(final String key) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onKey(key);
            }
        });
    }

    private void onKey(String key) {
        // The key can arrive after the user has left; this stops the WebView from loading into a
        // finishing activity.
        if (isFinishing()) {
            return;
        }
        String encVal = null;
        // The body is accepted as the key only when it is non-blank and does not contain ERROR,
        // and it is trimmed of surrounding whitespace. For example, amount "100.00" and currency
        // "INR" give the plain text amount=100.00&currency=INR. A null result from encrypt also
        // counts as failure below.
        if (key != null && key.trim().length() > 0 && !key.contains("ERROR")) {
            String plain = "amount=" + extra("amount") + "&currency=" + extra("currency");
            encVal = RSAUtility.encrypt(plain, key.trim());
        }
        if (encVal == null) {
            LoadingDialog.cancelLoading();
            Toast.makeText(this, "Could not get the gateway key", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // readStatus's evaluateJavascript needs JavaScript enabled to read the page text.
        webview.getSettings().setJavaScriptEnabled(true);
        // The client is set before postUrl, so the very first page load is already watched.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.cancelLoading();
                if (isReturnUrl(url)) {
                    readStatus(view);
                }
            }
        });

        // Builds a form-encoded body: each value is URL-encoded and the pairs are joined with &.
        // For example, billing_name "A B" becomes billing_name=A+B.
        StringBuilder params = new StringBuilder();
        addParam(params, "access_code", extra("access_code"));
        addParam(params, "merchant_id", extra("merchant_id"));
        addParam(params, "order_id", extra("order_id"));
        // Both return URLs go through Retrofit2.url, which is why isReturnUrl accepts the raw form
        // and this converted form.
        addParam(params, "redirect_url", Retrofit2.url(extra("redirect_url")));
        addParam(params, "cancel_url", Retrofit2.url(extra("cancel_url")));
        addParam(params, "billing_name", extra("billing_name"));
        addParam(params, "billing_address", extra("billing_address"));
        addParam(params, "billing_city", extra("billing_city"));
        addParam(params, "billing_zip", extra("billing_zip"));
        addParam(params, "billing_state", extra("billing_state"));
        addParam(params, "billing_country", extra("billing_country"));
        addParam(params, "billing_tel", extra("billing_tel"));
        addParam(params, "billing_email", extra("billing_email"));
        addParam(params, "merchant_param1", extra("merchant_param1"));
        // encVal passes through URLEncoder like every other value, so characters such as + or = in
        // it are escaped and not read as separators.
        addParam(params, "enc_val", encVal);

        try {
            // postUrl sends these bytes as the body of a POST. Every Java platform must support
            // UTF-8, so the catch does not run in practice.
            webview.postUrl(Retrofit2.url(Constant.TRANS_URL), params.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private static void addParam(StringBuilder params, String name, String value) {
        // Only the second and later pairs get a leading &.
        if (params.length() > 0) {
            params.append('&');
        }
        try {
            params.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // True when url is redirect_url or cancel_url, as given or as pointed at the local server.
    private boolean isReturnUrl(String url) {
        if (url == null) {
            return false;
        }
        // Empty targets are skipped because every url starts with "", so an empty target would
        // match every page.
        String[] targets = {extra("redirect_url"), extra("cancel_url")};
        for (String target : targets) {
            if (target.length() == 0) {
                continue;
            }
            // A prefix match lets a return page with a query string still count, e.g. target
            // …/resp against url …/resp?x=1.
            if (url.startsWith(target) || url.startsWith(Retrofit2.url(target))) {
                return true;
            }
        }
        return false;
    }

    private void readStatus(WebView view) {
        // WebView hands back the script's result JSON-encoded, so quoted and escaped; showStatus
        // therefore searches it with contains, not equals.
        view.evaluateJavascript("(function(){return document.body ? document.body.innerText : '';})()",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String pageText) {
                        showStatus(pageText);
                    }
                });
    }

    private void showStatus(String pageText) {
        if (statusShown || isFinishing()) {
            return;
        }
        // The flag is set before StatusActivity starts, so a second callback arriving meanwhile
        // returns early.
        statusShown = true;
        String text = pageText == null ? "" : pageText;
        String status;
        // Order matters: Failure is checked first, so a page containing both Failure and Success
        // reports the transaction as declined.
        if (text.contains("Failure")) {
            status = "Transaction Declined!";
        } else if (text.contains("Success")) {
            status = "Transaction Successful!";
        } else if (text.contains("Aborted")) {
            status = "Transaction Cancelled!";
        } else {
            status = "Status Not Known!";
        }
        Intent intent = new Intent(WebViewActivity.this, StatusActivity.class);
        intent.putExtra("transStatus", status);
        startActivity(intent);
        // Finishing after the start means back from StatusActivity does not return to the gateway
        // page.
        finish();
    }
}//end of the activity...
