/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads): hears what happens to an ad.
 */
package com.huawei.hms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdLeave() {
    }

    public void onAdClosed() {
    }
}
