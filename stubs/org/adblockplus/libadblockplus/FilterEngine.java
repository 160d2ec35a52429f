/*
 * Stand-in for libadblockplus (org.adblockplus.libadblockplus): the content types of a request
 * that the AdblockEngine is asked about.
 */
package org.adblockplus.libadblockplus;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class FilterEngine {

    public enum ContentType {
        OTHER,
        SCRIPT,
        IMAGE,
        STYLESHEET,
        OBJECT,
        SUBDOCUMENT,
        XMLHTTPREQUEST,
        MEDIA,
        FONT;

        public static Set<ContentType> maskOf(ContentType... contentTypes) {
            return EnumSet.copyOf(Arrays.asList(contentTypes));
        }
    }
}
