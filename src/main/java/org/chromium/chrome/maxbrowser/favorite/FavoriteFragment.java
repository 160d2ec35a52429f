/*
 * Keeps the favourite list in step with the store by re-reading it after every change, so the rows
 * show stored state rather than edited copies. One Realm is opened lazily by realm() and held
 * until destroy closes it. The list holds unmanaged copies, so an edit changes a copy and
 * updateFavorite writes it back. Backup and restore share one callback, registered in initView and
 * removed in destroy, and two wait flags make only requests started from this screen show a toast.
 * The edit-mode flag comes from the base screen; the adapter reads it on each row, and refreshRows
 * redraws the rows.
 */
package org.chromium.chrome.maxbrowser.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import WebFileSync.service.WebOssSyncService;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivetor.guangchangwu.lib.base.BSimpleEAdapter;
import com.mivetor.guangchangwu.lib.base.SimpleAdapterHolder;

import io.realm.Realm;
import io.realm.Sort;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.chromium.chrome.maxbrowser.main.bean.HomeFavoriteInfo;
import org.chromium.chrome.maxbrowser.util.LocalDataUtil;
import org.chromium.chrome.maxbrowser.view.RecordsFragment;
import org.chromium.chrome.maxbrowser.view.WriteInfoPopupWindow;

import ricky.easybrowser.R;
import ricky.easybrowser.utils.BrowserConfigManager;

/**
 * Saved favourites (HomeFavoriteInfo records in the app's Realm), newest first; an empty list shows
 * iv_bg_picture. iv_del_switch toggles edit mode, where each row shows an edit button (its title
 * or address is changed in a WriteInfoPopupWindow) and a delete button. tv_del_all deletes every
 * favourite, ivBack closes the screen. imageview2 backs the app's Realm file up to the cloud store
 * (WebOssSyncService) and imageview3 restores it from there; BrowserConfigManager writes a
 * restored file in place and passes the outcome on to this screen.
 */
public class FavoriteFragment extends RecordsFragment {

    /**
     * Field names used in Realm queries; they must match the fields of HomeFavoriteInfo.
     */
    private static final String FIELD_ID = "id";
    private static final String FIELD_CREATED_TIME = "createdTime";

    @BindView(R.id.lv_result)
    ListView lvResult;
    @BindView(R.id.iv_bg_picture)
    ImageView ivBgPicture;

    private FavoriteAdapter mAdapter;
    /**
     * Opened on demand by realm() and closed in destroy.
     */
    private Realm mRealm;
    /**
     * At most one edit window is shown, because showWriteInfo dismisses the old one first.
     */
    private WriteInfoPopupWindow mWriteInfoPopupWindow;

    /**
     * Set when a backup or restore starts from this screen and cleared by its first callback, so
     * callbacks for other requests are ignored.
     */
    private boolean mWaitBackUp;
    private boolean mWaitDownload;

