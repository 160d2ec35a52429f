/*
 * Fades in each image URI the first time it finishes loading with a non-null bitmap, and remembers
 * shown URIs in a synchronized list. Later loads of the same URI appear without animation until
 * clearDisplayedImages empties the list.
 */
package com.donkingliang.imageselector.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
     /**
      * Grows by one entry per distinct URI, and contains() scans the list linearly.
      */
     public final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
     @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
             if (loadedImage != null) {
                  // The cast assumes the loader was given an ImageView; any other view throws
                  // ClassCastException.
                  ImageView imageView = (ImageView) view;
                  boolean firstDisplay = !displayedImages.contains(imageUri);
                  if (firstDisplay) {
                          FadeInBitmapDisplayer.animate(imageView, 500);
                          displayedImages.add(imageUri);
                   }
             }
     }
     
     public void clearDisplayedImages() {
      displayedImages.clear();
}
}
