/*
 * Robolectric tests of SelectMethod, the home screen, and of the DeviceStatusActivity pre-check it
 * opens for an IMEI typed by hand. Every test signs in dealer 101 through home. preCheck walks the
 * manual panel, checks that the intent fired carries the code as the bbid extra, and starts the
 * pre-check from that intent. The IMEI decides the server reply: …037 gives readings and may
 * proceed, …078 returns a blocking message, and …052 reports broken connections.
 */
package net.briverix.blackboxservice;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.briverix.blackboxservice.deviceInstalltion.UploadTabsActivity;
import net.briverix.blackboxservice.retrofit.PreferenceFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (SelectMethod) and the device pre-check it opens (DeviceStatusActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTest {

    private SelectMethod home() {
        signIn("101", "Sharma Auto Electricals", "Dealer");
        return start(SelectMethod.class, null);
    }

    /** Types the code into the manual panel, submits it and opens the pre-check it starts. */
    private DeviceStatusActivity preCheck(String imei) {
        SelectMethod home = home();
        home.findViewById(R.id.tvManual).performClick();
        ((EditText) home.findViewById(R.id.edCode)).setText(imei);
        home.findViewById(R.id.btSubmit).performClick();
        Intent next = waitForStarted(home);
        assertEquals(DeviceStatusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(imei, next.getStringExtra("bbid"));
        // The pre-check is started from the intent SelectMethod fired, so it gets the same bbid
        // extra.
        return start(DeviceStatusActivity.class, next);
    }

    private static String text(DeviceStatusActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void manualPanelOpensAndEmptyCodeIsRefused() {
        SelectMethod home = home();
        View panel = home.findViewById(R.id.llManualCode);
        // The manual panel starts out GONE and only shows once tvManual is tapped.
        assertEquals(View.GONE, panel.getVisibility());
        home.findViewById(R.id.tvManual).performClick();
        assertTrue(panel.isShown());
        home.findViewById(R.id.btSubmit).performClick();
        // An empty code stops at a dialog and starts no activity.
        waitForDialog("Enter IMEI code.");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void historyIconAndScanCardOpenTheirScreens() {
        SelectMethod home = home();
        home.findViewById(R.id.ivHistory).performClick();
        assertEquals(HistoryListing.class.getName(), waitForStarted(home).getComponent().getClassName());
        home.findViewById(R.id.cvScan).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(home).getComponent().getClassName());
    }

    @Test
    public void logoutIconClearsDataAndOpensLoginWithoutTheServer() {
        SelectMethod home = home();
        // offline runs the tap with the server out of reach. This logout still clears custId and
        // userName and opens Login, unlike Dashboard's logout, which calls the server.
        offline(() -> home.findViewById(R.id.ivLogout).performClick());
        assertEquals(Login.class.getName(), waitForStarted(home).getComponent().getClassName());
        assertNull(PreferenceFile.getInstance().getPreferenceData(null, "custId"));
        assertNull(PreferenceFile.getInstance().getPreferenceData(null, "userName"));
    }

    @Test
    public void preCheckShowsReadingsRefreshesAndProceedsForValidBox() {
        DeviceStatusActivity check = preCheck("861234050000037");
        // The readings arrive asynchronously, so the test waits for the timestamp before checking
        // the other fields.
        waitUntil(() -> text(check, R.id.tvDate).equals("12/06/2025 08:12:45"));
        assertEquals("Insufficient", text(check, R.id.tvGSM_Signal));
        assertEquals("Low", text(check, R.id.tvBatteryLevel));
        assertEquals("Hosur Road, Bengaluru, Karnataka", text(check, R.id.tvLocation));
        assertEquals("Panic button On", text(check, R.id.tvEmergency));
        assertEquals("All connections are OK", text(check, R.id.tvDataMode));
        assertEquals("OFF", text(check, R.id.tvIgnition));

        ((TextView) check.findViewById(R.id.tvDate)).setText("");
        check.findViewById(R.id.ivRefresh).performClick();
        waitUntil(() -> text(check, R.id.tvDate).equals("12/06/2025 08:12:45"));

        check.findViewById(R.id.tvProceed).performClick();
        Intent next = waitForStarted(check);
        assertEquals(UploadTabsActivity.class.getName(), next.getComponent().getClassName());
        // Proceed hands the same IMEI on to the upload screen as bbid.
        assertEquals("861234050000037", next.getStringExtra("bbid"));
    }

    @Test
    public void proceedShowsServerMessageForInvalidBox() {
        String message = "Device not communicating since 10 days. Please check SIM activation and power connection.";
        DeviceStatusActivity check = preCheck("861234050000078");
        // For this box the server's message pops up as soon as the reply arrives.
        Dialog onReply = waitForDialog(message);
        onReply.dismiss();
        check.findViewById(R.id.tvProceed).performClick();
        // Tapping Proceed raises the message again as a new dialog rather than reusing the one
        // already dismissed.
        assertNotSame(onReply, waitForDialog(message));
        assertNull(shadowOf(check).getNextStartedActivity());

        // a valid box with broken connections is not taken on either
        DeviceStatusActivity broken = preCheck("861234050000052");
        // The wait makes sure the connection status has loaded before Proceed is tapped.
        waitUntil(() -> text(broken, R.id.tvDataMode).equals("Disconnection in connections"));
        broken.findViewById(R.id.tvProceed).performClick();
        waitForDialog("Please check connections first.");
        assertNull(shadowOf(broken).getNextStartedActivity());
    }
}
