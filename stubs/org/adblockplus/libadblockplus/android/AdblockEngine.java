/*
 * Stand-in for libadblockplus-android (org.adblockplus.libadblockplus.android): answers whether a
 * request should be loaded by matching its URL against Adblock Plus filters, in the forms the
 * shipped rules use: "||domain^" anchors, "*" wildcards, "^" separators and plain substrings ("!"
 * lines are comments). Those rules have no options, so content types and referrers change nothing.
 */
package org.adblockplus.libadblockplus.android;

import org.adblockplus.libadblockplus.FilterEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class AdblockEngine {

    public enum MatchesResult {
        /** no filter matches: load it */
        NOT_FOUND,
        /** a filter matches: block it */
        NOT_WHITELISTED
    }

    private static final String SEPARATOR = "(?:[\\x00-\\x24\\x26-\\x2C\\x2F\\x3A-\\x40\\x5B-\\x5E\\x60\\x7B-\\x7F]|$)";
    private static final String DOMAIN_ANCHOR = "^[\\w\\-]+:/+(?!/)(?:[^/]+\\.)?";

    private final List<Pattern> filters = new ArrayList<>();

    /**
     * @param filterRulesText an Adblock Plus filter list, one filter a line
     */
    public AdblockEngine(String filterRulesText) {
        for (String line : filterRulesText.split("\\r?\\n")) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("!")) {
                continue;
            }
            StringBuilder regex = new StringBuilder();
            int start = 0;
            if (text.startsWith("||")) {
                regex.append(DOMAIN_ANCHOR);
                start = 2;
            }
            for (int i = start; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '*') {
                    regex.append(".*");
                } else if (c == '^') {
                    regex.append(SEPARATOR);
                } else {
                    regex.append(Pattern.quote(String.valueOf(c)));
                }
            }
            filters.add(Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE));
        }
    }

    public MatchesResult matches(String url, Set<FilterEngine.ContentType> contentTypes, List<String> referrerChain,
                                 String siteKey, boolean specificOnly) {
        for (Pattern filter : filters) {
            if (filter.matcher(url).find()) {
                return MatchesResult.NOT_WHITELISTED;
            }
        }
        return MatchesResult.NOT_FOUND;
    }
}
