/*
 * Checks the Stock screen for three seeded dealers. It covers the plan counts, the OLD and NEW
 * tabs with paging, search and the status filter. It also assigns a ticked box from a Master to a
 * child dealer, and applies a one-year top-up that moves a box's validity date on by a year. Rows
 * are found through row, which matches a row whose text begins with the IMEI; list gives all text
 * under the history RecyclerView.
 */
package net.briverix.blackboxservice;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Stock screen, assigning stock to a child dealer, top-up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class StockTest extends AppTest {

    /** Signs in, opens the Dashboard and taps its "Stock" tile. */
    private Stock openStock(String custId, String userName, String userType) {
        signIn(custId, userName, userType);
        return fromTile("Stock", "Stock", Stock.class);
    }

    private static String list(Stock stock) {
        // An empty list gives an empty string, which the first test asserts after filtering to no
        // boxes.
        return texts(stock.findViewById(R.id.rvHistory));
    }

    /** The row of the stock list showing the IMEI. */
    private static View row(Stock stock, String imei) {
        RecyclerView rv = stock.findViewById(R.id.rvHistory);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The "\n" after the IMEI stops 861234050000110 from matching a row whose number
            // merely starts with those digits, such as a longer one ending 1100.
            if (texts(rv.getChildAt(i)).startsWith(imei + "\n")) return rv.getChildAt(i);
        }
        // Failing with the whole list text makes a missing row easy to diagnose.
        throw new AssertionError("no row " + imei + " in\n" + list(stock));
    }

    @Test
    public void stockShowsPlanCountsAndBoxesAndFollowsTabsSpinnerSearchAndLoadMore() {
        Stock stock = openStock("202", "Capital GPS Fitments", "Dealer");
        View screen = stock.getWindow().getDecorView();
        // Waiting on both a count and a row makes sure the counts and the list have both loaded
        // before the exact checks below.
        waitUntil(() -> texts(screen).contains("Two Year Activated: 11") && list(stock).contains("861234050000169"));
        // The trailing "\n" pins the whole value: "One Year Activated: 1\n" does not match a count
        // of 12.
        assertTrue(texts(screen).contains("One Year Activated: 1\n"));
        assertTrue(texts(screen).contains("Pre-activation 1 Year: 0\n"));
        assertTrue(texts(screen).contains("Pre-activation 2 Year: 0\n"));
        // OLD tab, "Sim Activated": the one-year box with its validity and days left
        String row = texts(row(stock, "861234050000169"));
        // The days-left number depends on the current date, so it is only required to be a whole
        // number, possibly negative, on its own line.
        assertTrue(row, row.contains("Valid upto 09/30/2026\nDays left: \n") && row.matches("(?s).*Days left: \n-?\\d+\n.*"));
        assertFalse(list(stock).contains("861234050000151"));

        // NEW tab: the first ten two-year boxes, then "Load more" adds the eleventh
        ((TabLayout) stock.findViewById(R.id.tabs)).getTabAt(1).select();
        waitUntil(() -> list(stock).contains("861234050000151"));
        TextView load = stock.findViewById(R.id.tvLoad);
        assertEquals(View.VISIBLE, load.getVisibility());
        // Counting adapter items rather than laid-out children checks the page size itself: ten
        // boxes before Load more.
        assertEquals(10, ((RecyclerView) stock.findViewById(R.id.rvHistory)).getAdapter().getItemCount());
        assertFalse(list(stock).contains("861234050000268"));
        load.performClick();
        waitUntil(() -> list(stock).contains("861234050000268"));
        assertEquals(11, ((RecyclerView) stock.findViewById(R.id.rvHistory)).getAdapter().getItemCount());
        // With the eleventh box loaded there is nothing more to fetch, so the button hides.
        assertEquals(View.GONE, load.getVisibility());

        // The search box
        ((EditText) stock.findViewById(R.id.edSearch)).setText("0235");
        stock.findViewById(R.id.ivSearch).performClick();
        waitUntil(() -> ((RecyclerView) stock.findViewById(R.id.rvHistory)).getAdapter().getItemCount() == 1);
        // "0235" matches a single box, whose IMEI is the first line of the list.
        assertEquals("861234050000235", list(stock).split("\n")[0]);

        // The status spinner: no two-year box awaits pre-activation, an empty answer
        ((EditText) stock.findViewById(R.id.edSearch)).setText("");
        ((Spinner) stock.findViewById(R.id.spStatus)).setSelection(1);
        // The search text was cleared, so only the status filter applies; position 1 returns no
        // two-year boxes and leaves the list blank.
        waitUntil(() -> texts(screen).contains("Data not found"));
        assertEquals("", list(stock));
    }

    @Test
    public void tickedBoxesAreAssignedToTheChosenChildDealer() throws Exception {
        Stock stock = openStock("200", "Kerala Fleet Systems", "Master");
        View screen = stock.getWindow().getDecorView();
        waitUntil(() -> list(stock).contains("861234050000110"));
        TextView done = stock.findViewById(R.id.tvDone);
        // Done stays hidden until at least one box is ticked.
        assertEquals(View.GONE, done.getVisibility());
        row(stock, "861234050000110").findViewById(R.id.cbBox).performClick();
        waitUntil(() -> true);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertTrue(texts(screen).contains("Assign to Dealer\nClick here to select dealer to assign stock."));

        // a dealer list the server fails leaves the dialog without dealers
        failing(() -> {
            done.performClick();
            // No view changes when the dealer request fails, so the test waits a fixed 1.5 s of
            // wall time before looking for the Assign dialog.
            long answered = System.currentTimeMillis() + 1500;
            waitUntil(() -> System.currentTimeMillis() > answered);
            // Dismissing it lets the next tap on Done open a fresh dialog that loads the dealers
            // while the server answers normally.
            waitForDialog("Assign").dismiss();
        });
        done.performClick();
        Dialog dialog = waitForDialog("Assign");
        Spinner dealers = dialog.findViewById(R.id.spChildDealer);
        // Three entries with a dealer at position 1; position 0 is what the untouched spinner
        // holds, and the next tap treats it as no dealer chosen.
        waitUntil(() -> dealers.getAdapter() != null && dealers.getAdapter().getCount() == 3);
        assertEquals("Kozhikode Auto Care", dealers.getAdapter().getItem(1));
        // with no dealer chosen it asks for one
        dialog.findViewById(R.id.tvAssignStock).performClick();
        waitForDialog("Please select dealer to assign stock").dismiss();
        dealers.setSelection(1);
        waitUntil(() -> true);
        dialog.findViewById(R.id.tvAssignStock).performClick();
        waitUntil(() -> "Stock assign successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // A successful assignment also closes the dialog.
        assertFalse(dialog.isShowing());

        // The box has left the master's own stock and is listed as held by the child dealer
        ((Spinner) stock.findViewById(R.id.spStatus)).setSelection(2);
        waitUntil(() -> list(stock).contains("861234050000110"));
        assertTrue(texts(row(stock, "861234050000110")).contains("Assign To: Kozhikode Auto Care"));
    }

    @Test
    public void topUpExtendsTheBoxValidityByAYear() {
        Stock stock = openStock("101", "Sharma Auto Electricals", "Dealer");
        waitUntil(() -> list(stock).contains("861234050000045"));
        String before = texts(row(stock, "861234050000045"));
        // Dates read month/day/year; this box's 07/22/2026 should become 07/22/2027 after the
        // top-up.
        assertTrue(before, before.contains("Valid upto 07/22/2026\n") && before.contains("1 Year Top-up"));
        // a box already topped up offers no top-up
        assertFalse(texts(row(stock, "861234050000086")).contains("1 Year Top-up"));

        row(stock, "861234050000045").findViewById(R.id.tvOneYearTopup).performClick();
        // The toast confirms the request; the list keeps its old dates until the tab is selected
        // again.
        waitUntil(() -> "Top-Up Subscribed".equals(ShadowToast.getTextOfLatestToast()));
        // tapping the OLD tab again reloads the list
        ((TabLayout) stock.findViewById(R.id.tabs)).getTabAt(0).select();
        waitUntil(() -> list(stock).contains("Valid upto 07/22/2027"));
        assertFalse(texts(row(stock, "861234050000045")).contains("1 Year Top-up"));
    }
}
