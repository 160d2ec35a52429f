package org.chromium.chrome.maxbrowser.clickAdBlock.data;

/**
 * Row callbacks of a blocked-entry list: clickNode marks the row's entry as blocked, delNode
 * unblocks it. pos is the row position, host the row's entry.
 */
public interface CssDomListDeleteInterface {

    void delNode(int pos, String host);

    void clickNode(int pos, String host);
}
