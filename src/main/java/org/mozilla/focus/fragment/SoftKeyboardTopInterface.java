/*
 * Callback that receives a text fragment to insert when a shortcut key is tapped.
 */
package org.mozilla.focus.fragment;

public interface SoftKeyboardTopInterface {
    void insertWord(String word);
}
