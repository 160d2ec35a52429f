package ricky.easybrowser.entity.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Database tasks shared by the presenters.
 */
public class DaoManager {

    private DaoManager() {
    }

    /**
     * The sites the front page starts with.
     */
    private static List<WebSite> getDefaultSiteList() {
        List<WebSite> list = new ArrayList<>();
        list.add(new WebSite("百度", "https://www.baidu.com"));
        list.add(new WebSite("腾讯视频", "https://v.qq.com"));
        list.add(new WebSite("爱奇艺", "https://www.iqiyi.com"));
        list.add(new WebSite("优酷", "https://www.youku.com"));
        list.add(new WebSite("芒果TV", "https://www.mgtv.com"));
        list.add(new WebSite("哔哩哔哩", "https://www.bilibili.com"));
        return list;
    }

    /**
     * Saves the default sites into the database. Runs the insert on the calling thread, so it
     * must not be called on the main thread.
     */
    public static void createDefaultSiteList(AppDatabase appDatabase) {
        if (appDatabase == null) {
            return;
        }
        appDatabase.webSiteDao().insertAll(getDefaultSiteList());
    }
}
