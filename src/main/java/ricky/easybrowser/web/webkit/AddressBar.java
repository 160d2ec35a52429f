/*
 * A RelativeLayout subclass with no behaviour of its own: each of its three constructors only
 * forwards to the matching RelativeLayout constructor, so it can be created from code or from XML
 * layouts.
 */
package ricky.easybrowser.web.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AddressBar extends RelativeLayout {


    public AddressBar(Context context) {
        super(context);
    }

    public AddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



}
