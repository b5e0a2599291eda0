/*
 * Exercises SubmitContract in Robolectric against the in-process backend the base class starts:
 * the list of vehicles with contract links, downloads, the customer search, a master account's
 * dealer filter, the tab of queued vehicles and the upload of a signed contract. Each test signs
 * in through stored preferences and waits on the main looper for the rows to settle before
 * checking them. The base class's failing server, which answers HTTP 500, shows what the screen
 * keeps or reports when a reply fails.
 */
package net.briverix.blackboxservice;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import net.briverix.blackboxservice.submitcontract.SubmitContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen qualifier gives the list room to lay out all three rows as child views, which is
 * what rows() counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class ContractTest extends AppTest {

    /** Signs in, opens the Dashboard, taps "Submit contract" and starts the screen it opens. */
    private SubmitContract openContracts(String custId, String user, String type) {
        signIn(custId, user, type);
        return fromTile("Submit contract", "Submit contract", SubmitContract.class);
    }

    private static RecyclerView rows(Activity screen, int count) {
        RecyclerView rv = screen.findViewById(R.id.rvHistory);
        // The list counts as settled only when the child count matches and the progress bar is
        // gone, so rows still shown from before a reload are not taken for its result.
        waitUntil(() -> rv.getChildCount() == count && screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return rv;
    }

    private static View row(RecyclerView rv, String name) {
        // Returns the first row whose text contains the name, such as an IMEI; otherwise the error
        // lists every row's text.
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(name)) return rv.getChildAt(i);
        throw new AssertionError(name + " not listed in " + texts(rv));
    }

    private static ShadowDownloadManager downloads(Activity screen) {
        // The shadow records each request handed to the download service instead of downloading
        // it.
        return shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void listsContractsDownloadsAndSearchesByCustomer() throws Exception {
        SubmitContract screen = openContracts("101", "dealer1", "Dealer");
        RecyclerView rv = rows(screen, 3);
        String ravi = texts(row(rv, "861234050000011"));
        assertTrue(ravi, ravi.contains("Ravi Kumar") && ravi.contains("KA01AB1234") && ravi.contains("Download contract"));
        String anita = texts(row(rv, "861234050000029"));
        assertTrue(anita, anita.contains("Anita Desai") && anita.contains("KA09MB4321") && anita.contains("NA"));

        row(rv, "861234050000029").findViewById(R.id.tvContract).performClick();
        // The row showing NA starts no download when its link is tapped, while the row with a
        // contract starts exactly one.
        assertEquals(0, downloads(screen).getRequestCount());
        row(rv, "861234050000011").findViewById(R.id.tvContract).performClick();
        assertEquals(1, downloads(screen).getRequestCount());
        assertEquals(Uri.parse("http://127.0.0.1:" + server.port() + "/images/document.jpg"),
                shadowOf(downloads(screen).getRequest(0)).getUri());

        EditText search = screen.findViewById(R.id.edSearch);
        search.setText("Anita");
        // Both the keyboard's search action and the search icon run the search; an empty query
        // brings back all three rows.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(texts(rows(screen, 1)).contains("Anita Desai"));
        search.setText("");
        screen.findViewById(R.id.ivSearch).performClick();
        rows(screen, 3);

        // a search the server fails keeps the rows shown
        failing(() -> {
            search.setText("Anita");
            screen.findViewById(R.id.ivSearch).performClick();
            waitForDialog("Data not found");
        });
        rows(screen, 3);
    }

    @Test
    public void masterPicksChildDealer() throws Exception {
        signIn("200", "master1", "Master");
        // with the server failing, neither the dealers nor the contracts arrive
        failing(() -> {
            start(SubmitContract.class, new Intent());
            waitForDialog("Data not found");
            // After the first failure shows its dialog, the main looper keeps running for 1.5 s,
            // so any other request the screen has made is also answered by the failing server
            // before the working address returns.
            long answered = System.currentTimeMillis() + 1500;
            waitUntil(() -> System.currentTimeMillis() > answered);
        });
        SubmitContract screen = openContracts("200", "master1", "Master");
        Spinner dealers = screen.findViewById(R.id.spDealers);
        waitUntil(() -> dealers.getCount() == 3);
        assertTrue(texts(rows(screen, 3)).contains("Joseph Mathew"));
        // Choosing entry 1 narrows the list to that dealer's single contract.
        dealers.setSelection(1);
        assertEquals("Kozhikode Auto Care", dealers.getSelectedItem());
        String shown = texts(rows(screen, 1));
        assertTrue(shown, shown.contains("Suresh Nair") && shown.contains("KL11AK4455"));
    }

    @Test
    public void queuedVehiclesTabOpensALiveStatus() throws Exception {
        signIn("101", "dealer1", "Dealer");
        // One vehicle is queued through UploadDetail while the server drops away, and the contract
        // screen's first tab must then list it.
        queueOffline("861234050000086", "KA02ZZ0086");
        queuedRowOpensLiveStatus(fromTile("Submit contract", "Submit contract", SubmitContract.class), "861234050000086", "KA02ZZ0086");
    }

    @Test
    public void uploadsSignedContract() throws Exception {
        SubmitContract screen = openContracts("101", "dealer1", "Dealer");
        // an upload the server fails sends no contract
        failing(() -> {
            row(rows(screen, 3), "861234050000029").findViewById(R.id.uploadContract).performClick();
            // pickAndCrop declares IOException, which a Runnable cannot throw, so it is rethrown
            // unchecked.
            try { pickAndCrop(screen); } catch (IOException e) { throw new RuntimeException(e); }
            // The failed upload is over once no progress dialog is showing.
            waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        });
        row(rows(screen, 3), "861234050000029").findViewById(R.id.uploadContract).performClick();
        pickAndCrop(screen);

        android.support.v7.app.AlertDialog done = (android.support.v7.app.AlertDialog) waitForDialog("Contract upload successfully.");
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent reload = waitForStarted(screen);
        // Robolectric only records the activities a screen starts, so the reload intent is started
        // here to get the refreshed list.
        SubmitContract again = start(SubmitContract.class, reload);
        View anita = row(rows(again, 3), "861234050000029");
        assertTrue(texts(anita).contains("Download contract"));
        anita.findViewById(R.id.tvContract).performClick();
        String url = shadowOf(downloads(again).getRequest(0)).getUri().toString();
        // The uploaded photo comes back under a numeric file name, which sets it apart from the
        // document.jpg link of the other row.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:" + server.port() + "/images/\\d+\\.jpg"));
        assertFalse(url.endsWith("document.jpg"));
    }
}
