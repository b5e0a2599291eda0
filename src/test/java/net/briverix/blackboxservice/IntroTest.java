/*
 * Checks the intro slides that open the app. The manifest's launcher intent must resolve to
 * AppIntroActivity and show the first slide's title. The skip button and the done callback each
 * start a different activity, depending on whether signIn was called first.
 */
package net.briverix.blackboxservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.briverix.blackboxservice.intro.AppIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntroTest extends AppTest {

    @Test
    public void launcherFromManifestShowsFirstSlide() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage reads the launcher entry from the merged manifest, so this
        // assertion fails if another activity becomes the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AppIntroActivity.class.getName(), launch.getComponent().getClassName());
        Activity intro = Robolectric.buildActivity(AppIntroActivity.class, launch).setup().get();
        // A condition that already holds is used only to let queued main-thread work run before
        // the slide's texts are read.
        waitUntil(() -> true);
        assertTrue(texts(intro.getWindow().getDecorView()).contains("AIS-140 IRNSS Installer"));
    }

    @Test
    public void skipAndDoneOpenLoginWhenSignedOut() {
        AppIntroActivity intro = start(AppIntroActivity.class, null);
        // The skip view belongs to the AppIntro library's layout, so its id comes from that
        // library's R class rather than the app's.
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertEquals(Login.class.getName(), waitForStarted(intro).getComponent().getClassName());
        // onDonePressed is called directly instead of paging to the last slide; each action should
        // start one more activity, whose intent waitForStarted hands back.
        intro.onDonePressed();
        assertEquals(Login.class.getName(), waitForStarted(intro).getComponent().getClassName());
    }

    @Test
    public void skipOpensHomeAndDoneTheScannerWhenSignedIn() {
        signIn("101", "dealer1", "Dealer");
        AppIntroActivity intro = start(AppIntroActivity.class, null);
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertEquals(SelectMethod.class.getName(), waitForStarted(intro).getComponent().getClassName());
        intro.onDonePressed();
        assertEquals(MainActivity.class.getName(), waitForStarted(intro).getComponent().getClassName());
    }
}
