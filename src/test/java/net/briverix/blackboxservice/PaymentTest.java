/*
 * Drives PaymentListActivity for a signed-in dealer in both payment modes. The cheque path fills
 * the fields, picks the date through the picker and checks the payment the server recorded. The
 * online path follows the intent to WebViewActivity and catches the form it posts through the
 * PostingWebView shadow. It replays that post over HTTP to the gateway and feeds the reply back
 * into the WebView's client and script callback, until StatusActivity shows the result.
 */
package net.briverix.blackboxservice;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;

import net.briverix.blackboxservice.payment.StatusActivity;
import net.briverix.blackboxservice.payment.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment, offline and online through the gateway's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.PostingWebView.class)
public class PaymentTest extends AppTest {

    /** A WebView that keeps what it is told to post (Robolectric's own drops it). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the test body can read what the activity's WebView posted; each postUrl call
         * overwrites both fields.
         */
        static String url;
        static byte[] form;

        @Implementation
        protected void postUrl(String url, byte[] form) {
            PostingWebView.url = url;
            PostingWebView.form = form;
        }
    }

    @Before
    public void dealer() {
        // Every test in this class runs as customer 101, the id that appears in the recorded
        // payments.
        signIn("101", "dealer1", "Dealer");
    }

    @Test
    public void offlineChequeIsSubmitted() {
        PaymentListActivity pay = start(PaymentListActivity.class, new Intent().putExtra("amount", "3700"));
        pay.findViewById(R.id.rbCheque).performClick();
        ((EditText) pay.findViewById(R.id.edChequeNo)).setText("004512");
        EditText date = pay.findViewById(R.id.edChequeDate);
        long t = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point make one tap; dispatching them
        // reaches the field's touch handling, which performClick would bypass.
        date.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        date.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // one tap, one picker
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DatePickerDialog).count());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 is June and the field should then read
        // 09-06-2025, day-month-year.
        picker.updateDate(2025, 5, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> date.getText().toString().equals("09-06-2025"));
        ((EditText) pay.findViewById(R.id.edBankName)).setText("Canara Bank");
        pay.findViewById(R.id.tvSubmit).performClick();
        waitForDialog("Data Submit Successfully");
        // The recorded list holds one entry per payment request, written as customer id, amount
        // and mode.
        assertEquals("[101 3700 offline]", server.recorded("payment").toString());
    }

    @Test
    public void onlinePaymentGoesThroughGatewayAndShowsDeclined() throws Exception {
        PaymentListActivity pay = start(PaymentListActivity.class, new Intent().putExtra("amount", "1850"));
        // Billing_Name is filled once the dealer's billing details arrive, and the gateway intent
        // carries it as billing_name, so the test waits for it before switching tabs.
        waitUntil(() -> pay.Billing_Name != null);
        ((TabLayout) pay.findViewById(R.id.tabs)).getTabAt(1).select();
        pay.findViewById(R.id.tvSubmit).performClick();
        Intent gateway = waitForStarted(pay);
        assertEquals(WebViewActivity.class.getName(), gateway.getComponent().getClassName());
        assertEquals("Sharma Auto Electricals", gateway.getStringExtra("billing_name"));
        waitForDialog("Data Submit Successfully");
        // Online payments are recorded as well, marked online, before the gateway page is used.
        assertTrue(server.recorded("payment").contains("101 1850 online"));

        WebViewActivity web = start(WebViewActivity.class, gateway);
        WebView view = web.findViewById(R.id.webview);
        // The activity builds the form and posts it after starting; the shadow keeps the URL and
        // body for the replay below.
        waitUntil(() -> PostingWebView.form != null);
        // The gateway's stand-in answers the posted form with a page that sends the WebView on to redirect_url.
        HttpURLConnection post = (HttpURLConnection) new URL(PostingWebView.url).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(PostingWebView.form);
        String onward = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String reply = onward.replaceAll("(?s).*action=\"([^\"]*)\".*", "$1");
        assertTrue(reply, reply.startsWith("http://127.0.0.1:" + server.port() + "/"));
        // Robolectric's WebView does not load pages, so the page-finished callback is called by
        // hand with the redirect URL, as a real load would call it.
        shadowOf(view).getWebViewClient().onPageFinished(view, reply);
        String page = new String(new URL(reply).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The script callback the activity registered receives the fetched page as its result, in
        // place of the document a real WebView would read.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue(page);
        Intent status = waitForStarted(web);
        assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());
        assertTrue(texts(start(StatusActivity.class, status).getWindow().getDecorView()).contains("Transaction Declined!"));
    }
}
