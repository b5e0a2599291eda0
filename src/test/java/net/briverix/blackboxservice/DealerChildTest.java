/*
 * Robolectric tests of creating child dealers and listing them, run against the test server. Each
 * test goes through open, which signs in with the Master role for customer 200 and the Dealer role
 * for any other id, then reaches the screen from its Dashboard tile. Child dealers are seeded
 * straight onto the server over HTTP with addChild. Photos go through the gallery-and-crop flow in
 * addPhoto, and get checks which uploaded images the server now holds. The tests cover a full
 * submission, each validation message in turn, paging and searching the list, and switching the
 * session to a child dealer.
 */
package net.briverix.blackboxservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import net.briverix.blackboxservice.dealercreate.DealerChild;
import net.briverix.blackboxservice.dealercreate.DealerChildList;
import net.briverix.blackboxservice.retrofit.PreferenceFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating and listing child dealers, acting as one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class DealerChildTest extends AppTest {

    /** Signs in (200 is the Master) and opens the screen from its Dashboard tile. */
    private <T extends Activity> T open(String custId, String menu, String label, Class<T> screen) {
        // The display name comes from the id, so 200 signs in as "dealer 200" with the Master
        // role.
        signIn(custId, "dealer " + custId, custId.equals("200") ? "Master" : "Dealer");
        return fromTile(menu, label, screen);
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks a photo for the slot from the gallery, crops it and waits for its upload. */
    private static void addPhoto(DealerChild screen, int slot) throws Exception {
        screen.findViewById(slot).performClick();
        // An always-true wait gives the screen a turn to handle the slot click before pickAndCrop
        // feeds it a picture.
        waitUntil(() -> true);
        pickAndCrop(screen);
        // the upload's progress dialog closes when the server has answered
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** HTTP status of a GET on the replacement server. */
    private static int get(String path) throws Exception {
        // Only the status code is read. A 200 means the server serves a file at that path.
        return ((HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection()).getResponseCode();
    }

    @Test
    public void completeFormCreatesChildDealer() throws Exception {
        DealerChild form = open("200", "Create child,view child", "Create child", DealerChild.class);
        fill(form, R.id.edPersonName, "Thrissur Trackers");
        fill(form, R.id.edPersonAddress, "Round North, Thrissur");
        fill(form, R.id.edPersonMobile, "9447055566");
        fill(form, R.id.edEmail, "tt@example.com");
        ((Spinner) form.findViewById(R.id.spIdProof)).setSelection(3);
        fill(form, R.id.edDocNumber, "P7654321");
        addPhoto(form, R.id.ivIDDoc);
        addPhoto(form, R.id.ivIDDocTwo);
        // The two uploads, made in order, are stored as images 1 and 2, and both must be on the
        // server before the form is sent.
        assertEquals(200, get("/images/1.jpg"));
        assertEquals(200, get("/images/2.jpg"));

        form.findViewById(R.id.tvSubmit).performClick();
        // The success dialog is a support-library AlertDialog, so it is cast to reach its positive
        // button, and pressing that button leads back to Dashboard.
        android.support.v7.app.AlertDialog done = (android.support.v7.app.AlertDialog) waitForDialog("Child create successfully");
        done.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = waitForStarted(form);
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());

        // The Dashboard's "view child" tile now lists the new dealer
        DealerChildList list = fromTile(start(Dashboard.class, next), "view child", DealerChildList.class);
        waitUntil(() -> texts(list.findViewById(R.id.rvDealers)).contains("Thrissur Trackers"));
        // A row shows the mobile number, email and address on three lines, in that order.
        assertTrue(texts(list.findViewById(R.id.rvDealers)).contains("9447055566\ntt@example.com\nRound North, Thrissur"));
    }

    /**
     * Submits the form and dismisses the message it expects, so the next call cannot match a
     * dialog left over from an earlier step.
     */
    private static void submitShows(Activity form, String message) {
        waitUntil(() -> true);
        form.findViewById(R.id.tvSubmit).performClick();
        waitForDialog(message).dismiss();
    }

    @Test
    public void eachMissingOrInvalidFieldShowsItsMessage() throws Exception {
        DealerChild form = open("200", "Create child", "Create child", DealerChild.class);
        submitShows(form, "Please enter name.");
        fill(form, R.id.edPersonName, "Thrissur Trackers");
        submitShows(form, "Please enter address");
        fill(form, R.id.edPersonAddress, "Round North");
        submitShows(form, "Please enter mobile number");
        fill(form, R.id.edPersonMobile, "98470");
        submitShows(form, "Please enter valid mobile number");
        fill(form, R.id.edPersonMobile, "9847012345");
        submitShows(form, "Please enter email Id");
        fill(form, R.id.edEmail, "tt@example");
        submitShows(form, "Please enter valid email.");
        fill(form, R.id.edEmail, "tt@example.com");
        submitShows(form, "Please select ID proof you want to upload for KYC.");
        ((Spinner) form.findViewById(R.id.spIdProof)).setSelection(1);
        submitShows(form, "Please enter document number");
        fill(form, R.id.edDocNumber, "1234 5678 9012");
        submitShows(form, "Please upload picture.");
        // an upload the server fails leaves no picture to send
        failing(() -> {
            // addPhoto throws checked exceptions and the Runnable given to failing cannot, so they
            // are wrapped.
            try { addPhoto(form, R.id.ivIDDoc); } catch (Exception e) { throw new RuntimeException(e); }
        });
        // The picture message repeats because the failed upload left nothing to send.
        submitShows(form, "Please upload picture.");
        // No screen is started at any point while the form is invalid.
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    @Test
    public void childListSearchesAndLoadsMore() throws Exception {
        // dealer1 gets eleven child dealers, one more than a page
        for (int i = 1; i <= 11; i++) addChild(String.format("Branch %02d", i));
        DealerChildList list = open("101", "view child", "view child", DealerChildList.class);
        RecyclerView rows = list.findViewById(R.id.rvDealers);
        waitUntil(() -> texts(rows).contains("Branch 01"));
        // A page holds ten rows, so the eleventh child dealer only appears after Load More.
        assertEquals(10, rows.getAdapter().getItemCount());
        list.findViewById(R.id.tvLoadMore).performClick();
        waitUntil(() -> texts(rows).contains("Branch 11"));
        assertEquals(11, rows.getAdapter().getItemCount());

        EditText search = list.findViewById(R.id.edSearch);
        search.setText("Branch 07");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> !texts(rows).contains("Branch 11"));
        assertEquals(1, rows.getAdapter().getItemCount());
        // Each row's text starts with its Login link, followed by the dealer's name.
        assertTrue(texts(rows).startsWith("Login\nBranch 07\n"));

        // an emptied search box lists the first page again, in place of the search results
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> texts(rows).contains("Branch 01"));
        assertEquals(10, rows.getAdapter().getItemCount());
        assertTrue(texts(rows).startsWith("Login\nBranch 01\n"));

        // a name with "&" is searched as typed
        addChild("Branch 07 & Sons");
        search.setText("Branch 07 & Sons");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page vanishing shows that the search results have replaced it.
        waitUntil(() -> !texts(rows).contains("Branch 01"));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(texts(rows).contains("Branch 07 & Sons"));

        // a search the server fails
        failing(() -> {
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The test waits until the progress dialog raised for the failed search has closed
            // again.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    /** Adds a child dealer of dealer1 on the server. */
    private static void addChild(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/Service/AddDealerChild").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The child dealer is added under parent 101, and a non-200 reply fails the test before
        // any screen opens.
        c.getOutputStream().write(("{\"dealerId\":\"101\",\"dealerName\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void loginLinkActsAsTheChildDealer() {
        DealerChildList list = open("200", "view child,Stock", "view child", DealerChildList.class);
        RecyclerView rows = list.findViewById(R.id.rvDealers);
        waitUntil(() -> texts(rows).contains("Kozhikode Auto Care"));
        // getChildAt(0) is the first laid-out row, which must be Kozhikode Auto Care.
        View row = rows.getChildAt(0);
        assertTrue(texts(row).contains("Kozhikode Auto Care"));
        row.findViewById(R.id.tvLogin).performClick();
        assertEquals("Now Dealer is Kozhikode Auto Care", ShadowToast.getTextOfLatestToast());
        Intent next = waitForStarted(list);
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        // After the switch, the stored custId is the child's id, 201, so the screens opened next
        // act for that dealer.
        assertEquals("201", PreferenceFile.getInstance().getPreferenceData(list, "custId"));

        // The Dashboard's Stock tile now shows the child dealer's boxes
        Stock stock = fromTile(start(Dashboard.class, next), "Stock", Stock.class);
        waitUntil(() -> texts(stock.findViewById(R.id.rvHistory)).contains("861234050000136"));
        // The child's stock holds box …136 but not …110, and its summary counts one box activated
        // for one year.
        assertFalse(texts(stock.findViewById(R.id.rvHistory)).contains("861234050000110"));
        assertTrue(texts(stock.getWindow().getDecorView()).contains("One Year Activated: 1\n"));
    }
}
