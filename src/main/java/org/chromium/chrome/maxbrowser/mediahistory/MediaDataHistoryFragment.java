/*
 * Reads played-media records from Realm, groups them by day and shows them in an expandable list
 * with every group opened. Each resume reloads the whole list, and each delete runs in a Realm
 * transaction and then reloads it too, so the screen always redraws from the stored data. The
 * fragment holds one Realm instance in mRealm: realm() opens it when needed and destroy closes it.
 * Rows read the base class's mEditMode to decide whether their delete button shows.
 */
package org.chromium.chrome.maxbrowser.mediahistory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;


import butterknife.BindView;
import butterknife.OnClick;

import com.mivetor.guangchangwu.lib.base.BaseExpandableAdapter;
import com.mivetor.guangchangwu.lib.base.SimpleAdapterHolder;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.chromium.chrome.maxbrowser.mediahistory.data.MediaDataInfo;
import org.chromium.chrome.maxbrowser.view.RecordsFragment;
import org.chromium.chrome.maxbrowser.websitehistory.data.WebSiteGroupInfo;

import ricky.easybrowser.R;

/**
 * Played media (MediaDataInfo records in the app's Realm), grouped by day, newest first. An empty
 * list shows iv_bg_picture. iv_del_switch toggles edit mode, where each row shows a delete button.
 * tv_del_all deletes every record, ivBack closes the screen.
 */
public class MediaDataHistoryFragment extends RecordsFragment {

    /**
     * Realm field names used in queries; they must match the MediaDataInfo field names, or the
     * sort and the delete by id fail.
     */
    private static final String FIELD_ID = "id";
    private static final String FIELD_CREATED_TIME = "createdTime";

    @BindView(R.id.listView)
    ExpandableListView listPlayVideos;
    @BindView(R.id.iv_bg_picture)
    ImageView ivBgPicture;

    private MediaAdapter mAdapter;
    private Realm mRealm;

