/*
 * Robolectric tests of the status counts (CounterActivity), the installations list
 * (HistoryListing) and the OTP message screen, run against the test server. Before any test,
 * elevenMoreInstallations posts eleven installations each for dealer 101 and for child dealer 202,
 * so both lists run past a ten-row page. The counts and row totals asserted below include these.
 * rows waits until the list adapter holds an exact count and at least one row is laid out, and
 * most checks go through it. The tests cover paging, status filter, search, sharing letters, a
 * master picking a child dealer, a server failure and submitting an OTP.
 */
package net.briverix.blackboxservice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Status counts, installations, OTP message. */
@RunWith(RobolectricTestRunner.class)
public class InstallationsTest extends AppTest {
    /**
     * These are the only two tiles the tests open from Dashboard.
     */
    private static final String MENU = "View Installations,View Status";

    /** Eleven more installations for dealer 101 (3 in the seed) and for master 200's child 202, so that their lists run past one page. */
    @BeforeClass
    public static void elevenMoreInstallations() throws Exception {
        // The IMEIs are the prefix plus 10 to 20, for example 861234059900010, and the
        // registrations are KA05Q1010 to KA05Q1020.
        install("101", "8612340599000", "KA05Q10");
        install("202", "8612340599020", "KL01Q20");
    }