    private final WebOssSyncService.WebOssSyncServiceCallBack mSyncCallBack = new WebOssSyncService.WebOssSyncServiceCallBack() {
        @Override
        public void webOssUpBlobSyncCallBack(String dataPath, int statusCode) {
        }

        @Override
        public void webOssDownSyncCallBack(String dataPath, InputStream inputStream, int statusCode) {
            // Ignored unless this screen started a restore.
            if (!mWaitDownload) {
                return;
            }
            mWaitDownload = false;
            // A status code of 0 is treated as success.
            if (statusCode == 0) {
                toast("恢复成功");
                // After a successful restore, the list is re-read from the store.
                loadFavorites();
            } else {
                toast("恢复失败");
            }
        }

        @Override
        public void webOssUpSyncCallBack(String dataPath, int statusCode) {
            if (!mWaitBackUp) {
                return;
            }
            mWaitBackUp = false;
            toast(statusCode == 0 ? "备份成功" : "备份失败");
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.fragment_favorite;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView(View view) {
        // Starts empty; onResume fills it through loadFavorites.
        mAdapter = new FavoriteAdapter(getContext(), new ArrayList<HomeFavoriteInfo>());
        lvResult.setAdapter(mAdapter);
        // Unregistered in destroy, so the callback does not stay attached to this screen.
        BrowserConfigManager.registerWebOssSyncServiceCallBack(mSyncCallBack);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read whenever the screen resumes.
        loadFavorites();
    }

    @Override
    public void destroy() {
        BrowserConfigManager.unregisterWebOssSyncServiceCallBack(mSyncCallBack);
        // Cleared so that a callback arriving after destroy shows no toast.
        mWaitBackUp = false;
        mWaitDownload = false;
        if (mWriteInfoPopupWindow != null && mWriteInfoPopupWindow.isShowing()) {
            mWriteInfoPopupWindow.dismiss();
        }
        mWriteInfoPopupWindow = null;
        // Closed only if it is open; realm() opens a new instance if the screen is used again.
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
        mRealm = null;
    }

    private Realm realm() {
        // A missing or closed instance is replaced, so callers get an open default Realm.
        if (mRealm == null || mRealm.isClosed()) {
            mRealm = Realm.getDefaultInstance();
        }
        return mRealm;
    }

    // ------------------------------------------------------------------ data

    private void loadFavorites() {
        // There is nothing to fill until initView has created the adapter and the views are bound.
        if (lvResult == null || mAdapter == null) {
            return;
        }
        List<HomeFavoriteInfo> favorites = new ArrayList<>();
        try {
            Realm realm = realm();
            // copyFromRealm detaches the results, so rows stay readable after the Realm closes and
            // their setters work outside a transaction. They are sorted newest first by creation
            // time.
            favorites = realm.copyFromRealm(realm.where(HomeFavoriteInfo.class).findAll()
                    .sort(FIELD_CREATED_TIME, Sort.DESCENDING));
        } catch (Exception e) {
            toast("读取收藏失败");
        }
        // After a failure the list shown is empty and the background picture appears.
        mAdapter.refresh(favorites);
        ivBgPicture.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void deleteFavorite(final HomeFavoriteInfo info) {
        try {
            realm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Matches by id and deletes every record with that id, duplicates included.
                    realm.where(HomeFavoriteInfo.class).equalTo(FIELD_ID, info.getId()).findAll().deleteAllFromRealm();
                }
            });
        } catch (Exception e) {
            toast("删除失败");
        }
        // Reloaded even after a failure, so the rows match the store.
        loadFavorites();
    }

