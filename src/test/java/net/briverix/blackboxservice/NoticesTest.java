/*
 * Checks the notice screens against the test backend. Announcement rows must show their time, text
 * and priority flag, and disconnection rows lead to a per-customer vehicle list. A push message is
 * shown by NotificationAlert, and several screens must get through a server error reply. Lists are
 * read through rows, which waits until the RecyclerView has laid out exactly the expected number
 * of children.
 */
package net.briverix.blackboxservice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import net.briverix.blackboxservice.notification.NotificationAlert;
import net.briverix.blackboxservice.retrofit.PreferenceFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RecyclerView attaches only the rows that fit on screen, so the tall h1500dp screen lets
 * getChildCount reach each list's full count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class NoticesTest extends AppTest {

    /**
     * count must equal the whole list; if more rows arrive than this, or fewer fit, the condition
     * is never met.
     */
    private static RecyclerView rows(Activity screen, int id, int count) {
        RecyclerView rv = screen.findViewById(id);
        waitUntil(() -> rv.getChildCount() == count);
        return rv;
    }

    @Test
    public void announcementsShowTimeMessageAndPriorityFlag() {
        signIn("101", "dealer1", "Dealer");
        RecyclerView rv = rows(fromTile("Announcements", "Announcements", Announcements.class), R.id.rvRecycle, 3);
        String[][] expected = {{"12/06/2025 09:00", "portal will be down"}, {"10/06/2025 15:30", "New stock of devices"},
                {"05/06/2025 11:15", "training videos"}};
        // Flags follow row order: row 0 must show the red drawable, row 1 the yellow and row 2 the
        // green, compared by the resource each drawable was created from.
        int[] flags = {R.drawable.flag_red, R.drawable.flag_yellow, R.drawable.flag_green};
        for (int i = 0; i < 3; i++) {
            String row = texts(rv.getChildAt(i));
            assertTrue(row, row.contains(expected[i][0]) && row.contains(expected[i][1]));
            ImageView flag = rv.getChildAt(i).findViewById(R.id.ivPriority);
            assertEquals(flags[i], shadowOf(flag.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void disconnectionsOpenTheirVehicles() {
        signIn("101", "dealer1", "Dealer");
        Disconnections screen = fromTile("Disconnections", "Disconnections", Disconnections.class);
        RecyclerView rv = rows(screen, R.id.rvRecycle, 2);
        View ravi = rv.getChildAt(0);
        // The bracketed counts give two disconnections for the first customer and one for the
        // second; tapping the first row's link opens a detail list of two vehicles.
        assertTrue(texts(ravi), texts(ravi).contains("Ravi Kumar") && texts(ravi).contains("cust5001 (9880011223)")
                && texts(ravi).contains("View Disconnection (2)"));
        assertTrue(texts(rv.getChildAt(1)).contains("View Disconnection (1)"));
        ravi.findViewById(R.id.tvDisconnection).performClick();
        Intent detail = waitForStarted(screen);
        // The detail activity is started from the captured intent, so it reads the same extras the
        // tap put in.
        String shown = texts(rows(start(DisconnectionDetail.class, detail), R.id.rvRecycler, 2));
        assertTrue(shown, shown.contains("KA01AB1234") && shown.contains("09/06/2025 18:22:10")
                && shown.contains("Residency Road, Bengaluru, Karnataka") && shown.contains("KA01CD5678")
                && shown.contains("08/06/2025 07:03:45") && shown.contains("Hosur Road, Bengaluru, Karnataka"));
    }

    @Test
    public void screensTakeAServerErrorReplyWithoutACrash() throws IOException {
        signIn("101", "dealer1", "Dealer");
        // Saves a menu value so Dashboard has one to read while its own request fails.
        PreferenceFile.getInstance().saveData(null, "menu", "Stock");
        failing(() -> {
            start(Announcements.class, null);   // shows no progress; its reply is handled while the others wait for theirs
            for (Class<? extends Activity> screen : Arrays.asList(Disconnections.class, Dashboard.class, DetailActivity.class)) {
                // One intent with a bbid extra serves all three screens, so DetailActivity has an
                // IMEI to request.
                start(screen, new Intent().putExtra("bbid", "861234050000011"));
                // Each wait ends when the latest dialog, the screen's progress dialog, has closed
                // after the error reply; a dialog left open keeps the test waiting.
                waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            }
        });
    }

    @Test
    public void pushMessageShowsUncancellableDialogThenDashboardAsNewTask() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationAlert.class)
                .putExtra("type", "announcement").putExtra("message", "Stock dispatched to your branch");
        NotificationAlert alert = start(NotificationAlert.class, push);
        AlertDialog dialog = (AlertDialog) waitForDialog("Stock dispatched to your branch");
        // Back is pressed on the dialog itself; its staying shown shows it was built as not
        // cancelable.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent home = waitForStarted(alert);
        assertEquals(Dashboard.class.getName(), home.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each one is set while ignoring any other flags the
        // intent carries.
        assertEquals(flags, home.getFlags() & flags);
        assertTrue(alert.isFinishing());
    }
}