    private static void install(String dealer, String imei, String regNo) throws Exception {
        StringBuilder docs = new StringBuilder();
        // Builds eleven JSON objects, one for each i from 10 to 20, and puts a comma before every
        // entry except the first.
        for (int i = 10; i <= 20; i++) {
            docs.append(docs.length() == 0 ? "" : ",").append("{\"IMEI\":\"" + imei).append(i)
                    .append("\",\"vehName\":\"" + regNo).append(i).append("\"}");
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/Service/SubmitData").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Every installation is posted under customer 5002 and the given dealer, and the server
        // must answer 200.
        c.getOutputStream().write(("{\"custId\":\"5002\",\"dealerid\":\"" + dealer + "\",\"subvehdocs\":[" + docs + "]}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    private static RecyclerView rows(HistoryListing screen, int count) {
        RecyclerView rv = screen.findViewById(R.id.rvHistory);
        // The wait is for an exact adapter count, then for at least one laid-out child, so texts
        // reads real rows and not an empty view.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        waitUntil(() -> rv.getChildCount() > 0);
        return rv;
    }

    @Test
    public void statusTilesShowTheServersCountsAndOpenTheirInstallations() {
        signIn("101", "dealer1", "Dealer");
        CounterActivity counts = fromTile(MENU, "View Status", CounterActivity.class);
        RecyclerView tiles = counts.findViewById(R.id.rvRecycle);
        waitUntil(() -> tiles.getChildCount() == 6);
        // The total of 14 is the 3 seeded installations plus the 11 posted before the class.
        String[] want = {"Application Submited 12", "Fitment Letter Generated 1", "Sent For Sim Activation 0",
                "Waiting For OTP 0", "Activated 1", "Total 14"};
        for (int i = 0; i < 6; i++) {
            View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
            String[] lines = texts(tile).split("\n");
            // A tile shows its count on the first line and its label on the second, so the two are
            // swapped to read as label then count.
            assertEquals(want[i], lines[1] + " " + lines[0]);
        }
        // A status tile opens the list filtered to that status, which here holds one installation.
        HistoryListing list = fromTile(counts, "Fitment Letter Generated", HistoryListing.class);
        assertTrue(texts(rows(list, 1)).contains("KA01CD5678"));
    }

    @Test
    public void installationsLoadMoreFilterSearchAndShareLetters() {
        signIn("101", "dealer1", "Dealer");
        HistoryListing screen = fromTile(MENU, "View Installations", HistoryListing.class);
        View loadMore = screen.findViewById(R.id.tvLoad);
        rows(screen, 10);
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();   // the history tab reloads its first page
        waitUntil(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        rows(screen, 10);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        loadMore.performClick();
        rows(screen, 14);
        // The 14 rows are ten on the first page plus four after Load More, which then hides
        // because no more remain.
        assertEquals(View.GONE, loadMore.getVisibility());

        ((Spinner) screen.findViewById(R.id.spStatus)).setSelection(5);
        // Status position 5 narrows the list to a single installation, while position 6 brings
        // back all fourteen over two pages.
        assertTrue(texts(rows(screen, 1)).contains("KA01AB1234"));
        ((Spinner) screen.findViewById(R.id.spStatus)).setSelection(6);
        rows(screen, 10);
        loadMore.performClick();
        rows(screen, 14);

        ((EditText) screen.findViewById(R.id.edSearch)).setText("KA01AB1234");
        screen.findViewById(R.id.ivSearch).performClick();
        View row = rows(screen, 1).getChildAt(0);
        assertTrue(texts(row).contains("Ravi Kumar"));
        // Both letter links share the same document image URL through an ACTION_SEND intent,
        // carrying it as EXTRA_TEXT.
        for (int letter : new int[]{R.id.tvFitment, R.id.tvBSNL}) {
            row.findViewById(letter).performClick();
            Intent share = waitForStarted(screen);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("http://127.0.0.1:" + server.port() + "/images/document.jpg", share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void masterPicksAChildDealerFromTheHomeScreensHistory() throws Exception {
        signIn("200", "master1", "Master");
        SelectMethod home = start(SelectMethod.class, null);
        home.findViewById(R.id.ivHistory).performClick();
        HistoryListing screen = start(HistoryListing.class, waitForStarted(home));
        Spinner dealers = screen.findViewById(R.id.spDealers);
        View loading = screen.findViewById(R.id.progressBar);
        waitUntil(() -> dealers.getCount() == 3 && texts(screen.findViewById(R.id.rvHistory)).contains("KL07BX2020"));
        // once laid out, the "Select Dealer" entry finds the master's own list (its children's too) asked for: each shows once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled && loading.getVisibility() == View.GONE);
        rows(screen, 10);
        screen.findViewById(R.id.tvLoad).performClick();
        rows(screen, 14);
        dealers.setSelection(1);   // the child's list starts at its first row
        assertTrue(texts(rows(screen, 1)).contains("KL11AK4455"));
    }

    @Test
    public void aServerErrorIsNoCrash() throws Exception {
        signIn("200", "master1", "Master");
        // The test passes if the screen survives a second of failing replies without throwing.
        failing(() -> {
            start(HistoryListing.class, null);
            long settled = System.currentTimeMillis() + 1000;   // the dealers' and the installations' replies: HTTP 500
            waitUntil(() -> System.currentTimeMillis() > settled);
        });
    }

    @Test
    public void queuedVehiclesTabOpensALiveStatus() throws Exception {
        signIn("101", "dealer1", "Dealer");
        // The vehicle is put in the offline queue before the list opens, so the queued tab has a
        // row to show.
        queueOffline("861234050000086", "KA02ZZ0086");
        queuedRowOpensLiveStatus(start(HistoryListing.class, null), "861234050000086", "KA02ZZ0086");
    }

    @Test
    public void otpMessageNeedsTextAndIsSubmitted() {
        signIn("101", "dealer1", "Dealer");
        Stock stock = start(Stock.class, null);
        stock.findViewById(R.id.tvOtp).performClick();
        // The OTP link on Stock opens the same EnterOTPmessage screen as the one on the
        // installations list.
        assertEquals(EnterOTPmessage.class.getName(), waitForStarted(stock).getComponent().getClassName());
        HistoryListing installations = start(HistoryListing.class, null);
        installations.findViewById(R.id.tvOtp).performClick();
        EnterOTPmessage screen = start(EnterOTPmessage.class, waitForStarted(installations));
        screen.findViewById(R.id.btButton).performClick();
        ((AlertDialog) waitForDialog("Please enter message.")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((EditText) screen.findViewById(R.id.edMessage)).setText("OTP 482913 for 861234050000102");
        screen.findViewById(R.id.btButton).performClick();
        ((AlertDialog) waitForDialog("Message submit successfully.")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SelectMethod.class.getName(), waitForStarted(screen).getComponent().getClassName());
        // The server's SUBMITOTP record, printed as a list, holds only the message typed, so the
        // empty attempt sent nothing.
        assertEquals("[OTP 482913 for 861234050000102]", server.recorded("SubmitOTP").toString());
    }
}
