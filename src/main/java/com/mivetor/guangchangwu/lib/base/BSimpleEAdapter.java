package com.mivetor.guangchangwu.lib.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple list adapter: one row layout, rows filled by the subclass in covertView.
 * The adapter keeps its own copy of the items; refresh swaps them and notifies the list.
 */
public abstract class BSimpleEAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final List<T> mDataList = new ArrayList<>();
    @LayoutRes
    protected final int mLayoutRes;

    public BSimpleEAdapter(Context context, List<T> data, @LayoutRes int layoutRes) {
        this.mContext = context;
        this.mLayoutRes = layoutRes;
        if (data != null) {
            mDataList.addAll(data);
        }
    }

    /**
     * 显示数据
     *
     * @param holder   the row's holder
     * @param position row position
     * @param data     all items
     * @param item     the row's item
     */
    public abstract void covertView(SimpleAdapterHolder holder, int position, List<T> data, T item);

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        if (position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleAdapterHolder holder = SimpleAdapterHolder.get(convertView, parent, mLayoutRes, position);
        covertView(holder, position, mDataList, getItem(position));
        return holder.getmConvertView();
    }

    /**
     * 刷新list; null or empty leaves no rows.
     */
    public void refresh(List<T> listData) {
        mDataList.clear();
        if (listData != null && !listData.isEmpty()) {
            mDataList.addAll(listData);
        }
        notifyDataSetChanged();
    }
}
