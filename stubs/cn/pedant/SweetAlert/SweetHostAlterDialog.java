/*
 * Stand-in for the SweetAlert dialog library (cn.pedant.SweetAlert): the host alert asked before
 * opening an address on a host that is not accepted yet. Built in code: a title, the content text
 * and four buttons, each handing its answer to the OnSweetClickListener (总是允许 -> always,
 * 仅此一次 -> this time only, 不允许 -> do not open, 全部允许 -> open every host).
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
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

    private final TextView contentView;
    private OnSweetClickListener onSweetClickListener;

    public SweetHostAlterDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 40, 40, 40);
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("提示");
        root.addView(titleView);
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        root.addView(contentView);
        String[] answers = {"总是允许", "仅此一次", "不允许", "全部允许"};
        for (int i = 0; i < answers.length; i++) {
            final int answer = i;
            Button button = new Button(context);
            button.setText(answers[i]);
            button.setOnClickListener(v -> {
                if (answer == 0) {
                    onSweetClickListener.onClickOpenAway();
                } else if (answer == 1) {
                    onSweetClickListener.onClickOpenOneTime();
                } else if (answer == 2) {
                    onSweetClickListener.onClickNotOpen();
                } else {
                    onSweetClickListener.onClickOpenAll();
                }
            });
            root.addView(button);
        }
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    public SweetHostAlterDialog setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    public SweetHostAlterDialog setOnSweetClickListener(OnSweetClickListener listener) {
        this.onSweetClickListener = listener;
        return this;
    }
}
