/*
 * Reads and writes WebSiteInfo records through one Realm kept in mRealm, which is opened on first
 * use, reopened if closed and closed by destroy. Query results are copied out of Realm before
 * grouping, so the objects handed to callbacks stay usable after the Realm closes. Writes run
 * inside executeTransaction, and any exception from a query or transaction is reported through
 * onError with its message. Only saveWebSiteInfo accepts a null callback; the other calls invoke
 * theirs unchecked.
 */
package org.chromium.chrome.maxbrowser.websitehistory.data.source.local;

import android.text.TextUtils;

import com.mivetor.guangchangwu.lib.base.api.OnLoadDataCallback;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.chromium.chrome.maxbrowser.websitehistory.data.WebSiteGroupInfo;
import org.chromium.chrome.maxbrowser.websitehistory.data.WebSiteInfo;

/**
 * Visited-site records in the app's default Realm. Every call answers its callback before it
 * returns, on the calling thread: onSuccess with the result, or onError with the failure.
 */
public class WebSiteInfoRepository {

    private static final String FIELD_ID = "id";
    private static final String FIELD_CREATED_TIME = "createdTime";

    private Realm mRealm;

    private Realm realm() {
        // Also covers a Realm closed by destroy(), so the repository can be used again afterwards.
        if (mRealm == null || mRealm.isClosed()) {
            mRealm = Realm.getDefaultInstance();
        }
        return mRealm;
    }

    /**
     * All records grouped by day, days and records newest first.
     */
    public void queryWebSiteInfoList(OnLoadDataCallback<List<WebSiteGroupInfo>> callback) {
        List<WebSiteGroupInfo> groups;
        try {
            Realm realm = realm();
            // Moves the Realm to the latest committed data, so records written elsewhere since the
            // last call are included.
            realm.refresh();
            RealmResults<WebSiteInfo> results = realm.where(WebSiteInfo.class).findAll()
                    .sort(FIELD_CREATED_TIME, Sort.DESCENDING);
            // The DESCENDING sort gives groupByDay the newest-first order it relies on to start a
            // new group at each day change.
            groups = WebSiteGroupInfo.groupByDay(realm.copyFromRealm(results));
        } catch (Exception e) {
            callback.onError(errorOf(e));
            return;
        }
        callback.onSuccess(groups);
    }

    /**
     * Records a visit: a new record, or the same address visited again the same day moves to the
     * top with the newer title. Answers the stored record.
     */
    public void saveWebSiteInfo(String title, String url, OnLoadDataCallback<WebSiteInfo> callback) {
        // An empty or null address is rejected before any Realm access.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError("empty url");
            }
            return;
        }
        // A one-element array, because the anonymous transaction can only write into an
        // effectively final holder.
        final WebSiteInfo[] saved = new WebSiteInfo[1];
        try {
            final long now = System.currentTimeMillis();
            realm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // For example, a visit at 15:00 deletes every record with the same address
                    // created since local midnight today, so a morning visit is replaced by the
                    // new one on top. A visit to that address yesterday stays.
                    long dayStart = WebSiteGroupInfo.dayStartOf(now);
                    RealmResults<WebSiteInfo> sameUrl = realm.where(WebSiteInfo.class)
                            .equalTo("webSiteUrl", url)
                            .greaterThanOrEqualTo(FIELD_CREATED_TIME, dayStart)
                            .findAll();
                    sameUrl.deleteAllFromRealm();
                    WebSiteInfo info = new WebSiteInfo();
                    // Ids start at the current millisecond. Two saves in the same millisecond get
                    // now and now+1.
                    info.setId(nextId(realm, now));
                    info.setWebSiteTitle(TextUtils.isEmpty(title) ? url : title);
                    info.setWebSiteUrl(url);
                    info.setCreatedTime(now);
                    // The stored object is copied out so it can be handed to the callback after
                    // the transaction ends.
                    saved[0] = realm.copyFromRealm(realm.copyToRealmOrUpdate(info));
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(errorOf(e));
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(saved[0]);
        }
    }

    /**
     * Probes upward one id at a time until no record holds it.
     */
    private static long nextId(Realm realm, long now) {
        long id = now;
        while (realm.where(WebSiteInfo.class).equalTo(FIELD_ID, id).findFirst() != null) {
            id++;
        }
        return id;
    }

    public void deleteWebSiteInfo(final WebSiteInfo webSiteInfo, OnLoadDataCallback<WebSiteInfo> callback) {
        if (webSiteInfo == null) {
            // A null callback here would throw, because none of this method's paths check it.
            callback.onError("nothing to delete");
            return;
        }
        final long id = webSiteInfo.getId();
        try {
            realm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Deletes by id. If the record is already gone, nothing is deleted and success
                    // is still reported with the passed object.
                    realm.where(WebSiteInfo.class).equalTo(FIELD_ID, id).findAll().deleteAllFromRealm();
                }
            });
        } catch (Exception e) {
            callback.onError(errorOf(e));
            return;
        }
        callback.onSuccess(webSiteInfo);
    }

    public void deleteAllWebSiteInfos(OnLoadDataCallback<Void> callback) {
        try {
            realm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Removes every record in one transaction.
                    realm.where(WebSiteInfo.class).findAll().deleteAllFromRealm();
                }
            });
        } catch (Exception e) {
            callback.onError(errorOf(e));
            return;
        }
        callback.onSuccess(null);
    }

    public void destroy() {
        if (mRealm != null && !mRealm.isClosed()) {
            // mRealm is set to null afterwards, so realm() opens a fresh instance on next use.
            mRealm.close();
        }
        mRealm = null;
    }

    private static Object errorOf(Exception e) {
        // Some exceptions carry no message. toString then still gives at least the exception
        // class.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
