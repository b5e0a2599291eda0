/*
 * Robolectric tests of the Dashboard screen, run against the test server. Each test signs a dealer
 * in, saves a comma-separated menu preference and starts Dashboard, then checks the tiles, the
 * banner in tvScroll, the update dialog and logout. The customer id chosen decides the outcome
 * checked: 101 gives the usual screen, 102 brings up an update dialog, and 103 is sent back to
 * Login without any tap. The tiles helper lays the tile list out and collects one item view per
 * adapter position, so tests can reach a tile by its place in the menu.
 */
package net.briverix.blackboxservice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.briverix.blackboxservice.dealercreate.DealerChild;
import net.briverix.blackboxservice.dealercreate.DealerChildList;
import net.briverix.blackboxservice.deviceInstalltion.UploadTabsActivity;
import net.briverix.blackboxservice.retrofit.PreferenceFile;
import net.briverix.blackboxservice.submitcontract.SubmitContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTest {

    /** The Dashboard's tiles in menu order, all laid out. */
    static List<View> tiles(Dashboard dashboard) {
        // The list is measured and laid out exactly at 720 by 20000 pixels, tall enough for every
        // tile to be bound. A RecyclerView only binds the rows it lays out, so with a screen-sized
        // height findViewHolderForAdapterPosition would return null for the positions that do not
        // fit.
        RecyclerView rv = dashboard.findViewById(R.id.rvRecycle);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) tiles.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return tiles;
    }

    private Dashboard dashboard(String custId, String menu) {
        signIn(custId, "Sharma Auto Electricals", "Dealer");
        // The menu is saved before start, so the tile labels are in place when the screen first
        // builds its list.
        PreferenceFile.getInstance().saveData(null, "menu", menu);
        return start(Dashboard.class, null);
    }

    @Test
    public void eachTileShowsItsIconAndOpensItsScreen() {
        // A LinkedHashMap keeps insertion order, and the loop below relies on it: the i-th entry
        // is compared with the i-th tile. The keys joined by commas also become the menu in that
        // same order.
        Map<String, Object[]> screens = new LinkedHashMap<>();
        screens.put("Create Customer", new Object[]{CreateNewCustId.class, R.drawable.ic_createcustomer});
        screens.put("View Customer", new Object[]{ViewCustomer.class, R.drawable.ic_viewcust});
        screens.put("Upload Device", new Object[]{UploadTabsActivity.class, R.drawable.ic_upload_device});
        screens.put("View Installations", new Object[]{HistoryListing.class, R.drawable.ic_viewinstallation});
        screens.put("Sim Pre-Activation", new Object[]{MainActivity.class, R.drawable.ic_simpre_activation});
        screens.put("View Status", new Object[]{CounterActivity.class, R.drawable.ic_counter});
        screens.put("Stock", new Object[]{Stock.class, R.drawable.ic_stock});
        screens.put("Disconnections", new Object[]{Disconnections.class, R.drawable.ic_disconnection});
        screens.put("Create child", new Object[]{DealerChild.class, R.drawable.ic_dealercreate});
        screens.put("view child", new Object[]{DealerChildList.class, R.drawable.ic_childlist});
        screens.put("Announcements", new Object[]{Announcements.class, R.drawable.ic_announcements});
        screens.put("Submit contract", new Object[]{SubmitContract.class, R.drawable.ic_contract});
        Dashboard dashboard = dashboard("101", String.join(",", screens.keySet()));

        List<View> tiles = tiles(dashboard);
        assertEquals(12, tiles.size());
        int i = 0;
        for (Map.Entry<String, Object[]> e : screens.entrySet()) {
            View tile = tiles.get(i++);
            assertEquals(e.getKey(), ((TextView) tile.findViewById(R.id.tvHeading)).getText().toString());
            Drawable icon = ((ImageView) tile.findViewById(R.id.ivIcon)).getDrawable();
            // The shadow's getCreatedFromResId gives the drawable resource the icon was loaded
            // from, so the icon is compared by resource id rather than by pixels. The label serves
            // as the assertion message, so a failure names its tile.
            assertEquals(e.getKey(), e.getValue()[1], shadowOf(icon).getCreatedFromResId());
            tile.performClick();
            // Slot 0 of each pair holds the screen class, and the started intent's component class
            // name must equal it for that tile.
            Intent started = waitForStarted(dashboard);
            assertEquals(e.getKey(), ((Class<?>) e.getValue()[0]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void unknownLabelSaysCommingSoon() {
        // Video Tutorials is not a label that any tile maps to a screen, so its tile should answer
        // with a Comming Soon dialog and open nothing.
        Dashboard dashboard = dashboard("101", "Video Tutorials");
        View tile = tiles(dashboard).get(0);
        // A Comming Soon dialog is already showing once the screen starts, so it is dismissed
        // first. The wait after the click can then only pass on a dialog raised by that click.
        waitForDialog("Comming Soon").dismiss();
        tile.performClick();
        waitForDialog("Comming Soon");
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void serverBannerScrollsInTvScrollAndRefreshes() {
        Dashboard dashboard = dashboard("101", "Stock");
        TextView scroll = dashboard.findViewById(R.id.tvScroll);
        String banner = "Welcome Sharma Auto Electricals - AIS 140 fitment camp on Saturday";
        // The banner comes from the server reply for dealer 101, so the test waits for it rather
        // than asserting at once.
        waitUntil(() -> scroll.getText().toString().equals(banner));
        // A marquee TextView only scrolls while it is selected.
        assertTrue(scroll.isSelected());
        // Blanking the text means the next wait can only pass once the refresh click has written
        // the banner again.
        scroll.setText("");
        dashboard.findViewById(R.id.ivRefresh).performClick();
        waitUntil(() -> scroll.getText().toString().equals(banner));
    }

    @Test
    public void newerServerVersionOpensUpdateDialog() {
        Dashboard dashboard = dashboard("102", "Upload Device");
        // The update dialog is found by its No thanks text, but the test taps tvUpdateButton,
        // which must open the Play Store page for the app's own package id.
        waitForDialog("No thanks").findViewById(R.id.tvUpdateButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=net.briverix.blackboxservice", waitForStarted(dashboard).getDataString());
    }

    @Test
    public void logoutFlagZeroLogsOutToLogin() {
        Dashboard dashboard = dashboard("103", "Upload Device");
        assertEquals(Login.class.getName(), waitForStarted(dashboard).getComponent().getClassName());
        assertNull(PreferenceFile.getInstance().getPreferenceData(null, "custId"));
        // The logout call may reach the server after Login has opened, so the test waits until a
        // bbAISAppLogout request naming 103 has been recorded.
        waitUntil(() -> server.recorded("bbAISAppLogout").contains("103"));
    }

    @Test
    public void logoutIconCallsServerClearsDataAndOpensLogin() {
        Dashboard dashboard = dashboard("101", "Stock");
        dashboard.findViewById(R.id.ivLogout).performClick();
        assertEquals(Login.class.getName(), waitForStarted(dashboard).getComponent().getClassName());
        assertTrue(server.recorded("bbAISAppLogout").contains("101"));
        assertNull(PreferenceFile.getInstance().getPreferenceData(null, "custId"));
        // Tapping logout clears the menu as well as custId, so a later sign-in starts with no
        // stale tiles.
        assertNull(PreferenceFile.getInstance().getPreferenceData(null, "menu"));
    }
}
