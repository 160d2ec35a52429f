package org.mozilla.focus.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.example.focusplug.R;

public class SoftKeyboardTopToolView {
    /**
     * Stays null until the first createView call, then holds the one inflated view for the life of
     * this object.
     */
    private View rootView;
    /**
     * Can be replaced or set to null at any time, and the next tap uses whatever value is current.
     */
    private SoftKeyboardTopInterface softKeyboardTopInterface;

    public void setSoftKeyboardTopInterface(SoftKeyboardTopInterface softKeyboardTopInterface) {
        this.softKeyboardTopInterface = softKeyboardTopInterface;
    }

    public View createView(Activity activity) {

        // On a cached call the activity argument is ignored and no listeners are bound again.
        if (rootView != null) {
            return rootView;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating with a null parent returns a detached view, so the caller must add it to a
        // container itself.
        rootView = inflater.inflate(R.layout.soft_keyboard_top_tool_view, null);

        // Each of these ids must exist in the layout. Otherwise findViewById returns null and the
        // matching setOnClickListener call below throws.
        Button keyboard1Button = rootView.findViewById(R.id.keyboard_top_view_first_txt);
        Button keyboard2Button = rootView.findViewById(R.id.keyboard_top_view_second_txt);
        Button keyboard3Button = rootView.findViewById(R.id.keyboard_top_view_third_txt);
        Button keyboard4Button = rootView.findViewById(R.id.keyboard_top_view_fourth_txt);

        // The second group of four buttons is wired in the same way as the first.
        Button keyboard5Button = rootView.findViewById(R.id.keyboard_5_txt);
        Button keyboard6Button = rootView.findViewById(R.id.keyboard_6_txt);
        Button keyboard7Button = rootView.findViewById(R.id.keyboard_7_txt);
        Button keyboard8Button = rootView.findViewById(R.id.keyboard_8_txt);

        keyboard1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same null check in every handler makes a tap a no-op until a callback is
                // registered.
                if (softKeyboardTopInterface != null) {
                    softKeyboardTopInterface.insertWord(":");
                }
            }
        });

        keyboard2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (softKeyboardTopInterface != null) {
                    softKeyboardTopInterface.insertWord("/");
                }
            }
        });

        keyboard3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (softKeyboardTopInterface != null) {
                    softKeyboardTopInterface.insertWord("www.");
                }
            }
        });

        keyboard4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (softKeyboardTopInterface != null) {
                    softKeyboardTopInterface.insertWord(".html");
                }
            }
        });

        keyboard5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (softKeyboardTopInterface != null) {
                    softKeyboardTopInterface.insertWord("m.");
                }
            }
        });

        keyboard6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (softKeyboardTopInterface != null) {
                    // Inserts a suffix with its leading dot, so typing "example" and then tapping
                    // gives "example.com".
                    softKeyboardTopInterface.insertWord(".com");
                }
            }
        });

        keyboard7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (softKeyboardTopInterface != null) {
                    softKeyboardTopInterface.insertWord(".cn");
                }
            }
        });

        keyboard8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (softKeyboardTopInterface != null) {
                    softKeyboardTopInterface.insertWord(".");
                }
            }
        });

        // The first call reaches this line, and later calls return the same view from the cache
        // check above.
        return rootView;
    }
}
