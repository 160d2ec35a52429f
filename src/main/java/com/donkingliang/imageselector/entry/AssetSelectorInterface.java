/*
 * Callback that receives a selected asset's path, whether it is a video, and the calling context.
 */
package com.donkingliang.imageselector.entry;

import android.app.Activity;
import android.content.Context;

public interface AssetSelectorInterface {
    void selectAssetPath(Context context, Activity activity, String assetPath, boolean isVideo);
}
