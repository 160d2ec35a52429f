/*
 * Stand-in for the SweetAlert dialog library (cn.pedant.SweetAlert): the host alert asked before
 * opening an address on a host that is not accepted yet. Built in code: a title, a content text
 * and four buttons, each handing its answer to the OnSweetClickListener (总是允许 -> always,
 * 仅此一次 -> this time only, 不允许 -> do not open, 全部允许 -> open every host). Without a
 * listener a button only closes the dialog.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetHostAlterDialog extends Dialog {

    public interface OnSweetClickListener {

        void onClickOpenAway();

        void onClickOpenOneTime();

        void onClickNotOpen();

        void onClickOpenAll();
    }

    private final TextView titleView;
    private final TextView contentView;
    private OnSweetClickListener onSweetClickListener;

    public SweetHostAlterDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = dp(context, 20);
        root.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("提示");
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, dp(context, 12), 0, dp(context, 12));
        contentView.setVisibility(View.GONE);
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addButton(root, "总是允许", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSweetClickListener != null) {
                    onSweetClickListener.onClickOpenAway();
                } else {
                    dismiss();
                }
            }
        });
        addButton(root, "仅此一次", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSweetClickListener != null) {
                    onSweetClickListener.onClickOpenOneTime();
                } else {
                    dismiss();
                }
            }
        });
        addButton(root, "不允许", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSweetClickListener != null) {
                    onSweetClickListener.onClickNotOpen();
                } else {
                    dismiss();
                }
            }
        });
        addButton(root, "全部允许", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSweetClickListener != null) {
                    onSweetClickListener.onClickOpenAll();
                } else {
                    dismiss();
                }
            }
        });

        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public SweetHostAlterDialog setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetHostAlterDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetHostAlterDialog setOnSweetClickListener(OnSweetClickListener listener) {
        this.onSweetClickListener = listener;
        return this;
    }

    private static Button addButton(LinearLayout root, String text, View.OnClickListener listener) {
        Context context = root.getContext();
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(context, 6);
        root.addView(button, params);
        return button;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
