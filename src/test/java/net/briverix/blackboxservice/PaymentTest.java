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
import net.briverix.blackboxservice.retrofit.Retrofit2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: payment, offline and online through the gateway's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTest {

    @Before
    public void dealer() {
        signIn("101", "dealer1", "Dealer");
    }

    @Test
    public void offlineChequeIsSubmitted() {
        PaymentListActivity pay = start(PaymentListActivity.class, new Intent().putExtra("amount", "3700"));
        pay.findViewById(R.id.rbCheque).performClick();
        ((EditText) pay.findViewById(R.id.edChequeNo)).setText("004512");
        EditText date = pay.findViewById(R.id.edChequeDate);
        long t = SystemClock.uptimeMillis();
        date.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, 5, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> date.getText().toString().equals("09-06-2025"));
        ((EditText) pay.findViewById(R.id.edBankName)).setText("Canara Bank");
        pay.findViewById(R.id.tvSubmit).performClick();
        waitForDialog("Data Submit Successfully");
        assertEquals("[101 3700 offline]", server.recorded("payment").toString());
    }

    @Test
    public void onlinePaymentGoesThroughGatewayAndShowsDeclined() throws Exception {
        PaymentListActivity pay = start(PaymentListActivity.class, new Intent().putExtra("amount", "1850"));
        waitUntil(() -> pay.Billing_Name != null);
        ((TabLayout) pay.findViewById(R.id.tabs)).getTabAt(1).select();
        pay.findViewById(R.id.tvSubmit).performClick();
        Intent gateway = waitForStarted(pay);
        assertEquals(WebViewActivity.class.getName(), gateway.getComponent().getClassName());
        assertEquals("Sharma Auto Electricals", gateway.getStringExtra("billing_name"));
        waitForDialog("Data Submit Successfully");
        assertTrue(server.recorded("payment").contains("101 1850 online"));

        WebViewActivity web = start(WebViewActivity.class, gateway);
        WebView view = web.findViewById(R.id.webview);
        waitUntil(() -> shadowOf(view).getWebViewClient() != null);
        String reply = Retrofit2.url(gateway.getStringExtra("redirect_url"));   // the gateway's reply page, on the replacement
        shadowOf(view).getWebViewClient().onPageFinished(view, reply);
        String page = new String(new URL(reply).openStream().readAllBytes(), StandardCharsets.UTF_8);
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue(page);
        Intent status = waitForStarted(web);
        assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());
        assertTrue(texts(start(StatusActivity.class, status).getWindow().getDecorView()).contains("Transaction Declined!"));
    }
}
