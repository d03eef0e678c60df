/*
 * Tests NewsDetailed, the article pager, in three cases: opening it from a tapped news card,
 * retrying after an article download breaks off, and refusing an id that leads out of its data
 * folder. Each test builds or starts the activity and polls the current page's article text. The
 * text Connection Error2 marks a failed load.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import static apphost.AppHost.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import apphost.AppHost;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailedTest {
    @Rule
    public HostRule host = new HostRule();

    private static TextView shownArticle(NewsDetailed detail) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        // instantiateItem returns the pager adapter's page at the current index, whose view holds
        // the article text.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return (TextView) page.getView().findViewById(R.id.article_content);
    }

    @Test
    public void aTappedCardOpensItsArticle() throws Exception {
        HomeActivity home = host.home();
        HostRule.show(home, 1);
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.content_frame).findViewById(R.id.cardList);
        // Waits until all three cards are both in the adapter and laid out, so tapping position 1
        // finds a view.
        waitUntil(() -> cards.getAdapter().getItemCount() == 3 && cards.getChildCount() == 3);

        HostRule.tap(cards, 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailed.class.getName(), open.getComponent().getClassName());
        // The intent carries the tapped position and the ids of all three articles, in list order.
        assertEquals(1, open.getIntExtra(NewsDetailed.EXTRA, -1));
        assertArrayEquals(new String[]{"201", "202", "203"}, open.getStringArrayExtra(NewsDetailed.ID));

        NewsDetailed detail = (NewsDetailed) AppHost.start(open);
        String article = HostRule.read(host.content("main/202.txt"));
        waitUntil(() -> shownArticle(detail).getText().toString().equals(article));
        // A positive height checks that the pager is laid out with room rather than collapsed.
        assertTrue(detail.findViewById(R.id.pager).getHeight() > 0);
    }

    @Test
    public void anArticleCutOffMidwayIsDownloadedAgainNextTime() throws Exception {
        // mkdirs returns true only when it creates the folder, so the test starts with no saved
        // articles.
        assertTrue(NewsDetailed.testDirectory2.mkdirs());
        // Port 0 picks any free loopback port.
        HttpServer cutOff = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cutOff.createContext("/", exchange -> {
            // A length of 0 sends the body chunked, so no length warns the reader that the body is
            // short. The thrown exception then breaks the exchange mid-body.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("The first half of".getBytes());
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        cutOff.start();
        String port = System.getProperty("http.proxyPort");
        // Points the HTTP proxy port at this server so the app's requests reach it. The old value
        // is put back in finally, before the second open.
        System.setProperty("http.proxyPort", String.valueOf(cutOff.getAddress().getPort()));
        Intent open = new Intent()
                .putExtra(NewsDetailed.TITLES, new String[]{"Draw"})
                .putExtra(NewsDetailed.ID, new String[]{"101"});
        try {
            NewsDetailed cut = Robolectric.buildActivity(NewsDetailed.class, open).setup().get();
            waitUntil(() -> shownArticle(cut).getText().toString().equals("Connection Error2"));
        } finally {
            cutOff.stop(0);
            System.setProperty("http.proxyPort", port);
        }

        // The second open must download the whole article again, so the text cut off earlier was
        // not kept as a finished article.
        NewsDetailed again = Robolectric.buildActivity(NewsDetailed.class, open).setup().get();
        String article = HostRule.read(host.content("main/101.txt"));
        waitUntil(() -> shownArticle(again).getText().toString().equals(article));
    }

    @Test
    public void anArticleIdOutsideTheDataFolderIsRefused() throws Exception {
        Files.write(host.content("escape.txt").toPath(), "outside".getBytes());
        Intent open = new Intent()
                .putExtra(NewsDetailed.TITLES, new String[]{"Escape"})
                .putExtra(NewsDetailed.ID, new String[]{"/../escape"});
        NewsDetailed detail = Robolectric.buildActivity(NewsDetailed.class, open).setup().get();

        waitUntil(() -> shownArticle(detail).getText().toString().equals("Connection Error2"));
        assertFalse(new File(NewsDetailed.testDirectory2.getParentFile(), "escape").exists());
    }
}
