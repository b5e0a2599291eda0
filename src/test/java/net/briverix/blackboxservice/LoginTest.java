/*
 * Drives the Login screen against the test backend. A seeded dealer's credentials lead to
 * Dashboard, whose tile labels are then read in order. A blank field or a wrong password raises
 * its alert dialog instead. Every case goes through logIn, which fills both fields on a freshly
 * started activity and taps the button.
 */
package net.briverix.blackboxservice;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.briverix.blackboxservice.retrofit.PreferenceFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * Returns as soon as the button is tapped, before any reply; callers wait for the started
     * intent or the dialog themselves.
     */
    private static Login logIn(String user, String password) {
        Login login = start(Login.class, null);
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
        return login;
    }

    @Test
    public void seededDealerLogsInAndSeesOneTilePerMenuLabel() {
        Login login = logIn("dealer1", "secret1");
        // The application flag is zero only when the manifest forbids cleartext HTTP, so this
        // checks that setting rather than any URL.
        assertEquals("credentials go over https only", 0, login.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC);
        Intent next = waitForStarted(login);
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());

        Dashboard dashboard = start(Dashboard.class, next);
        List<String> labels = new ArrayList<>();
        for (View tile : DashboardTest.tiles(dashboard)) labels.add(((TextView) tile.findViewById(R.id.tvHeading)).getText().toString());
        // The expected list is exact: all twelve labels, in the order the dashboard lays its tiles
        // out.
        assertEquals(Arrays.asList("Create Customer", "View Customer", "Upload Device", "View Installations", "Sim Pre-Activation",
                "View Status", "Stock", "Disconnections", "Create child", "view child", "Announcements", "Submit contract"), labels);
    }

    @Test
    public void emptyFieldsShowTheirAlerts() {
        Login login = logIn("", "secret1");
        waitForDialog(login.getString(R.string.enter_username));
        // A second Login is started here; the first activity is kept only to resolve the string
        // resources.
        logIn("dealer1", "");
        waitForDialog(login.getString(R.string.enetr_password));
    }

    @Test
    public void wrongPasswordIsRefusedAndLeavesNoCustId() {
        logIn("dealer1", "wrong");
        waitForDialog("Please check your Username and Password.");
        // The customer id preference must stay unset after a refused login, so the read gives
        // null.
        assertNull(PreferenceFile.getInstance().getPreferenceData(null, "custId"));
    }
}
