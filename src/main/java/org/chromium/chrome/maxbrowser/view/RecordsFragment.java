package org.chromium.chrome.maxbrowser.view;

import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.mivetor.guangchangwu.lib.base.BaseFragmentV4;

import ricky.easybrowser.R;

/**
 * What the records screens (favourites, visited sites, played media) share: ivBack closes the
 * screen, iv_del_switch toggles edit mode, in which the rows show their edit and delete buttons.
 */
public abstract class RecordsFragment extends BaseFragmentV4 {

    protected boolean mEditMode;

    /**
     * Redraws the rows, so that they follow mEditMode.
     */
    protected abstract void refreshRows();

    @OnClick(R.id.ivBack)
    public void finish() {
        getParentFragmentManager().popBackStack();
    }

    @OnClick(R.id.iv_del_switch)
    public void enableEdit() {
        setEditMode(!mEditMode);
    }

    protected void setEditMode(boolean editMode) {
        mEditMode = editMode;
        if (mContextView != null) {
            View editSwitch = mContextView.findViewById(R.id.iv_del_switch);
            if (editSwitch != null) {
                editSwitch.setSelected(editMode);
            }
        }
        refreshRows();
    }

    protected void toast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
