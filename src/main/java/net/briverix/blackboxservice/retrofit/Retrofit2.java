package net.briverix.blackboxservice.retrofit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * One request to the server. Without a body it is a GET, with a JSONObject body a POST of its
 * text as JSON. The relative URL carries its own query. Every HTTP reply, successful or not, goes
 * back on the main thread to listener.onServiceResponse with the request code given here.
 */
public class Retrofit2 {

    private static final String TAG = "Retrofit2";

    /**
     * Java system property naming a server, e.g. "http://127.0.0.1:8089". When set, every base URL
     * keeps its path but takes the scheme, host and port of this server.
     */
    private static final String SERVER_PROPERTY = "blackbox.server";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient okHttpClient;

    private Context context;
    private RetrofitResponse listener;
    private int requestCode;
    private String relativeUrl;
    private JSONObject jsonObject;
    private ProgressDialog progressDialog;

    interface ApiService {
        @GET
        Call<ResponseBody> get(@Url String url);

        @POST
        Call<ResponseBody> post(@Url String url, @Body RequestBody body);
    }

    public Retrofit2(Context context, RetrofitResponse listener, int requestCode, String relativeUrl) {
        this(context, listener, requestCode, relativeUrl, null);
    }

    public Retrofit2(Context context, RetrofitResponse listener, int requestCode, String relativeUrl, JSONObject jsonObject) {
        this.context = context;
        this.listener = listener;
        this.requestCode = requestCode;
        this.relativeUrl = relativeUrl;
        this.jsonObject = jsonObject;
    }

    public void callMainServiceNew(boolean showDialog) {
        callService(Constant.BASE_MAIN_NEWURL, showDialog);
    }

    public void callMainServiceNew2(boolean showDialog) {
        callService(Constant.BASE_URL, showDialog);
    }

    public void callService2(boolean showDialog) {
        callService(Constant.BASE_LIVESTATUS, showDialog);
    }

    public void callServiceNew(boolean showDialog) {
        callService(Constant.BASE_NEWURL, showDialog);
    }

    public void callServiceImage(boolean showDialog) {
        callService(Constant.BASE_URLIMAGE, showDialog);
    }

    public void callServiceImpact(boolean showDialog) {
        callService(Constant.BASE_IMPACT, showDialog);
    }

    /**
     * Points an absolute URL at the server named by the "blackbox.server" property, keeping its
     * path and query. Without the property the URL is returned unchanged.
     */
    public static String url(String absoluteUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0 || absoluteUrl == null) {
            return absoluteUrl;
        }
        server = server.trim();
        if (!server.contains("://")) {
            server = "http://" + server;
        }
        HttpUrl target = HttpUrl.parse(absoluteUrl);
        HttpUrl local = HttpUrl.parse(server);
        if (target == null || local == null) {
            return absoluteUrl;
        }
        return target.newBuilder()
                .scheme(local.scheme())
                .host(local.host())
                .port(local.port())
                .build()
                .toString();
    }

    private static synchronized OkHttpClient getClient() {
        if (okHttpClient == null) {
            // Image uploads send large Base64 bodies, so the timeouts are generous.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    private void callService(String baseUrl, boolean showDialog) {
        // Replies are handed over on the main thread: callers touch views in onServiceResponse.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Executor mainThread = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url(baseUrl))
                .client(getClient())
                .callbackExecutor(mainThread)
                .build();
        ApiService service = retrofit.create(ApiService.class);

        Call<ResponseBody> call;
        if (jsonObject == null) {
            call = service.get(relativeUrl);
        } else {
            call = service.post(relativeUrl, RequestBody.create(JSON, jsonObject.toString()));
        }
        Log.e(TAG, requestCode + " " + (jsonObject == null ? "GET " : "POST ") + baseUrl + relativeUrl);

        if (showDialog) {
            showProgress();
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgress();
                listener.onServiceResponse(requestCode, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // No caller handles a missing reply, so the failure is reported here.
                Log.e(TAG, "request " + requestCode + " failed", t);
                dismissProgress();
                if (isUsable()) {
                    try {
                        Constant.alertDialog(context, "Sorry, we could not reach the server. Please check your internet connection and try again.");
                    } catch (RuntimeException e) {
                        Log.e(TAG, "could not show the alert", e);
                    }
                }
            }
        });
    }

    private boolean isUsable() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            if (activity.isDestroyed()) {
                return false;
            }
        }
        return context != null;
    }

    private void showProgress() {
        if (!isUsable()) {
            return;
        }
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (RuntimeException e) {
            Log.e(TAG, "could not show the progress dialog", e);
            progressDialog = null;
        }
    }

    private void dismissProgress() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (RuntimeException e) {
            // The window may already be gone with its activity.
            Log.e(TAG, "could not dismiss the progress dialog", e);
        }
        progressDialog = null;
    }
}//end of the class Retrofit2...
