/*
 * Every method opens the default Realm in try-with-resources and closes it before returning, so
 * nothing managed escapes. Reads are detached with copyFromRealm. The modify methods look up a
 * copy, apply a Change to it and write it back through saveDownloadVideo. Deletes also remove the
 * HlsBean rows whose parentId is the record's id.
 */
package org.chromium.chrome.maxbrowser.download;

import com.mivetor.guangchangwu.lib.base.api.OnLoadDataCallback;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.List;

/**
 * Download records in the app's default Realm. A record is found by its page address (webUrl)
 * together with its video address, or by its int primary key.
 * Records handed out are unmanaged copies; callbacks are answered before the call returns.
 */
public class DownInfoRepository implements IDownInfoDataSource {

    /**
     * An edit applied by modify to a detached copy, which reaches the database only when modify
     * saves the copy.
     */
    private interface Change {
        void apply(DownloadVideoBean bean);
    }

    private static RealmQuery<DownloadVideoBean> byUrl(Realm realm, String webUrl, String url) {
        // A null webUrl is looked up as the empty string, so it matches records whose webUrl is
        // "".
        return realm.where(DownloadVideoBean.class).equalTo("webUrl", webUrl == null ? "" : webUrl).equalTo("videoUrl", url);
    }

    private static RealmQuery<DownloadVideoBean> byId(Realm realm, int id) {
        return realm.where(DownloadVideoBean.class).equalTo("id", id);
    }

    /** the next free primary key */
    public int nextId() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // max is null when there are no records, so the first id is 1. With a highest id of 7
            // it returns 8.
            Number max = realm.where(DownloadVideoBean.class).max("id");
            return max == null ? 1 : max.intValue() + 1;
        }
    }

    @Override
    public boolean saveDownloadVideo(DownloadVideoBean bean) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // insertOrUpdate overwrites the record with the same primary key, which is how
            // modify's edited copies replace the stored ones.
            realm.executeTransaction(r -> r.insertOrUpdate(bean));
            return true;
        } catch (RuntimeException e) {
            // A failed write is reported as false instead of being thrown.
            return false;
        }
    }

    @Override
    public void saveDownloadVideo(DownloadVideoBean bean, OnLoadDataCallback<DownloadVideoBean> callback) {
        if (saveDownloadVideo(bean)) {
            callback.onSuccess(bean);
        } else {
            callback.onError("save failed");
        }
    }

    @Override
    public DownloadVideoBean findVideoInfoByUrl(String webUrl, String url) {
        try (Realm realm = Realm.getDefaultInstance()) {
            DownloadVideoBean bean = byUrl(realm, webUrl, url).findFirst();
            return bean == null ? null : realm.copyFromRealm(bean);
        }
    }

    @Override
    public boolean deleteDownloadVideo(DownloadVideoBean bean) {
        // A one-element array lets the transaction lambda hand out its result. deleteAllFromRealm
        // is true only if a record with that id existed.
        final boolean[] deleted = new boolean[1];
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                deleted[0] = byId(r, bean.getId()).findAll().deleteAllFromRealm();
                // Segments go in the same transaction, so they are never left without their
                // record. They do not affect the returned value.
                r.where(HlsBean.class).equalTo("parentId", bean.getId()).findAll().deleteAllFromRealm();
            });
        }
        return deleted[0];
    }

    @Override
    public void deleteAllDownloadVideo(OnLoadDataCallback<Void> callback) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                // Both tables are cleared in one transaction. onSuccess runs only after it
                // commits, and an exception propagates to the caller.
                r.delete(DownloadVideoBean.class);
                r.delete(HlsBean.class);
            });
        }
        callback.onSuccess(null);
    }

    /**
     * All records, newest first.
     */
    @Override
    public void queryAllDownInfoList(OnLoadDataCallback<List<DownloadVideoBean>> callback) {
        List<DownloadVideoBean> list;
        try (Realm realm = Realm.getDefaultInstance()) {
            // Copying detaches the results so the list is still readable after the Realm closes at
            // the end of the try.
            list = realm.copyFromRealm(realm.where(DownloadVideoBean.class).sort("createTime", Sort.DESCENDING).findAll());
        } catch (RuntimeException e) {
            callback.onError(String.valueOf(e));
            return;
        }
        // Called outside the try so that an exception thrown by the callback is not caught and
        // reported again as a load error.
        callback.onSuccess(list);
    }

    @Override
    public boolean isVideoHasExist(String webUrl, String url) {
        return findVideoInfoByUrl(webUrl, url) != null;
    }

    private boolean modify(DownloadVideoBean found, Change change, OnLoadDataCallback<DownloadVideoBean> callback) {
        // Callbacks are optional here. A missing record gives onError only when one is passed, and
        // false either way.
        if (found == null) {
            if (callback != null) {
                callback.onError("no such record");
            }
            return false;
        }
        change.apply(found);
        saveDownloadVideo(found);
        if (callback != null) {
            callback.onSuccess(found);
        }
        return true;
    }

    private DownloadVideoBean findById(int id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            DownloadVideoBean bean = byId(realm, id).findFirst();
            return bean == null ? null : realm.copyFromRealm(bean);
        }
    }

    @Override
    public boolean modifyDownloadProgress(String webUrl, String url, float progress, OnLoadDataCallback<DownloadVideoBean> callback) {
        return modify(findVideoInfoByUrl(webUrl, url), b -> b.setDownloadProgress(progress), callback);
    }

    @Override
    public boolean modifyDownloadProgress(int id, float progress, OnLoadDataCallback<DownloadVideoBean> callback) {
        return modify(findById(id), b -> b.setDownloadProgress(progress), callback);
    }

    @Override
    public boolean modifyPlayProgress(String webUrl, String url, float progress, OnLoadDataCallback<DownloadVideoBean> callback) {
        return modify(findVideoInfoByUrl(webUrl, url), b -> b.setPlayProgress(progress), callback);
    }

    @Override
    public boolean modifyPlayProgress(int id, float progress, OnLoadDataCallback<DownloadVideoBean> callback) {
        return modify(findById(id), b -> b.setPlayProgress(progress), callback);
    }

    /**
     * Saves a finished m3u8 record without its segment list and removes the segments.
     */
    @Override
    public void saveDownloadVideoAndDelHls(final DownloadVideoBean bean, final OnLoadDataCallback<DownloadVideoBean> callback) {
        // Cleared before the transaction so the record written below no longer refers to the
        // segments deleted in it.
        bean.setM3u8HlsBeans(null);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                // Deleting and inserting in one transaction means the segments and the record
                // change together or not at all.
                r.where(HlsBean.class).equalTo("parentId", bean.getId()).findAll().deleteAllFromRealm();
                r.insertOrUpdate(bean);
            });
        }
        callback.onSuccess(bean);
    }

    @Override
    public void deleteOneDownloadVideo(DownloadVideoBean bean, OnLoadDataCallback<DownloadVideoBean> callback) {
        // deleteDownloadVideo is false only when no record had the bean's id.
        if (deleteDownloadVideo(bean)) {
            callback.onSuccess(bean);
        } else {
            callback.onError("no such record");
        }
    }
}
