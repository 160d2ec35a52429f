/*
 * Shows the visited-site records as an expandable list, one group per day, and sends every load
 * and deletion through a presenter that it creates on first use. Each onResume reloads the list. A
 * successful single delete reloads it again, while a successful delete-all empties the adapter and
 * leaves edit mode. Rows read mEditMode from RecordsFragment each time the adapter rebinds them,
 * so toggling edit mode only needs notifyDataSetChanged. The presenter answers through the
 * BaseWebSiteView methods below.
 */
package org.chromium.chrome.maxbrowser.websitehistory;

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

import java.util.ArrayList;
import java.util.List;

import org.chromium.chrome.maxbrowser.websitehistory.data.WebSiteGroupInfo;
import org.chromium.chrome.maxbrowser.websitehistory.data.WebSiteInfo;
import org.chromium.chrome.maxbrowser.view.RecordsFragment;

import ricky.easybrowser.R;

/**
 * Visited sites, grouped by day, newest first. iv_del_switch toggles edit mode, where each row
 * shows a delete button. tv_del_all deletes every record, ivBack closes the screen.
 */
public class WebSiteFragment extends RecordsFragment implements WebSiteContract.BaseWebSiteView {

    /**
     * Assigned by ButterKnife when the view is bound and null until then, which is why
     * loadWebSites and onQueryWebSiteInfoListSuccess test it.
     */
    @BindView(R.id.listView)
    ExpandableListView listWebHistories;

    /**
     * Only setPresenter assigns this. destroy() clears it, so the next presenter() call builds a
     * fresh one.
     */
    private WebSiteContract.BaseWebSitePresenter mPresenter;
    private WebSiteAdapter mAdapter;

    @Override
    public int bindLayout() {
        return R.layout.fragment_website_history;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView(View view) {
        // Starts empty, so the list stays blank until onResume's query answers.
        mAdapter = new WebSiteAdapter(getContext(), new ArrayList<WebSiteGroupInfo>());
        listWebHistories.setAdapter(mAdapter);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so records added while the screen was hidden show up.
        loadWebSites();
    }

    private WebSiteContract.BaseWebSitePresenter presenter() {
        // The returned value is whatever setPresenter stored while the presenter was being
        // constructed. The created object itself is not kept here.
        if (mPresenter == null) {
            // The presenter registers itself through setPresenter.
            new WebSitePresenter(this);
        }
        return mPresenter;
    }

    private void loadWebSites() {
        // Skips the query while the list is not bound yet, because the answer would have nowhere
        // to go.
        if (listWebHistories == null) {
            return;
        }
        presenter().queryWebSiteInfoList();
    }

    @Override
    public void destroy() {
        // Releases the presenter and forgets it. A later load or click creates a new one through
        // presenter().
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    // ------------------------------------------------------------------ clicks

    @OnClick(R.id.tv_del_all)
    public void deleteAllWebSites() {
        // There is no confirmation step. On success, onDeleteAllWebSitesSuccess empties the list.
        presenter().deleteAllWebSites();
    }

    @Override
    protected void refreshRows() {
        if (mAdapter != null) {
            // Rebinding the visible rows is enough, because convertChildView reads mEditMode on
            // each bind to show or hide the delete button.
            mAdapter.notifyDataSetChanged();
        }
    }

    // ------------------------------------------------------------------ view callbacks

    @Override
    public void setPresenter(WebSiteContract.BaseWebSitePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onQueryWebSiteInfoListSuccess(List<WebSiteGroupInfo> data) {
        if (mAdapter == null || listWebHistories == null) {
            return;
        }
        mAdapter.refresh(data);
        // Every day group is expanded after each refresh, so all records show without tapping
        // headers. For example, with today and yesterday present, groups 0 and 1 are expanded.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            listWebHistories.expandGroup(i);
        }
    }

    @Override
    public void onQueryWebSiteInfoListFailure(String error) {
        toast("读取历史记录失败");
    }

    @Override
    public void onDeleteWebSiteInfoSuccess(WebSiteInfo webSiteInfo) {
        // Reloads the whole list instead of removing one row, so the query recomputes the group
        // counts and drops days that became empty.
        loadWebSites();
    }

    @Override
    public void onDeleteWebSiteInfoFailure(String error) {
        toast("删除失败");
    }

    @Override
    public void onDeleteAllWebSitesSuccess() {
        if (mAdapter != null) {
            // Empties the adapter directly instead of querying again.
            mAdapter.refresh(null);
        }
        // Leaving edit mode also unselects the switch and redraws the rows through refreshRows.
        setEditMode(false);
        toast("已清空历史记录");
    }

    @Override
    public void onDeleteAllWebSitesFailure(String error) {
        toast("清空失败");
    }

    // ------------------------------------------------------------------ list

    private class WebSiteAdapter extends BaseExpandableAdapter<WebSiteGroupInfo, WebSiteInfo> {

        WebSiteAdapter(Context context, List<WebSiteGroupInfo> groups) {
            super(context, groups);
        }

        @Override
        public int getGroupLayoutRes() {
            return R.layout.item_records_group;
        }

        @Override
        public void convertGroupView(SimpleAdapterHolder holder, int groupPosition, WebSiteGroupInfo data) {
            TextView title = holder.getView(R.id.tv_group_title);
            TextView count = holder.getView(R.id.tv_group_count);
            title.setText(data == null ? "" : data.getTitle());
            // Shows how many records the day holds.
            count.setText(data == null ? "" : String.valueOf(data.size()));
        }

        @Override
        public int getChildLayoutRes() {
            return R.layout.item_website_history;
        }

        @Override
        public void convertChildView(SimpleAdapterHolder holder, int groupPosition, int childPosition, final WebSiteInfo data) {
            TextView title = holder.getView(R.id.tv_site_title);
            TextView url = holder.getView(R.id.tv_site_url);
            TextView time = holder.getView(R.id.tv_site_time);
            ImageView delete = holder.getView(R.id.iv_site_delete);
            // Falls back to the address when the stored title is empty.
            title.setText(TextUtils.isEmpty(data.getWebSiteTitle()) ? data.getWebSiteUrl() : data.getWebSiteTitle());
            url.setText(data.getWebSiteUrl());
            time.setText(WebSiteGroupInfo.timeOfDay(data.getCreatedTime()));
            delete.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            // A new listener is set on each bind because row views are reused. It captures this
            // row's record, so a tap deletes the record that is shown.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter().deleteWebSite(data);
                }
            });
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            WebSiteGroupInfo group = getGroup(groupPosition);
            // A missing group counts as zero children instead of failing.
            return group == null ? 0 : group.size();
        }

        @Override
        public WebSiteInfo getChild(int groupPosition, int childPosition) {
            WebSiteGroupInfo group = getGroup(groupPosition);
            // childPosition indexes the group's list directly, so it must be below
            // getChildrenCount for the same group.
            return group == null ? null : group.getWebSiteInfos().get(childPosition);
        }
    }
}
