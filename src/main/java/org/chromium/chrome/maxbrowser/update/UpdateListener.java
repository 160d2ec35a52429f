/*
 * Callback that receives a boolean flag when an update action completes.
 */
package org.chromium.chrome.maxbrowser.update;

public interface UpdateListener {

    void onUpdateActionComplete(boolean isUpdate);

}
