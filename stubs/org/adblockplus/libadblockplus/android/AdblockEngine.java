/*
 * Stand-in for libadblockplus-android (org.adblockplus.libadblockplus.android): answers whether a
 * request made by a page should be loaded, using a FilterEngine.
 */
package org.adblockplus.libadblockplus.android;

import org.adblockplus.libadblockplus.Filter;
import org.adblockplus.libadblockplus.FilterEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AdblockEngine {

    public enum MatchesResult {
        /** no filter is about this request: load it */
        NOT_FOUND,
        /** an exception filter (or a whitelisted page) allows it: load it */
        WHITELISTED,
        /** a blocking filter matches and nothing allows it: block it */
        NOT_WHITELISTED
    }

    private final FilterEngine filterEngine;

    public AdblockEngine(FilterEngine filterEngine) {
        this.filterEngine = filterEngine;
    }

    /**
     * @param referrerChain the pages the request comes from, outermost first
     */
    public MatchesResult matches(String url, Set<FilterEngine.ContentType> contentTypes, List<String> referrerChain,
                                 String siteKey, boolean specificOnly) {
        if (referrerChain != null) {
            for (int i = 0; i < referrerChain.size(); i++) {
                List<String> parents = new ArrayList<>(referrerChain.subList(0, i));
                if (filterEngine.isDocumentWhitelisted(referrerChain.get(i), parents, siteKey)) {
                    return MatchesResult.WHITELISTED;
                }
            }
        }
        Filter filter = filterEngine.matches(url, contentTypes, referrerChain, siteKey, specificOnly);
        if (filter == null) {
            return MatchesResult.NOT_FOUND;
        }
        return filter.getType() == Filter.Type.EXCEPTION ? MatchesResult.WHITELISTED : MatchesResult.NOT_WHITELISTED;
    }
}
