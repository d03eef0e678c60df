/*
 * Tests WelcomeActivity under Robolectric in three cases: a full feed download that ends with a
 * tap opening Home, a failed download where a tap restarts the welcome screen, and no network,
 * where a No Connection dialog offers retry or quit. Each test builds the activity with setup(),
 * which runs it to the resumed state, and then runs the main looper through AppHost until the
 * screen changes. The host rule supplies the served files that the saved copies are checked
 * against.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import apphost.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for every test method.
     */
    @Rule
    public HostRule host = new HostRule();

    @Test
    public void startDownloadsTheFeedsAndATapOpensHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView loading = (TextView) welcome.findViewById(R.id.loading_txt);
        // waitUntil idles the main looper in 50 ms steps and throws after 15 seconds, so a
        // download that never ends fails the test instead of hanging it.
        AppHost.waitUntil(() -> loading.getText().toString().equals("Press anywhere to continue"));

        assertEquals(100, ((ProgressBar) welcome.findViewById(R.id.progressBar)).getProgress());
        // Downloads land in testDirectory2 under dot-prefixed names, so main/01heading.txt must
        // match .heading1 and videos/first.txt must match .first, byte for byte.
        File saved = TaskFragment.testDirectory2;
        assertEquals(HostRule.read(host.content("main/01heading.txt")), HostRule.read(new File(saved, ".heading1")));
        assertEquals(HostRule.read(host.content("videos/first.txt")), HostRule.read(new File(saved, ".first")));

        welcome.findViewById(R.id.dummy_button).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFailedDownloadWaitsForATapToStartAgain() throws Exception {
        // The assertion makes sure the file existed, so removing it really breaks one download and
        // drives the activity into its error text.
        assertTrue(host.content("main/01heading.txt").delete());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView loading = (TextView) welcome.findViewById(R.id.loading_txt);
        AppHost.waitUntil(() -> loading.getText().toString().startsWith("Connection Error"));
        // On error, nothing is started and the activity stays open until the tap.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        welcome.findViewById(R.id.dummy_button).performClick();
        // The tap both finishes this activity and starts a new WelcomeActivity, which begins the
        // download again.
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutNetworkRetryAsksAgainAndQuitFinishes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the activity must show its dialog and not start downloading.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No Connection", shadowOf(first).getTitle().toString());
        // The positive button retries, and idle lets that retry run; with the network still gone,
        // a new dialog must appear rather than the first one being reused.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        // The negative button quits, which must finish the activity.
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(welcome.isFinishing());
    }
}
