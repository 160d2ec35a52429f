/*
 * Shrinks a button's text after each draw until it fits on one line inside the button's width
 * minus its horizontal padding. The text is measured with the button's own typeface and size, and
 * the size is lowered in 0.5px steps.
 */
package ricky.easybrowser.web.webkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

public class AutofitButton extends AppCompatButton {
    public AutofitButton(Context context) {
        super(context);
    }

    public AutofitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutofitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fitting runs after drawing. A changed size takes effect on the next draw, which
        // setTextSize triggers.
        super.onDraw(canvas);
        autoFitTextSize();

    }

    private void autoFitTextSize() {
        Paint textPaint = getPaint();
        textPaint.setTypeface(getTypeface());
        textPaint.setTextSize(getTextSize());
        float measureText = textPaint.measureText(getText().toString());
        // Text that is too wide loses 0.5px and is measured again by recursion. For example, 14px
        // text that still overflows at 13.5px and 13px but fits at 12.5px ends at 12.5px. The size
        // > 0.5 guard stops the recursion even if the text can never fit.
        if (getPaddingLeft() + getPaddingRight() + measureText > getWidth() && getTextSize() > 0.5f) {
            float finalTextSize = getTextSize() - 0.5f;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize);
            autoFitTextSize();
        }
    }
}
