package org.chromium.chrome.maxbrowser.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivetor.guangchangwu.lib.view.popup.BasicPopupWindow;

import ricky.easybrowser.R;

/**
 * Popup that edits one text: a heading (tv_title), the text in an input (tv_content), 取消 and
 * 确定. Cancel closes it and leaves the text as it was; confirm hands the typed text to the
 * listener and closes it.
 */
public class WriteInfoPopupWindow extends BasicPopupWindow {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    EditText tvContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_sure)
    TextView tvSure;

    private OnWriteInfoListener mListener;

    public interface OnWriteInfoListener {
        /**
         * The confirmed text, trimmed.
         */
        void onWriteInfoConfirm(String content);
    }

    public WriteInfoPopupWindow(Context context, String title, String content, OnWriteInfoListener listener) {
        super(context);
        this.mListener = listener;
        tvTitle.setText(title);
        tvContent.setText(content == null ? "" : content);
        tvContent.setSelection(tvContent.getText().length());
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_write_info);
    }

    @OnClick(R.id.tv_cancel)
    public void onCancelClick(View view) {
        dismiss();
    }

    @OnClick(R.id.tv_sure)
    public void onConfirmClick(View view) {
        String content = tvContent.getText().toString().trim();
        OnWriteInfoListener listener = mListener;
        dismiss();
        if (listener != null) {
            listener.onWriteInfoConfirm(content);
        }
    }
}
