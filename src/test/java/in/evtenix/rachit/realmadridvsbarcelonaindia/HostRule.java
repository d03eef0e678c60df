/*
 * A JUnit rule that gives each test its own served content and fresh app storage. before copies
 * the bundled content into a temporary folder, serves it through AppHost, connects the device to
 * STORAGE and wipes its Data folder. after stops the server and removes the copy. The static
 * helpers move the app forward: holdTasks and finishTasks control the background task queue, and
 * show and tap act as the user, then let the main thread run.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import apphost.AppHost;
import contentserver.ContentServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * The device for one test: Wi-Fi, emptied external storage, and the content server stand-in over
 * a copy of stubs/content that the test may change.
 */
public class HostRule extends ExternalResource {
    // One folder for every test: the app's classes resolve it once, when they load.
    static final File STORAGE = new File("target/test-storage");

    /**
     * Deleted in after, so edits one test makes never reach the next test.
     */
    private final TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private File content;

    @Override
    protected void before() throws Throwable {
        folder.create();
        content = folder.newFolder("content");
        copyTree(AppHost.CONTENT.toPath(), content.toPath());
        server = AppHost.serve(content);
        AppHost.connect(STORAGE);
        File data = new File(STORAGE, "Data");
        if (data.exists()) {
            // Reverse order visits a folder's files before the folder itself, so each folder is
            // empty by the time it is deleted.
            try (Stream<Path> paths = Files.walk(data.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    @Override
    protected void after() {
        server.stop();
        folder.delete();
    }

    /** A file of the served football content, such as "main/01heading.txt". */
    File content(String path) {
        return new File(content, "test/football/" + path);
    }

    /** Leaves the start screen's two downloads in place and opens Home on its latest news. */
    HomeActivity home() throws Exception {
        return homeController().get();
    }

    /** home(), with the controller that moves Home through its lifecycle. */
    ActivityController<HomeActivity> homeController() throws Exception {
        File saved = ListFragment.testDirectory2;
        saved.mkdirs();
        // With the start screen's two downloads already saved under these names, Home opens
        // without fetching them. Files.copy throws if a test has deleted the source.
        Files.copy(content("main/01heading.txt").toPath(), new File(saved, ".heading1").toPath());
        Files.copy(content("videos/first.txt").toPath(), new File(saved, ".first").toPath());
        // setup runs create, start and resume, then makes the activity visible.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Returns only once the first video fragment is attached, so tests begin after the start
        // screen has finished loading.
        AppHost.waitUntil(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.video_frame_first) != null);
        return controller;
    }

    /**
     * Holds back every AsyncTask started from now on, since they run one at a time, until the
     * returned latch is opened (or ten seconds pass).
     */
    static CountDownLatch holdTasks() {
        CountDownLatch latch = new CountDownLatch(1);
        // AsyncTask.execute uses the serial executor, so every task queued after this blocking
        // runnable waits for it. The ten-second cap keeps a latch that is never opened from
        // hanging the run.
        AsyncTask.execute(() -> {
            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        return latch;
    }

    /** Lets every AsyncTask started so far run to its end, then delivers their results. */
    static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // On the serial executor this runnable runs only after every earlier task, so the count
        // reaching zero means they are all done. idle then lets the main thread deliver their
        // results.
        AsyncTask.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        AppHost.idle();
    }

    /** Chooses a row of Home's navigation drawer. */
    static void show(HomeActivity home, int row) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // The row number also serves as the item id.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        // Lets the fragment transaction, and anything it posted, run before the test checks the
        // screen.
        AppHost.idle();
    }

    /** Taps the card at position, as a finger would. */
    static void tap(RecyclerView list, int position) {
        View card = list.getLayoutManager().findViewByPosition(position);
        // Tapping the card's centre avoids the gaps between cards, where RecyclerItemClickListener
        // finds no child.
        AppHost.tap(list, card.getLeft() + card.getWidth() / 2f, card.getTop() + card.getHeight() / 2f);
    }

    static String read(File file) throws IOException {
        // Decodes with the platform's default charset.
        return new String(Files.readAllBytes(file.toPath()));
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk lists a folder before its contents, so each folder exists before files
            // are copied into it.
            for (Path path : (Iterable<Path>) paths::iterator) {
                // The relative path is turned into a string so it can be resolved against a target
                // on a different file system from the source.
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
