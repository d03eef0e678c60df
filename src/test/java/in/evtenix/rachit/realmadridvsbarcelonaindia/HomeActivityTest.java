/*
 * Drives HomeActivity under Robolectric against content served from HostRule's per-test copy.
 * Tests move between sections with HostRule.show and poll the screen with waitUntil until
 * asynchronous loads land. Tests that need a precise interleaving park background tasks with
 * HostRule.holdTasks and open the latch at a chosen point. texts collects the strings shown under
 * a view. Several tests edit the served files before acting, and the server serves the changed
 * file on the next request.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import static apphost.AppHost.texts;
import static apphost.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public HostRule host = new HostRule();

    /**
     * Returns the fragment now in Home's content frame, which selectItem replaces on each drawer
     * tap.
     */
    private static Fragment section(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static View content(HomeActivity home) {
        return home.findViewById(R.id.content_frame);
    }

    private static RecyclerView cards(HomeActivity home) {
        return (RecyclerView) content(home).findViewById(R.id.cardList);
    }

    /**
     * Reads the download task the squad page keeps. AsyncTask sets FINISHED only after the result
     * has been delivered on the main thread, so the page's list is final.
     */
    private static boolean downloaded(Fragment squad) {
        AsyncTask<?, ?, ?> download = ((SquadFragment) squad).downloadSquad;
        return download.getStatus() == AsyncTask.Status.FINISHED;
    }

    @Test
    public void drawerShowsEachSectionWithItsRowNumber() throws Exception {
        HomeActivity home = host.home();
        List<Class<?>> sections = Arrays.asList(ListFragment.class, ListFragment2.class, ListFragment3.class,
                MatchesFragment.class, TableFragment.class, SquadsFragment.class, VideosFragment.class);
        String[] names = home.getResources().getStringArray(R.array.sections);
        // Rows run from 6 down to 0. home() starts on row 0, so each row differs from the section
        // already shown and each check sees a fresh replace.
        for (int row = sections.size() - 1; row >= 0; row--) {
            HostRule.show(home, row);
            assertEquals(sections.get(row), section(home).getClass());
            assertEquals(row, section(home).getArguments().getInt(ListFragment.ARG_NUMBER));
            assertEquals(names[row], home.getTitle().toString());
        }
    }

    @Test
    public void latestNewsListsTheFeedPlaysItsFirstVideoAndRefreshLoadsAChangedFeed() throws Exception {
        HomeActivity home = host.home();
        // The three headlines come from the served main feed, which home() also saved for the
        // start screen.
        waitUntil(() -> texts(content(home)).containsAll(Arrays.asList("Clasico ends level at the Bernabeu",
                "Both clubs name their squads for the new season", "Tickets for the next Clasico go on sale")));

        View play = home.findViewById(R.id.play_icon);
        waitUntil(() -> play.getVisibility() == View.VISIBLE);
        // Clicking the play control must start an ACTION_VIEW for the first video's watch address.
        play.performClick();
        Intent watch = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("http://www.youtube.com/watch?v=matchvideo1", watch.getDataString());

        // Rewrites the served index as a heading plus one id and its headline. After the refresh
        // the old headlines must be gone, so a refresh replaces the list rather than appending to
        // it.
        Files.write(host.content("main/01heading.txt").toPath(), "Latest news\n104\nLate equaliser in Seville\n".getBytes());
        shadowOf(home).clickMenuItem(R.id.refresh_action);
        waitUntil(() -> texts(content(home)).contains("Late equaliser in Seville"));
        assertFalse(texts(content(home)).contains("Clasico ends level at the Bernabeu"));
    }

    @Test
    public void clubFeedsListTheirOwnNewsWithTheFirstCardAcrossBothColumns() throws Exception {
        HomeActivity home = host.home();
        HostRule.show(home, 1);
        waitUntil(() -> texts(content(home)).containsAll(Arrays.asList("Real Madrid win at home in the league",
                "Real Madrid captain signs a new contract", "Real Madrid youth side reaches the final")));
        RecyclerView.LayoutManager grid = cards(home).getLayoutManager();
        // The first card is about twice the width of the second, within 16 pixels, so it spans
        // both grid columns.
        assertEquals(2 * grid.findViewByPosition(1).getWidth(), grid.findViewByPosition(0).getWidth(), 16);

        // An index whose last item lacks its title, refreshed while the first load still runs.
        Files.write(host.content("barca/01heading.txt").toPath(),
                "Barcelona news\n301\nBarcelona top the table after a late winner\n302\n".getBytes());
        // From here the Barcelona load and the refresh both queue behind the held task, so neither
        // runs until countDown.
        CountDownLatch held = HostRule.holdTasks();
        HostRule.show(home, 2);
        shadowOf(home).clickMenuItem(R.id.refresh_action);
        held.countDown();
        waitUntil(() -> texts(content(home)).contains("Barcelona top the table after a late winner"));
        assertFalse(texts(content(home)).contains("Real Madrid win at home in the league"));
        // The trailing id 302 has no title and yields no card, and nothing from the Real list is
        // left, so exactly one card shows.
        assertEquals(1, cards(home).getAdapter().getItemCount());
    }

    @Test
    public void aNewsSectionLeftWhileLoadingLoadsWhenTheUserComesBack() throws Exception {
        ActivityController<HomeActivity> controller = host.homeController();
        HomeActivity home = controller.get();
        CountDownLatch held = HostRule.holdTasks();
        HostRule.show(home, 1);
        // The Real load is still held when Home stops. It finishes while Home is stopped, and
        // after the restart the news must still appear.
        controller.pause().stop();
        held.countDown();
        HostRule.finishTasks();
        controller.restart().resume();
        waitUntil(() -> texts(content(home)).contains("Real Madrid win at home in the league"));

        // Left after the latest news list is shown, while its video is still to come.
        held = HostRule.holdTasks();
        HostRule.show(home, 0);
        // This second hold parks the video load behind the news load, which the countDown below
        // releases.
        CountDownLatch heldVideo = HostRule.holdTasks();
        held.countDown();
        waitUntil(() -> cards(home).getAdapter().getItemCount() == 3);
        Fragment video = home.getSupportFragmentManager().findFragmentById(R.id.video_frame_first);
        controller.pause().stop();
        heldVideo.countDown();
        HostRule.finishTasks();
        controller.restart().resume();
        // After the restart a new video fragment must take the place of the one captured while the
        // video was still loading.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.video_frame_first) != video);
    }

    @Test
    public void tableShowsTheTableImage() throws Exception {
        HomeActivity home = host.home();
        HostRule.show(home, 4);
        View progress = home.findViewById(R.id.table_progress);
        // The spinner hides once the image download ends, whether it succeeded or failed.
        waitUntil(() -> progress.getVisibility() == View.GONE);
        // Only a loaded table, not the error icon, adjusts the view's bounds.
        assertTrue(((ImageView) home.findViewById(R.id.table_image)).getAdjustViewBounds());
    }

    @Test
    public void squadsListBothClubsPlayersOnTheirOwnPages() throws Exception {
        // A squad file longer than one read of the download.
        StringBuilder real = new StringBuilder(HostRule.read(host.content("squad/squadreal.txt")));
        for (int n = 0; n < 500; n++) {
            real.append(100 + n).append("\nYouth player ").append(n).append("\nMidfielder\n");
        }
        Files.write(host.content("squad/squadreal.txt").toPath(), real.toString().getBytes());
        HomeActivity home = host.home();
        HostRule.show(home, 5);
        waitUntil(() -> texts(content(home)).containsAll(Arrays.asList("R.M.C.F.", "F.C.B.",
                "Sergio Stopper", "Defender", "Carles Wall", "Leo Dribbler")));
        // The first child page is the R.M.C.F. squad, matching the order of SquadsFragment.CLUBS.
        SquadFragment squad = (SquadFragment) section(home).getChildFragmentManager().getFragments().get(0);
        assertEquals(503, squad.recList.getAdapter().getItemCount());
        assertEquals("Youth player 499", squad.mplayerName[502]);
    }

    @Test
    public void matchesListEveryMatch() throws Exception {
        HomeActivity home = host.home();
        HostRule.show(home, 3);
        // The lines come from two different matches, which checks that the parser steps past all
        // of the first match's lines.
        waitUntil(() -> texts(content(home)).containsAll(Arrays.asList("La Liga, matchday 10", "Ronaldo 12, 80",
                "La Liga, matchday 11", "Sevilla", "Banega 60")));
    }

    @Test
    public void videosListTheSavedVideosAndATapPlaysOne() throws Exception {
        HomeActivity home = host.home();
        HostRule.show(home, 6);
        waitUntil(() -> texts(content(home)).containsAll(Arrays.asList("Clasico highlights", "Goal of the month")));

        // A tap on position 1 must play the second saved video.
        HostRule.tap(cards(home), 1);
        assertEquals("http://www.youtube.com/watch?v=matchvideo2", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFeedOrSquadFileTheServerLacksLeavesItsListEmpty() throws Exception {
        // The club indexes and the Barcelona squad are removed before Home starts, so every later
        // load of them fails.
        assertTrue(host.content("real/01heading.txt").delete());
        assertTrue(host.content("barca/01heading.txt").delete());
        assertTrue(host.content("squad/squadbarca.txt").delete());
        HomeActivity home = host.home();
        // The main index is removed only after home(), which copies it for the start screen;
        // Files.copy would throw if it were already gone.
        assertTrue(host.content("main/01heading.txt").delete());

        // Each news section's failed load, and failed refresh, stops the spinners and lets the
        // user refresh again.
        for (int row = 0; row < 3; row++) {
            HostRule.show(home, row);
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) content(home).findViewById(R.id.swipeLayout);
            waitUntil(() -> !swipe.isRefreshing());
            shadowOf(home).clickMenuItem(R.id.refresh_action);
            MenuItem refresh = ((Toolbar) home.findViewById(R.id.toolbar_actionbar)).getMenu().findItem(R.id.refresh_action);
            // The menu item is disabled while a refresh runs and comes back once the failure stops
            // the spinner.
            assertFalse(refresh.isEnabled());
            waitUntil(() -> !swipe.isRefreshing());
            assertTrue(refresh.isEnabled());
            assertEquals("Connection Error", ShadowToast.getTextOfLatestToast());
        }
        // Row 2 is the last one the loop shows, so these checks cover the Barcelona list.
        assertEquals(View.GONE, content(home).findViewById(R.id.progressBarFirst).getVisibility());
        assertEquals(0, cards(home).getAdapter().getItemCount());

        HostRule.show(home, 5);
        List<Fragment> pages = section(home).getChildFragmentManager().getFragments();
        waitUntil(() -> downloaded(pages.get(0)) && downloaded(pages.get(1)));
        // The Real squad file still exists, so its page lists the 3 stock players while
        // Barcelona's page stays empty.
        assertEquals(3, ((SquadFragment) pages.get(0)).recList.getAdapter().getItemCount());
        assertEquals(0, ((SquadFragment) pages.get(1)).recList.getAdapter().getItemCount());
    }
}
