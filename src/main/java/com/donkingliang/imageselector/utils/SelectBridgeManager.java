/*
 * Keeps a process-wide registry of AssetSelectorInterface nodes with no duplicates, and sends a
 * selected asset to each node in order of registration. Every method locks the list. Because
 * dispatch keeps the lock while calling out, a node that adds or removes nodes from inside its
 * callback changes the list during iteration and can cause ConcurrentModificationException.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Context;

import com.donkingliang.imageselector.entry.AssetSelectorInterface;

import java.util.LinkedList;
import java.util.List;

public class SelectBridgeManager {

    /**
     * Nodes stay strongly referenced until they are removed explicitly or
     * removeAllSelectBridgeNode runs.
     */
    private final static List<AssetSelectorInterface> mAssetInterface = new LinkedList<>();

    public static void addSelectBridgeNode(AssetSelectorInterface assetSelectorInterface) {
        synchronized (mAssetInterface) {
            // Duplicates are detected with equals, so registering the same node twice keeps only
            // one entry.
            if (!mAssetInterface.contains(assetSelectorInterface)) {
                mAssetInterface.add(assetSelectorInterface);
            }
        }
    }

    public static void removeSelectBridgeNode(AssetSelectorInterface assetSelectorInterface) {
        synchronized (mAssetInterface) {
            if (mAssetInterface.contains(assetSelectorInterface)) {
                mAssetInterface.remove(assetSelectorInterface);
            }
        }
    }

    public static void removeAllSelectBridgeNode() {
        synchronized (mAssetInterface) {
            mAssetInterface.clear();
        }
    }

    /**
     * Callbacks run on the caller's thread while the lock is held, so registration from other
     * threads waits until every node has been called.
     */
    public static void dispatchSelectBridgeNode(Context context, Activity activity,String assetPath, boolean isVideo) {
        synchronized (mAssetInterface) {
            if (mAssetInterface.isEmpty()) {
                return;
            }
            for (AssetSelectorInterface assetSelectorInterface : mAssetInterface) {
                assetSelectorInterface.selectAssetPath(context, activity, assetPath, isVideo);
            }
        }
    }
}
