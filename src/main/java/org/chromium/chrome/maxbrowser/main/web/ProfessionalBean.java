package org.chromium.chrome.maxbrowser.main.web;

import java.io.Serializable;

/**
 * Config entry that WebOutermostBean only declares; nothing in the app reads its content yet, so
 * Gson skips the keys it carries. Serializable because the whole config is Java-serializable.
 */
public class ProfessionalBean implements Serializable {
}
