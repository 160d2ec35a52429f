/*
 * Feeds a list of groups of type G, each with children of type C, to an ExpandableListView. The
 * adapter keeps its own copy of the group list. Subclasses supply the two row layouts, the child
 * lookup through getChild, the child counts, and the code that fills each row. getGroupView and
 * getChildView get a SimpleAdapterHolder for the matching layout, let the subclass fill it, and
 * return the holder's view.
 */
package com.mivetor.guangchangwu.lib.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableAdapter<G, C> extends BaseExpandableListAdapter {

    /**
     * The adapter's own copy, so changes to the caller's list show only after refresh.
     */
    protected final List<G> mDataList = new ArrayList<>();
    protected final Context mContext;

    public BaseExpandableAdapter(Context mContext, List<G> mGroupList) {
        this.mContext = mContext;
        // A null list gives an adapter with no groups.
        if (mGroupList != null) {
            this.mDataList.addAll(mGroupList);
        }
    }

    @LayoutRes
    public abstract int getGroupLayoutRes();

    /**
     * 显示数据
     *
     * @param holder
     * @param groupPosition
     * @param data
     */
    public abstract void convertGroupView(SimpleAdapterHolder holder, int groupPosition, G data);

    @LayoutRes
    public abstract int getChildLayoutRes();

    /**
     * 显示数据
     *
     * @param holder
     * @param groupPosition
     * @param childPosition
     * @param data
     */
    public abstract void convertChildView(SimpleAdapterHolder holder, int groupPosition, int childPosition, C data);

    @Override
    public abstract C getChild(int groupPosition, int childPosition);

    @Override
    public int getGroupCount() {
        return mDataList.size();
    }

    /**
     * Every group and child id is 0, and hasStableIds reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public G getGroup(int groupPosition) {
        // Out-of-range positions give null; with 3 groups, position 3 or -1 returns null, and
        // convertGroupView would then receive null data.
        if (groupPosition >= 0 && groupPosition <= getGroupCount() - 1) {
            return mDataList.get(groupPosition);
        }

        return null;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        SimpleAdapterHolder holder = SimpleAdapterHolder.get(convertView, parent,
                getGroupLayoutRes(), groupPosition);

        convertGroupView(holder, groupPosition, getGroup(groupPosition));

        return holder.getmConvertView();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Passes childPosition, not groupPosition, as the holder's position argument.
        SimpleAdapterHolder holder = SimpleAdapterHolder.get(convertView, parent, getChildLayoutRes(), childPosition);

        convertChildView(holder, groupPosition, childPosition, getChild(groupPosition, childPosition));

        return holder.getmConvertView();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * 刷新list
     *
     * @param listData listData
     */
    public void refresh(List<G> listData) {
        // Clears the list first, so null or empty input leaves no groups; notifyDataSetChanged
        // then makes the list redraw.
        mDataList.clear();
        if (listData != null && !listData.isEmpty()) {
            mDataList.addAll(listData);
        }
        notifyDataSetChanged();
    }

}