    /**
     * Saves info (an unmanaged copy) over the stored record with the same id.
     */
    private void updateFavorite(final HomeFavoriteInfo info) {
        try {
            realm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // If the write fails, the reload below replaces the edited copy with the
                    // stored record, so the row shows the old value again.
                    realm.insertOrUpdate(info);
                }
            });
        } catch (Exception e) {
            toast("保存失败");
        }
        loadFavorites();
    }

    private String realmPath() {
        // A path set on BrowserConfigManager takes precedence. Otherwise the open Realm's own file
        // is used, which can throw, and the callers catch that.
        String path = BrowserConfigManager.getInstance().backRealmPath;
        if (TextUtils.isEmpty(path)) {
            path = realm().getPath();
        }
        return path;
    }

    // ------------------------------------------------------------------ clicks

    /**
     * Uploads the app's Realm file to the cloud store.
     */
    @OnClick(R.id.imageview2)
    public void backUp() {
        String path;
        try {
            path = realmPath();
        } catch (Exception e) {
            toast("备份失败");
            return;
        }
        // The flag is set before the upload starts, so even an early callback is matched.
        mWaitBackUp = true;
        toast("正在备份...");
        WebOssSyncService.upSyncFile(path);
    }

    /**
     * Restores the app's Realm file from the cloud store.
     */
    @OnClick(R.id.imageview3)
    public void downfile() {
        String path;
        try {
            path = realmPath();
        } catch (Exception e) {
            toast("恢复失败");
            return;
        }
        // Set before the request, for the same reason as in backUp.
        mWaitDownload = true;
        toast("正在恢复...");
        WebOssSyncService.downSyncFile(path);
    }

    @OnClick(R.id.tv_del_all)
    public void deleteAllFavorites() {
        try {
            realm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Deletes every favourite in one transaction, so on failure none are removed.
                    realm.where(HomeFavoriteInfo.class).findAll().deleteAllFromRealm();
                }
            });
            toast("已清空收藏");
        } catch (Exception e) {
            toast("清空失败");
        }
        // Edit mode is left even when the delete failed.
        setEditMode(false);
        loadFavorites();
    }

    @Override
    protected void refreshRows() {
        if (mAdapter != null) {
            // Redraws the rows so their edit and delete buttons follow the edit-mode flag.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks which part to change, then edits it in a WriteInfoPopupWindow.
     */
    private void editFavorite(final HomeFavoriteInfo info) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(new String[]{getString(R.string.records_edit_title), getString(R.string.records_edit_url)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is the title item; any other index edits the address.
                                if (which == 0) {
                                    editFavoriteTitle(info);
                                } else {
                                    editFavoriteUrl(info);
                                }
                            }
                        })
                .show();
    }

    /**
     * Edits the title; confirming an empty text leaves the title as it was.
     */
    public void editFavoriteTitle(final HomeFavoriteInfo info) {
        showWriteInfo(getString(R.string.records_edit_title), info.getTitle(), new WriteInfoPopupWindow.OnWriteInfoListener() {
            @Override
            public void onWriteInfoConfirm(String content) {
                if (TextUtils.isEmpty(content)) {
                    toast("标题不能为空");
                    return;
                }
                info.setTitle(content);
                updateFavorite(info);
            }
        });
    }

    /**
     * Edits the address; confirming an empty text leaves the address as it was.
     */
    public void editFavoriteUrl(final HomeFavoriteInfo info) {
        showWriteInfo(getString(R.string.records_edit_url), info.getUrl(), new WriteInfoPopupWindow.OnWriteInfoListener() {
            @Override
            public void onWriteInfoConfirm(String content) {
                if (TextUtils.isEmpty(content)) {
                    toast("网址不能为空");
                    return;
                }
                info.setUrl(content);
                updateFavorite(info);
            }
        });
    }

    private void showWriteInfo(String title, String content, WriteInfoPopupWindow.OnWriteInfoListener listener) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mWriteInfoPopupWindow != null && mWriteInfoPopupWindow.isShowing()) {
            mWriteInfoPopupWindow.dismiss();
        }
        // A new window is made each time so it carries this edit's listener.
        mWriteInfoPopupWindow = new WriteInfoPopupWindow(activity, title, content, listener);
        mWriteInfoPopupWindow.showPopupWindow();
    }

    // ------------------------------------------------------------------ list

    private class FavoriteAdapter extends BSimpleEAdapter<HomeFavoriteInfo> {

        FavoriteAdapter(Context context, List<HomeFavoriteInfo> data) {
            super(context, data, R.layout.item_favorite);
        }

        @Override
        public void covertView(SimpleAdapterHolder holder, int position, List<HomeFavoriteInfo> data, final HomeFavoriteInfo item) {
            TextView title = holder.getView(R.id.tv_favorite_title);
            TextView url = holder.getView(R.id.tv_favorite_url);
            ImageView edit = holder.getView(R.id.iv_favorite_edit);
            ImageView delete = holder.getView(R.id.iv_favorite_delete);
            // An empty title falls back to the address.
            title.setText(TextUtils.isEmpty(item.getTitle()) ? item.getUrl() : item.getTitle());
            url.setText(item.getUrl());
            // Both buttons appear only in edit mode.
            edit.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            delete.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            // Listeners are set on every bind because rows are reused for other items.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editFavorite(item);
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFavorite(item);
                }
            });
        }
    }
}
