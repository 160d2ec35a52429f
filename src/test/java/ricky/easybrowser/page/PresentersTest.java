package ricky.easybrowser.page;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ricky.easybrowser.EasyApplication;
import ricky.easybrowser.entity.dao.History;
import ricky.easybrowser.entity.dao.HistoryDao;
import ricky.easybrowser.entity.dao.WebSite;
import ricky.easybrowser.page.frontpage.FrontPageContract;
import ricky.easybrowser.page.frontpage.FrontPagePresenterImpl;
import ricky.easybrowser.page.history.HistoryContract;
import ricky.easybrowser.page.history.HistoryPresenterImpl;
import ricky.easybrowser.utils.BrowserConfigManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: the front page and history presenters over the app's Room database. */
@RunWith(RobolectricTestRunner.class)
public class PresentersTest {

    private final EasyApplication app = (EasyApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        BrowserConfigManager.getInstance().destroy();
    }

    @Test
    public void frontPageSeedsDefaultSitesOnlyOnce() throws Exception {
        final List<List<WebSite>> shown = new ArrayList<>();
        FrontPageContract.View view = shown::add;
        FrontPagePresenterImpl presenter = new FrontPagePresenterImpl(app, view);

        presenter.getWebSite();
        waitFor(shown, 1);
        int seeded = shown.get(0).size();
        assertTrue(seeded > 0);
        assertEquals("百度", shown.get(0).get(0).getSiteName());

        presenter.getWebSite();
        waitFor(shown, 2);
        assertEquals(seeded, shown.get(1).size());
    }

    @Test
    public void historyPagesNewestFirstAndShowsEmptyPage() throws Exception {
        final HistoryDao dao = app.getAppDatabase().historyDao();
        // Room refuses the main thread.
        Thread insert = new Thread(() -> {
            dao.insert(new History("一", "https://a.example/1", 1000));
            dao.insert(new History("三", "https://a.example/3", 3000));
            dao.insert(new History("二", "https://a.example/2", 2000));
        });
        insert.start();
        insert.join(10_000);

        final List<Object> shown = new ArrayList<>();
        HistoryContract.View view = new HistoryContract.View() {
            @Override
            public void showHistory(List<History> history) {
                shown.add(history);
            }

            @Override
            public void showEmptyResult() {
                shown.add("empty");
            }
        };
        HistoryPresenterImpl presenter = new HistoryPresenterImpl(app, view);

        presenter.getHistory(1, 2);
        waitFor(shown, 1);
        presenter.getHistory(2, 2);
        waitFor(shown, 2);
        presenter.getHistory(3, 2);
        waitFor(shown, 3);

        assertEquals("[三, 二]", titles(shown.get(0)));
        assertEquals("[一]", titles(shown.get(1)));
        assertEquals("empty", shown.get(2));
        presenter.onDestroy();
    }

    private static String titles(Object page) {
        List<String> titles = new ArrayList<>();
        for (Object history : (List<?>) page) {
            titles.add(((History) history).getTitle());
        }
        return titles.toString();
    }

    private static void waitFor(List<?> shown, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (shown.size() < count && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, shown.size());
    }
}
