/*
 * Sets up the app-wide libraries once per process and keeps the Room database that the rest of the
 * app reaches through getAppDatabase().
 */
package ricky.easybrowser;

import android.app.Application;

import androidx.room.Room;

import com.blankj.utilcode.util.Utils;
import com.mivetor.guangchangwu.lib.floatUtil.TaskUtil;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;

import ricky.easybrowser.entity.dao.AppDatabase;
import ricky.easybrowser.utils.ApplicationStatus;
import ricky.easybrowser.utils.BrowserConfigManager;

public class EasyApplication extends Application {

    private static final String DATABASE_NAME = "easy_browser.db";

    private AppDatabase appDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        TaskUtil.init(this);
        BrowserConfigManager.getInstance().init(this);
        // Configures the default Realm, which WebSiteInfoRepository opens through
        // Realm.getDefaultInstance.
        BrowserConfigManager.getInstance().initRealmDefault();
        ApplicationStatus.initialize(this);
        // Forwards every application state change to BrowserConfigManager.
        ApplicationStatus.registerApplicationStateListener(
                newState -> BrowserConfigManager.getInstance().dispatchOnApplicationStateChange(newState));
        AdblockHelper.get().initFromAsset(this, "adblock_rules.txt");
        com.liulishuo.filedownloader.FileDownloader.setup(this);
        // Room's build() does not open the database file; it opens on first access.
        appDatabase = Room.databaseBuilder(this, AppDatabase.class, DATABASE_NAME).build();
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
