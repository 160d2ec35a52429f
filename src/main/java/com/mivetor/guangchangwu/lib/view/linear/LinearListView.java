package com.mivetor.guangchangwu.lib.view.linear;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * LinearLayout that shows every row of a ListAdapter (no scrolling, no recycling), rebuilds its
 * rows when the adapter notifies a change and reports taps on a row.
 */
public class LinearListView extends LinearLayout {

    /**
     * 条目点击
     */
    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the adapter (null clears the rows) and lays out its rows.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Rows already laid out get the listener too.
        for (int i = 0; i < getChildCount(); i++) {
            bindClick(getChildAt(i), i);
        }
    }

    private void setupChildren() {
        // Rows are handed back to the adapter as convert views, so holders can be reused.
        View[] oldRows = new View[getChildCount()];
        for (int i = 0; i < oldRows.length; i++) {
            oldRows[i] = getChildAt(i);
        }
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < oldRows.length ? oldRows[i] : null;
            View child = mAdapter.getView(i, convertView, this);
            if (child == null) {
                continue;
            }
            bindClick(child, i);
            addView(child);
        }
    }

    private void bindClick(View child, final int position) {
        if (mOnItemClickListener == null || mAdapter == null || !mAdapter.isEnabled(position)) {
            child.setOnClickListener(null);
            child.setClickable(false);
            return;
        }
        child.setOnClickListener(v -> {
            if (mOnItemClickListener != null && mAdapter != null && position < mAdapter.getCount()) {
                mOnItemClickListener.onItemClick(LinearListView.this, v, position,
                        mAdapter.getItemId(position));
            }
        });
    }
}
