/*
 * Stand-in for libadblockplus (org.adblockplus.libadblockplus): holds Adblock Plus request
 * filters (see Filter for the syntax it reads) and matches request URLs against them. An
 * exception filter that matches wins over a blocking one.
 */
package org.adblockplus.libadblockplus;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class FilterEngine {

    public enum ContentType {
        OTHER,
        SCRIPT,
        IMAGE,
        STYLESHEET,
        OBJECT,
        SUBDOCUMENT,
        DOCUMENT,
        WEBSOCKET,
        WEBRTC,
        PING,
        XMLHTTPREQUEST,
        OBJECT_SUBREQUEST,
        MEDIA,
        FONT,
        GENERICBLOCK,
        ELEMHIDE,
        GENERICHIDE;

        public static Set<ContentType> maskOf(ContentType... contentTypes) {
            Set<ContentType> mask = EnumSet.noneOf(ContentType.class);
            if (contentTypes != null) {
                for (ContentType contentType : contentTypes) {
                    if (contentType != null) {
                        mask.add(contentType);
                    }
                }
            }
            return mask;
        }
    }

    private final List<Filter> blockingFilters = new ArrayList<>();
    private final List<Filter> exceptionFilters = new ArrayList<>();

    /**
     * Adds the filters of a filter list text (one filter a line).
     *
     * @return how many request filters were added
     */
    public synchronized int addFilters(String filterListText) {
        if (filterListText == null) {
            return 0;
        }
        int added = 0;
        for (String line : filterListText.split("\\r?\\n|\\r")) {
            Filter filter = Filter.parse(line);
            if (filter != null) {
                (filter.getType() == Filter.Type.EXCEPTION ? exceptionFilters : blockingFilters).add(filter);
                added++;
            }
        }
        return added;
    }

    /**
     * @param documentUrls the pages the request comes from, outermost first
     * @param specificOnly only filters bound to domains (domain=) are used
     * @return the exception filter that allows the request, else the blocking filter that
     * blocks it, else null
     */
    public synchronized Filter matches(String url, Set<ContentType> contentTypes, List<String> documentUrls,
                                       String siteKey, boolean specificOnly) {
        if (url == null) {
            return null;
        }
        Set<ContentType> types = contentTypes == null || contentTypes.isEmpty()
                ? ContentType.maskOf(ContentType.OTHER) : contentTypes;
        String documentHost = documentHost(documentUrls);
        Filter blocking = null;
        for (Filter filter : blockingFilters) {
            if ((!specificOnly || !filter.isGeneric()) && filter.matches(url, types, documentHost)) {
                blocking = filter;
                break;
            }
        }
        if (blocking == null) {
            return null;
        }
        for (Filter filter : exceptionFilters) {
            if (filter.matches(url, types, documentHost)) {
                return filter;
            }
        }
        return blocking;
    }

    /**
     * Whether an exception filter with the "document" option allows the page at url (and so
     * everything loaded by it).
     */
    public synchronized boolean isDocumentWhitelisted(String url, List<String> documentUrls, String siteKey) {
        if (url == null) {
            return false;
        }
        Set<ContentType> document = ContentType.maskOf(ContentType.DOCUMENT);
        String parentHost = documentHost(documentUrls);
        for (Filter filter : exceptionFilters) {
            if (filter.matches(url, document, parentHost != null ? parentHost : Filter.hostOf(url))) {
                return true;
            }
        }
        return false;
    }

    private static String documentHost(List<String> documentUrls) {
        if (documentUrls == null || documentUrls.isEmpty()) {
            return null;
        }
        return Filter.hostOf(documentUrls.get(documentUrls.size() - 1));
    }
}
