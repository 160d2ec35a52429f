package com.mivetor.guangchangwu.lib.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

/**
 * View holder for list adapters: inflates the row once, keeps itself as the row's tag and caches
 * the child views looked up by id.
 */
public class SimpleAdapterHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final int mLayoutRes;

    private SimpleAdapterHolder(ViewGroup parent, @LayoutRes int layoutRes) {
        this.mLayoutRes = layoutRes;
        this.mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        this.mConvertView.setTag(this);
    }

    /**
     * Reuses the holder of convertView when it was made for the same layout, otherwise inflates a
     * new row. The position is the row being bound (kept in the signature for the adapters).
     */
    public static SimpleAdapterHolder get(View convertView, ViewGroup parent, @LayoutRes int layoutRes, int position) {
        if (convertView != null && convertView.getTag() instanceof SimpleAdapterHolder) {
            SimpleAdapterHolder holder = (SimpleAdapterHolder) convertView.getTag();
            if (holder.mLayoutRes == layoutRes) {
                return holder;
            }
        }
        return new SimpleAdapterHolder(parent, layoutRes);
    }

    /**
     * The row's child with this id (null if the row has none).
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return (T) view;
    }

    public View getmConvertView() {
        return mConvertView;
    }
}
