/*
 * Checks FrontPagePresenterImpl against the application's real database. The view is a lambda that
 * records every site list the presenter delivers, and waitFor runs the main looper until the
 * expected number of deliveries has arrived. Loading twice must give lists of the same size, so
 * the default sites are seeded only on the first load.
 */
package ricky.easybrowser.page;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ricky.easybrowser.EasyApplication;
import ricky.easybrowser.entity.dao.WebSite;
import ricky.easybrowser.page.frontpage.FrontPageContract;
import ricky.easybrowser.page.frontpage.FrontPagePresenterImpl;
import ricky.easybrowser.utils.BrowserConfigManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The front page presenter over the app's Room database (history paging: RecordsTest). */
@RunWith(RobolectricTestRunner.class)
public class PresentersTest {

    /**
     * The Robolectric application is cast to EasyApplication, so the test depends on that class
     * being the configured application.
     */
    private final EasyApplication app = (EasyApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        BrowserConfigManager.getInstance().destroy();
    }

    @Test
    public void frontPageSeedsDefaultSitesOnlyOnce() throws Exception {
        final List<List<WebSite>> shown = new ArrayList<>();
        // The view is written as a method reference, so FrontPageContract.View has a single
        // abstract method here; each delivery is appended to shown.
        FrontPageContract.View view = shown::add;
        FrontPagePresenterImpl presenter = new FrontPagePresenterImpl(app, view);

        presenter.getWebSite();
        waitFor(shown, 1);
        int seeded = shown.get(0).size();
        assertTrue(seeded > 0);
        assertEquals("百度", shown.get(0).get(0).getSiteName());

        // The second load must not seed again, so its list has the same size as the first.
        presenter.getWebSite();
        waitFor(shown, 2);
        assertEquals(seeded, shown.get(1).size());
    }

    private static void waitFor(List<?> shown, int count) throws InterruptedException {
        // Polls for up to 10 s, idling the main looper every 20 ms so that results posted to the
        // main thread get delivered; if the deadline passes first, the final assert fails and
        // reports the count actually reached.
        long end = System.currentTimeMillis() + 10_000;
        while (shown.size() < count && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, shown.size());
    }
}
