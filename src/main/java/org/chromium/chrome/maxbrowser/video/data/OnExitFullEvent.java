package org.chromium.chrome.maxbrowser.video.data;

/**
 * Posted on the bus when the player leaves full screen; LandSpaceActivity finishes on it.
 */
public class OnExitFullEvent {
}
