/*
 * Tests the record screens reached from the home's 记录 tile by driving a real BrowserActivity under
 * Robolectric. Calls on the WebView's client stand in for page loads, so the app itself records
 * visits, played media and favourites, while older records are written straight into Realm with
 * seed. Each test opens a screen with open() and reads its list into a string with groups() or
 * rows(). For the Realm-backed screens, a reader and a delete-button finder go to
 * checkEditDeleteAndClose, which walks through edit mode, single delete, delete all and closing.
 * Clicks idle the main looper, and work on other threads is awaited with waitUntil.
 */
package org.chromium.chrome.maxbrowser.records;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mcxiaoke.bus.Bus;

import org.chromium.chrome.maxbrowser.browser.data.OnSaveHomeFavoriteEvent;
import org.chromium.chrome.maxbrowser.favorite.FavoriteFragment;
import org.chromium.chrome.maxbrowser.main.bean.HomeFavoriteInfo;
import org.chromium.chrome.maxbrowser.mediahistory.MediaDataHistoryFragment;
import org.chromium.chrome.maxbrowser.mediahistory.data.MediaDataInfo;
import org.chromium.chrome.maxbrowser.websitehistory.WebSiteFragment;
import org.chromium.chrome.maxbrowser.websitehistory.data.WebSiteInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import WebFileSync.service.WebOssSyncService;
import fi.iki.elonen.NanoHTTPD;
import io.realm.Realm;
import io.realm.RealmModel;
import ricky.easybrowser.EasyApplication;
import ricky.easybrowser.R;
import ricky.easybrowser.entity.dao.History;
import ricky.easybrowser.entity.dao.HistoryDao;
import ricky.easybrowser.page.browser.BrowserActivity;
import ricky.easybrowser.page.browser.VideosPopupWindow;
import ricky.easybrowser.page.frontpage.FrontPageFragment;
import ricky.easybrowser.page.history.HistoryFragment;
import ricky.easybrowser.utils.BrowserConfigManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The records opened from the home's 记录 tile (grid child 3, then the
 * chooser 访问记录/播放记录/收藏/历史/常用网站), filled by the tab and the player as the app runs.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * One day in milliseconds (86400000); subtracting it from now puts a seeded record in the 昨天
     * group rather than 今天.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @After
    public void tearDown() {
        // The backup test points the sync service at a cache folder; clearing it keeps later tests
        // from using that folder.
        WebOssSyncService.setRemoteDir(null);
        BrowserConfigManager.getInstance().destroy();
    }

    @Test
    public void visitedSitesRecordedByTheTabGroupedByDayEditedDeletedAndClosed() throws Exception {
        BrowserActivity activity = start();
        visit(activity, "https://m.baidu.com/a");
        // The pause gives the second visit a later timestamp, and the screen lists newest first,
        // so /b comes before /a.
        Thread.sleep(5);
        visit(activity, "https://m.baidu.com/b");
        WebSiteInfo old = new WebSiteInfo();
        // A fixed id; seed's insertOrUpdate stores it under exactly this key.
        old.setId(1);
        old.setWebSiteUrl("https://old.example/");
        old.setCreatedTime(System.currentTimeMillis() - DAY);
        seed(old);

        // Chooser item 0 opens the visited-sites screen.
        WebSiteFragment screen = (WebSiteFragment) open(activity, 0);
        ExpandableListView list = screen.getView().findViewById(R.id.listView);
        assertEquals("今天[https://m.baidu.com/b, https://m.baidu.com/a] 昨天[https://old.example/]",
                groups(list, R.id.tv_site_url));
        // The delete button is the first row of the first group, which is /b; after delete all
        // there are no groups, so the reader returns an empty string.
        checkEditDeleteAndClose(activity, screen.getView(), () -> groups(list, R.id.tv_site_url),
                () -> child(list, 0, 0).findViewById(R.id.iv_site_delete),
                "今天[https://m.baidu.com/a] 昨天[https://old.example/]", "");
        try (Realm realm = Realm.getDefaultInstance()) {
            // Delete all clears the stored records as well as the list.
            assertEquals(0, realm.where(WebSiteInfo.class).findAll().size());
        }
    }

    @Test
    public void playedMediaRecordedByThePlayerGroupedByDayEditedDeletedAndClosed() throws Exception {
        BrowserActivity activity = start();
        // Port 0 lets the system choose a free port, which is read back with getListeningPort for
        // the video URL.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // A small fixed body with a video/mp4 type, enough for the sniffer and player to
                // treat the URL as a video.
                return newFixedLengthResponse(Response.Status.OK, "video/mp4", "\0\0\0\030ftypmp42");
            }
        };
        server.start();
        try {
            visit(activity, "https://m.baidu.com/v");
            WebView webView = webView(activity);
            // onLoadResource hands the URL to the tab's client as if the visited page had
            // requested it, which is how the video is found.
            shadowOf(webView).getWebViewClient().onLoadResource(webView,
                    "http://127.0.0.1:" + server.getListeningPort() + "/v.mp4");
            // The lines list opens once the sniffer has found the page's video; its row plays it.
            waitUntil(() -> {
                // The click is repeated on each poll because the lines popup only opens once
                // sniffing has finished on another thread.
                click(activity.findViewById(R.id.btn_lines));
                return latestPopup() instanceof VideosPopupWindow;
            });
            click(((ViewGroup) latestPopup().getContentView().findViewById(R.id.listDevice)).getChildAt(0));
        } finally {
            server.stop();
        }
        MediaDataInfo old = new MediaDataInfo();
        old.setId(1);
        old.setMediaWebUrl("https://old.example/v");
        old.setCreatedTime(System.currentTimeMillis() - DAY);
        seed(old);

        MediaDataHistoryFragment screen = (MediaDataHistoryFragment) open(activity, 1);
        ExpandableListView list = screen.getView().findViewById(R.id.listView);
        View empty = screen.getView().findViewById(R.id.iv_bg_picture);
        assertEquals("今天[https://m.baidu.com/v] 昨天[https://old.example/v]", groups(list, R.id.tv_media_url));
        assertEquals(View.GONE, empty.getVisibility());
        checkEditDeleteAndClose(activity, screen.getView(), () -> groups(list, R.id.tv_media_url),
                () -> child(list, 0, 0).findViewById(R.id.iv_media_delete), "昨天[https://old.example/v]", "");
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void favouriteSavedFromTheTabEditedInThePopupDeletedAndClosed() {
        // Made before the tab's favourite, so it is the older one.
        HomeFavoriteInfo old = new HomeFavoriteInfo("旧收藏", "https://old.example/");
        BrowserActivity activity = start();
        visit(activity, "https://m.baidu.com/f");
        WebView webView = webView(activity);
        // The long press opens the tab's item chooser, and item 2 saves the current page as a
        // favourite.
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        idle();
        chooseItem(2);
        assertEquals("已加入收藏", ShadowToast.getTextOfLatestToast());
        // Seeded after the tab's favourite, yet it sorts after it because it was created earlier.
        seed(old);

        FavoriteFragment screen = (FavoriteFragment) open(activity, 2);
        ListView list = screen.getView().findViewById(R.id.lv_result);
        assertEquals("[https://m.baidu.com/f, https://old.example/]", rows(list, R.id.tv_favorite_url));
        // Edit mode on shows each row's edit button, which editRow clicks.
        click(screen.getView().findViewById(R.id.iv_del_switch));

        // Cancel leaves the title as it was.
        editRow(list, 1, 0, "新标题", R.id.tv_cancel);
        assertEquals("旧收藏", stored(old.getId()).getTitle());
        // Row 1 is the seeded favourite, and part 0 edits its title.
        editRow(list, 1, 0, "新标题", R.id.tv_sure);
        // Part 1 edits the same favourite's URL.
        editRow(list, 1, 1, "https://new.example/", R.id.tv_sure);
        assertEquals("新标题", stored(old.getId()).getTitle());
        assertEquals("https://new.example/", stored(old.getId()).getUrl());
        assertEquals("[https://m.baidu.com/f, https://new.example/]", rows(list, R.id.tv_favorite_url));
        // Edit mode is switched off again because checkEditDeleteAndClose expects the delete
        // buttons to start hidden.
        click(screen.getView().findViewById(R.id.iv_del_switch));

        View empty = screen.getView().findViewById(R.id.iv_bg_picture);
        // The reader switches to titles, because after delete all the result must be "[]", with no
        // row left.
        checkEditDeleteAndClose(activity, screen.getView(), () -> rows(list, R.id.tv_favorite_title),
                () -> list.getAdapter().getView(0, null, list).findViewById(R.id.iv_favorite_delete),
                "[新标题]", "[]");
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void backupThenRestoreBringsBackADeletedFavourite() {
        // The backup target is a folder under the app's cache, so the test needs no network.
        File remote = new File(RuntimeEnvironment.getApplication().getCacheDir(), "remote");
        WebOssSyncService.setRemoteDir(remote);
        BrowserActivity activity = start();
        // Posting the save event is another way into the favourites store; idling delivers it
        // before the screen opens.
        Bus.getDefault().post(new OnSaveHomeFavoriteEvent(new HomeFavoriteInfo("留着", "https://keep.example/")));
        idle();
        FavoriteFragment screen = (FavoriteFragment) open(activity, 2);
        ListView list = screen.getView().findViewById(R.id.lv_result);

        // imageview2 backs up the store as MaxBrowser.realm in the remote folder.
        click(screen.getView().findViewById(R.id.imageview2));
        assertEquals("备份成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(remote, "MaxBrowser.realm").isFile());
        click(screen.getView().findViewById(R.id.tv_del_all));
        assertEquals("[]", rows(list, R.id.tv_favorite_title));

        // imageview3 restores that file, bringing back the favourite that delete all removed.
        click(screen.getView().findViewById(R.id.imageview3));
        assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[留着]", rows(list, R.id.tv_favorite_title));
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals("https://keep.example/", realm.where(HomeFavoriteInfo.class).findFirst().getUrl());
        }
    }

    @Test
    public void aRepositoryFailureReachesTheVisitedSitesScreen() {
        BrowserActivity activity = start();
        visit(activity, "https://m.baidu.com/x");
        WebSiteFragment screen = (WebSiteFragment) open(activity, 0);
        click(screen.getView().findViewById(R.id.iv_del_switch));
        // The store cannot write its file: the delete fails in the repository.
        assertTrue(new File(BrowserConfigManager.getInstance().backRealmPath + ".tmp").mkdirs());
        click(screen.getView().findViewById(R.id.tv_del_all));
        assertEquals("清空失败", ShadowToast.getTextOfLatestToast());
        // After the failure, edit mode stays on.
        assertTrue(screen.getView().findViewById(R.id.iv_del_switch).isSelected());
    }

    @Test
    public void historyScreenShowsTheEmptyStateThenPagesOfTheTabsVisits() throws Exception {
        BrowserActivity activity = start();
        HistoryFragment screen = (HistoryFragment) open(activity, 3);
        View empty = screen.getView().findViewById(R.id.tv_history_empty);
        // The list loads off the main thread, so the empty view shows only after polling.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        activity.onBackPressed();
        idle();
        assertNull(screen(activity));

        visit(activity, "https://m.baidu.com/h");
        HistoryDao dao = ((EasyApplication) activity.getApplication()).getAppDatabase().historyDao();
        // The DAO is used off the main thread; timestamps 1000 to 1019 are far older than the
        // visit, so the visit sorts first.
        onWorker(() -> {
            for (int i = 0; i < 20; i++) {
                dao.insert(new History("旧" + i, "https://old.example/" + i, 1000 + i));
            }
        });
        waitUntil(() -> {
            int[] count = new int[1];
            // 21 is the 20 inserted rows plus the tab's visit; the wait ends once all of them can
            // be read back.
            onWorker(() -> count[0] = dao.getHistory(1, 50).size());
            return count[0] == 21;
        });

        screen = (HistoryFragment) open(activity, 3);
        ListView list = screen.getView().findViewById(R.id.lv_history);
        View more = screen.getView().findViewById(R.id.tv_history_more);
        // The first page holds 20 of the 21 entries, so the 更多 button stays visible.
        waitUntil(() -> list.getAdapter().getCount() == 20);
        assertEquals("https://m.baidu.com/h", rowText(list, 0, android.R.id.text2));
        assertEquals(View.VISIBLE, more.getVisibility());
        click(more);
        waitUntil(() -> list.getAdapter().getCount() == 21);
        // Row 20 is 旧0, whose timestamp of 1000 is the oldest, so it comes last.
        assertEquals("旧0", rowText(list, 20, android.R.id.text1));
        // Once every entry is shown, the more button hides.
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.tv_history_empty).getVisibility());
        activity.onBackPressed();
        idle();
        assertNull(screen(activity));
    }

    @Test
    public void frontPageShowsTheSeededSitesAndATapOpensOneInTheTab() {
        BrowserActivity activity = start();
        FrontPageFragment screen = (FrontPageFragment) open(activity, 4);
        ListView list = screen.getView().findViewById(R.id.lv_front_page);
        // The front-page sites fill in asynchronously, so the list is polled until it has a row.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("百度", rowText(list, 0, android.R.id.text1));
        assertEquals("https://www.baidu.com", rowText(list, 0, android.R.id.text2));

        // A null view is enough here; the list's item click listener acts on position 0 alone.
        list.performItemClick(null, 0, 0);
        idle();
        assertNull(screen(activity));
        // Tapping a site closes the screen and loads its URL in the current tab.
        assertEquals("https://www.baidu.com", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ shared checks

    /**
     * Edit mode on shows the rows' delete buttons, one delete leaves afterOne, edit mode off hides
     * the buttons again, delete all leaves afterAll, the back arrow closes the screen.
     */
    private static void checkEditDeleteAndClose(BrowserActivity activity, View screen, Rows rows,
                                                Row deleteButton, String afterOne, String afterAll) {
        View editSwitch = screen.findViewById(R.id.iv_del_switch);
        // Read through deleteButton each time, because rows are rebuilt after every change.
        assertEquals(View.GONE, deleteButton.get().getVisibility());
        click(editSwitch);
        assertTrue(editSwitch.isSelected());
        assertEquals(View.VISIBLE, deleteButton.get().getVisibility());
        click(deleteButton.get());
        // afterOne is read after a single delete while edit mode is still on.
        assertEquals(afterOne, rows.get());
        click(editSwitch);
        assertFalse(editSwitch.isSelected());
        assertEquals(View.GONE, deleteButton.get().getVisibility());
        click(screen.findViewById(R.id.tv_del_all));
        assertEquals(afterAll, rows.get());
        // The back arrow removes the screen, so the container is empty afterwards.
        click(screen.findViewById(R.id.ivBack));
        assertNull(screen(activity));
    }

    /**
     * Rows and Row are re-evaluated on every call, so checkEditDeleteAndClose always sees the list
     * as it is after the last click.
     */
    private interface Rows {
        String get();
    }

    private interface Row {
        View get();
    }

    private static void editRow(ListView list, int row, int part, String text, int button) {
        // row is the list position, part the chooser item (0 title, 1 URL), and button either
        // tv_sure or tv_cancel.
        click(list.getAdapter().getView(row, null, list).findViewById(R.id.iv_favorite_edit));
        chooseItem(part);
        PopupWindow popup = latestPopup();
        ((EditText) popup.getContentView().findViewById(R.id.tv_content)).setText(text);
        click(popup.getContentView().findViewById(button));
        // Both buttons must close the popup.
        assertFalse(popup.isShowing());
    }

    private static HomeFavoriteInfo stored(long id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Detached, so the favourite can be read after this Realm instance closes.
            return realm.copyFromRealm(realm.where(HomeFavoriteInfo.class).equalTo("id", id).findFirst());
        }
    }

    // ------------------------------------------------------------------ app driving

    private static BrowserActivity start() {
        // setup() takes the activity through create, start and resume; idling then runs what it
        // posted.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * The 记录 tile, then the chooser's item which; answers the screen it opened.
     */
    private static Fragment open(BrowserActivity activity, int which) {
        GridView grid = activity.findViewById(R.id.gridview);
        // The home grid's fourth child (index 3) is the 记录 tile; it opens a chooser dialog.
        click(grid.getChildAt(3).findViewById(R.id.ItemImage));
        chooseItem(which);
        return screen(activity);
    }

    private static Fragment screen(BrowserActivity activity) {
        // Null when no screen is showing, which is how the tests check that a screen has closed.
        return activity.getSupportFragmentManager().findFragmentById(R.id.screen_container);
    }

    private static void chooseItem(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        idle();
    }

    private static WebView webView(BrowserActivity activity) {
        // The tab container's first child is the current tab's WebView.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.tab_container)).getChildAt(0);
    }

    private static void visit(BrowserActivity activity, String url) {
        WebView webView = webView(activity);
        // onPageFinished is what makes the tab record a visit.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
    }

    private static void seed(RealmModel record) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // insertOrUpdate replaces any record with the same id, so seeding twice keeps one
            // record.
            realm.executeTransaction(r -> r.insertOrUpdate(record));
        }
    }

    private static PopupWindow latestPopup() {
        // The most recent popup shown anywhere in the app, not only one owned by this activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void onWorker(Runnable work) {
        Thread thread = new Thread(work);
        thread.start();
        try {
            // Waits at most 10 s; if the work is still running by then, the caller goes on anyway.
            thread.join(10_000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // Polls every 20 ms and idles the main looper between polls, so results posted back from
        // other threads can arrive; fails after 10 s.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // ------------------------------------------------------------------ reading lists

    /**
     * "title[row, row] title[row]": each group's title and the text of textId in its rows.
     */
    private static String groups(ExpandableListView list, int textId) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Each group view is built fresh from the adapter, so its title reflects the current
            // data.
            View group = adapter.getGroupView(g, true, null, list);
            List<String> rows = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                rows.add(((TextView) child(list, g, c).findViewById(textId)).getText().toString());
            }
            groups.add(((TextView) group.findViewById(R.id.tv_group_title)).getText() + rows.toString());
        }
        return String.join(" ", groups);
    }

    private static View child(ExpandableListView list, int group, int child) {
        // A fresh child view straight from the adapter, independent of what the list has laid out
        // on screen.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static String rows(ListView list, int textId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(rowText(list, i, textId));
        }
        // List.toString gives "[a, b]", or "[]" for an empty list.
        return rows.toString();
    }

    private static String rowText(ListView list, int position, int textId) {
        // Builds the row's view through the adapter, so rows that are off screen can be read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }
}
