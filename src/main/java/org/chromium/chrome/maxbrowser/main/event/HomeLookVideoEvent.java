/*
 * Wraps one video frame URL string as a mutable event payload; it is set at construction and can
 * be replaced through its setter.
 */
package org.chromium.chrome.maxbrowser.main.event;

public class HomeLookVideoEvent {
  String videoFrameUrl;

  public String getVideoFrameUrl() {
    return videoFrameUrl;
  }

  public void setVideoFrameUrl(String videoFrameUrl) {
    this.videoFrameUrl = videoFrameUrl;
  }

  public HomeLookVideoEvent(String videoFrameUrl) {
    this.videoFrameUrl = videoFrameUrl;
  }
}
