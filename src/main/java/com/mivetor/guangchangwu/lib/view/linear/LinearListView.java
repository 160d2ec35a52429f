/*
 * Every adapter change reaches setupChildren through mDataObserver, which drops all rows and asks
 * the adapter for a fresh view per position. So the cost of a change grows with the item count,
 * and rows keep no state between rebuilds.
 */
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

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Detaching the old adapter's observer keeps its later notifications from rebuilding
            // this view.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataObserver);
        setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void setupChildren() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No old view is offered for reuse, so with BSimpleEAdapter each row gets a newly
            // inflated holder on every rebuild.
            View child = mAdapter.getView(i, null, this);
            // Click handlers are attached only while rows are built, so a listener set after
            // setAdapter reaches rows only from the next adapter change on.
            if (mOnItemClickListener != null) {
                // position is fixed per row when it is built, while the id is asked of the adapter
                // at tap time.
                child.setOnClickListener(v -> mOnItemClickListener.onItemClick(LinearListView.this, v, position,
                        mAdapter.getItemId(position)));
            }
            addView(child);
        }
    }
}
