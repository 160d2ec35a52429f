package org.chromium.chrome.maxbrowser.websitehistory.data;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;
import ricky.easybrowser.utils.BrowserConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J23: a record in the app's Realm (set up by EasyApplication) is kept by key and survives a restart. */
@RunWith(RobolectricTestRunner.class)
public class WebSiteInfoRealmTest {

    @After
    public void tearDown() {
        BrowserConfigManager.getInstance().destroy();
    }

    @Test
    public void recordSavedUpdatedQueriedDeletedAndKeptAfterRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String appRealmPath = BrowserConfigManager.getInstance().backRealmPath;
        assertEquals(new File(app.getFilesDir(), "MaxBrowser.realm").getAbsolutePath(), appRealmPath);

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(site(1, "百度", "https://m.baidu.com/", 100));
            r.copyToRealmOrUpdate(site(2, "优酷", "https://m.youku.com/", 200));
            r.copyToRealmOrUpdate(site(3, "删掉", "https://gone.example/", 300));
        });
        // Same key: the record is updated, not added.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(site(1, "百度一下", "https://m.baidu.com/", 400)));
        realm.executeTransaction(r -> r.where(WebSiteInfo.class).equalTo("id", 3L).findFirst().deleteFromRealm());

        RealmResults<WebSiteInfo> all = realm.where(WebSiteInfo.class).findAll().sort("createdTime", Sort.DESCENDING);
        assertEquals(2, all.size());
        assertEquals("百度一下", all.get(0).getWebSiteTitle());
        assertEquals("优酷", all.get(1).getWebSiteTitle());
        realm.close();

        // Restart: a fresh store reads the app's realm file from another start's files folder.
        File restartDir = new File(app.getCacheDir(), "restart");
        assertTrue(restartDir.mkdirs());
        Files.copy(new File(appRealmPath).toPath(), new File(restartDir, "MaxBrowser.realm").toPath());
        Realm.init(app);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().directory(restartDir)
                .name("MaxBrowser.realm").deleteRealmIfMigrationNeeded().build());
        Realm restarted = Realm.getDefaultInstance();
        try {
            WebSiteInfo baidu = restarted.where(WebSiteInfo.class).equalTo("webSiteUrl", "https://m.baidu.com/").findFirst();
            assertEquals("百度一下", baidu.getWebSiteTitle());
            assertEquals(1L, baidu.getId());
            assertEquals(400L, baidu.getCreatedTime());
            assertEquals(2, restarted.where(WebSiteInfo.class).count());
            assertNull(restarted.where(WebSiteInfo.class).equalTo("id", 3L).findFirst());
        } finally {
            restarted.close();
        }
    }

    private static WebSiteInfo site(long id, String title, String url, long time) {
        WebSiteInfo info = new WebSiteInfo();
        info.setId(id);
        info.setWebSiteTitle(title);
        info.setWebSiteUrl(url);
        info.setCreatedTime(time);
        return info;
    }
}