    @Override
    public int bindLayout() {
        return R.layout.fragment_media_history;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView(View view) {
        // Starts empty; loadMediaData fills it on the first onResume.
        mAdapter = new MediaAdapter(getContext(), new ArrayList<MediaGroup>());
        listPlayVideos.setAdapter(mAdapter);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up media played while this screen was away.
        loadMediaData();
    }

    @Override
    public void destroy() {
        // Closing here balances realm(), which opens the instance; a later realm() call opens a
        // fresh one.
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
        mRealm = null;
    }

    private Realm realm() {
        // Opens the default Realm lazily, and opens it again if destroy already closed it.
        if (mRealm == null || mRealm.isClosed()) {
            mRealm = Realm.getDefaultInstance();
        }
        return mRealm;
    }

    // ------------------------------------------------------------------ data

    private void loadMediaData() {
        // Views or adapter can be missing before initView or after the view is unbound, so loading
        // is skipped.
        if (listPlayVideos == null || mAdapter == null) {
            return;
        }
        List<MediaGroup> groups = new ArrayList<>();
        try {
            Realm realm = realm();
            // copyFromRealm detaches the records, so the adapter's lists stay readable after the
            // Realm is closed.
            List<MediaDataInfo> infos = realm.copyFromRealm(realm.where(MediaDataInfo.class).findAll()
                    .sort(FIELD_CREATED_TIME, Sort.DESCENDING));
            MediaGroup current = null;
            for (MediaDataInfo info : infos) {
                long day = WebSiteGroupInfo.dayStartOf(info.getCreatedTime());
                // The records are sorted newest first, so records of one day sit next to each
                // other and a new group starts only when the day start changes. Example: records
                // at 10:00 and 08:00 today and 21:00 yesterday make two groups, of 2 and 1 items.
                if (current == null || current.dayStart != day) {
                    current = new MediaGroup(day);
                    groups.add(current);
                }
                current.items.add(info);
            }
        } catch (Exception e) {
            // The adapter is still refreshed below with whatever groups were built before the
            // failure.
            toast("读取播放记录失败");
        }
        mAdapter.refresh(groups);
        // Every group is expanded because the list has no collapsed default.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            listPlayVideos.expandGroup(i);
        }
        ivBgPicture.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void deleteMediaData(final MediaDataInfo info) {
        try {
            realm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Deletes by id rather than through the detached copy, which Realm cannot
                    // delete directly.
                    realm.where(MediaDataInfo.class).equalTo(FIELD_ID, info.getId()).findAll().deleteAllFromRealm();
                }
            });
        } catch (Exception e) {
            toast("删除失败");
        }
        // Reloads even when the delete failed, so the list matches what is stored.
        loadMediaData();
    }

    // ------------------------------------------------------------------ clicks

    /**
     * Deletes every played-media record.
     */
    @OnClick(R.id.tv_del_all)
    public void deleteAllWebSites() {
        try {
            realm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.where(MediaDataInfo.class).findAll().deleteAllFromRealm();
                }
            });
            toast("已清空播放记录");
        } catch (Exception e) {
            toast("清空失败");
        }
        // Edit mode is turned off because no rows are left to delete.
        setEditMode(false);
        loadMediaData();
    }

    @Override
    protected void refreshRows() {
        if (mAdapter != null) {
            // Rebinding the rows makes each one read mEditMode again and show or hide its delete
            // button.
            mAdapter.notifyDataSetChanged();
        }
    }

    // ------------------------------------------------------------------ list

    private static class MediaGroup {
        /**
         * Start of the day the group covers; loadMediaData compares it to decide when a new group
         * begins.
         */
        final long dayStart;
        final String title;
        final List<MediaDataInfo> items = new ArrayList<>();

        MediaGroup(long dayStart) {
            this.dayStart = dayStart;
            this.title = WebSiteGroupInfo.dayTitle(dayStart);
        }
    }

    private class MediaAdapter extends BaseExpandableAdapter<MediaGroup, MediaDataInfo> {

        MediaAdapter(Context context, List<MediaGroup> groups) {
            super(context, groups);
        }

        @Override
        public int getGroupLayoutRes() {
            return R.layout.item_records_group;
        }

        @Override
        public void convertGroupView(SimpleAdapterHolder holder, int groupPosition, MediaGroup data) {
            TextView title = holder.getView(R.id.tv_group_title);
            TextView count = holder.getView(R.id.tv_group_count);
            title.setText(data == null ? "" : data.title);
            count.setText(data == null ? "" : String.valueOf(data.items.size()));
        }

        @Override
        public int getChildLayoutRes() {
            return R.layout.item_media_history;
        }

        @Override
        public void convertChildView(SimpleAdapterHolder holder, int groupPosition, int childPosition, final MediaDataInfo data) {
            TextView name = holder.getView(R.id.tv_media_title);
            TextView url = holder.getView(R.id.tv_media_url);
            TextView time = holder.getView(R.id.tv_media_time);
            ImageView delete = holder.getView(R.id.iv_media_delete);
            // The page address is shown when there is one; otherwise the media address is shown.
            // The title falls back to that same address.
            String webUrl = !TextUtils.isEmpty(data.getMediaWebUrl()) ? data.getMediaWebUrl() : data.getMediaUrl();
            name.setText(TextUtils.isEmpty(data.getMediaName()) ? webUrl : data.getMediaName());
            url.setText(webUrl);
            time.setText(WebSiteGroupInfo.timeOfDay(data.getCreatedTime()));
            delete.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            // The listener is set again on every bind because rows are reused, and each row must
            // delete its own record.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMediaData(data);
                }
            });
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            MediaGroup group = getGroup(groupPosition);
            // A missing group counts as having no children.
            return group == null ? 0 : group.items.size();
        }

        @Override
        public MediaDataInfo getChild(int groupPosition, int childPosition) {
            MediaGroup group = getGroup(groupPosition);
            return group == null ? null : group.items.get(childPosition);
        }
    }
}
