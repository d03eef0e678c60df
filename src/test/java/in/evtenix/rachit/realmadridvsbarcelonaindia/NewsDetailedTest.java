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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailedTest {
    @Rule
    public HostRule host = new HostRule();

    private static TextView shownArticle(NewsDetailed detail) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return (TextView) page.getView().findViewById(R.id.article_content);
    }

    @Test
    public void aTappedCardOpensItsArticle() throws Exception {
        HomeActivity home = host.home();
        HostRule.show(home, 1);
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.content_frame).findViewById(R.id.cardList);
        waitUntil(() -> cards.getAdapter().getItemCount() == 3 && cards.getChildCount() == 3);

        HostRule.tap(cards, 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailed.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra(NewsDetailed.EXTRA, -1));
        assertArrayEquals(new String[]{"201", "202", "203"}, open.getStringArrayExtra(NewsDetailed.ID));

        NewsDetailed detail = (NewsDetailed) AppHost.start(open);
        String article = HostRule.read(host.content("main/202.txt"));
        waitUntil(() -> shownArticle(detail).getText().toString().equals(article));
        assertTrue(detail.findViewById(R.id.pager).getHeight() > 0);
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
