/*
 * Stand-in for libadblockplus (org.adblockplus.libadblockplus): one Adblock Plus request filter,
 * parsed from its text. Supported: "||domain^" anchors, "|" start/end anchors, "*" wildcards,
 * "^" separators, plain substrings, "/regex/" filters, "@@" exceptions and the options for
 * content types (script, image, ..., "~type"), domain=, third-party and match-case; other
 * options are ignored. Comments, headers and element hiding rules are not request filters.
 */
package org.adblockplus.libadblockplus;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Filter {

    public enum Type {
        BLOCKING,
        EXCEPTION
    }

    private static final Pattern ELEMENT_HIDING = Pattern.compile("^([^/*|@\"!]*?)#([@?$])?#(.+)$");
    private static final Pattern OPTIONS = Pattern.compile("\\$(~?[\\w-]+(?:=[^,]*)?(?:,~?[\\w-]+(?:=[^,]*)?)*)$");
    private static final String SEPARATOR = "(?:[\\x00-\\x24\\x26-\\x2C\\x2F\\x3A-\\x40\\x5B-\\x5E\\x60\\x7B-\\x7F]|$)";
    private static final String DOMAIN_ANCHOR = "^[\\w\\-]+:/+(?!/)(?:[^/]+\\.)?";
    private static final String REGEX_SPECIALS = "\\.[]{}()+?$|";

    private static final Set<FilterEngine.ContentType> NON_REQUEST_TYPES = EnumSet.of(
            FilterEngine.ContentType.DOCUMENT, FilterEngine.ContentType.ELEMHIDE,
            FilterEngine.ContentType.GENERICHIDE, FilterEngine.ContentType.GENERICBLOCK);

    private final String raw;
    private final Type type;
    private final Pattern pattern;
    private final Set<FilterEngine.ContentType> contentTypes;
    private final List<String> includeDomains;
    private final List<String> excludeDomains;
    private final Boolean thirdParty;

    private Filter(String raw, Type type, Pattern pattern, Set<FilterEngine.ContentType> contentTypes,
                   List<String> includeDomains, List<String> excludeDomains, Boolean thirdParty) {
        this.raw = raw;
        this.type = type;
        this.pattern = pattern;
        this.contentTypes = contentTypes;
        this.includeDomains = includeDomains;
        this.excludeDomains = excludeDomains;
        this.thirdParty = thirdParty;
    }

    public String getRaw() {
        return raw;
    }

    public Type getType() {
        return type;
    }

    boolean isGeneric() {
        return includeDomains.isEmpty();
    }

    /**
     * @return the filter, or null when the line is no request filter (or cannot be read)
     */
    static Filter parse(String line) {
        if (line == null) {
            return null;
        }
        String raw = line.trim();
        if (raw.isEmpty() || raw.startsWith("!") || raw.startsWith("[") || ELEMENT_HIDING.matcher(raw).matches()) {
            return null;
        }
        String text = raw;
        Type type = Type.BLOCKING;
        if (text.startsWith("@@")) {
            type = Type.EXCEPTION;
            text = text.substring(2);
        }

        Set<FilterEngine.ContentType> wanted = EnumSet.noneOf(FilterEngine.ContentType.class);
        Set<FilterEngine.ContentType> unwanted = EnumSet.noneOf(FilterEngine.ContentType.class);
        List<String> include = new ArrayList<>();
        List<String> exclude = new ArrayList<>();
        Boolean thirdParty = null;
        boolean matchCase = false;
        boolean popupOnly = false;

        Matcher options = OPTIONS.matcher(text);
        if (options.find()) {
            text = text.substring(0, options.start());
            for (String option : options.group(1).split(",")) {
                String name = option;
                String value = null;
                int eq = option.indexOf('=');
                if (eq >= 0) {
                    name = option.substring(0, eq);
                    value = option.substring(eq + 1);
                }
                boolean negated = name.startsWith("~");
                if (negated) {
                    name = name.substring(1);
                }
                name = name.toLowerCase(Locale.ROOT);
                if ("domain".equals(name) && value != null) {
                    for (String domain : value.toLowerCase(Locale.ROOT).split("\\|")) {
                        if (domain.startsWith("~")) {
                            exclude.add(domain.substring(1));
                        } else if (!domain.isEmpty()) {
                            include.add(domain);
                        }
                    }
                } else if ("third-party".equals(name) || "3p".equals(name)) {
                    thirdParty = !negated;
                } else if ("first-party".equals(name) || "1p".equals(name)) {
                    thirdParty = negated;
                } else if ("match-case".equals(name)) {
                    matchCase = !negated;
                } else if ("popup".equals(name)) {
                    popupOnly = !negated;
                } else {
                    FilterEngine.ContentType contentType = contentTypeOf(name);
                    if (contentType != null) {
                        (negated ? unwanted : wanted).add(contentType);
                    }
                }
            }
        }
        if (popupOnly && wanted.isEmpty()) {
            // popup filters are about opening windows, not about requests
            return null;
        }
        Set<FilterEngine.ContentType> contentTypes;
        if (wanted.isEmpty()) {
            contentTypes = EnumSet.allOf(FilterEngine.ContentType.class);
            contentTypes.removeAll(NON_REQUEST_TYPES);
        } else {
            contentTypes = wanted;
        }
        contentTypes.removeAll(unwanted);

        Pattern pattern;
        try {
            String regex;
            if (text.length() > 2 && text.startsWith("/") && text.endsWith("/")) {
                regex = text.substring(1, text.length() - 1);
            } else {
                regex = toRegex(text);
            }
            pattern = Pattern.compile(regex, matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        } catch (PatternSyntaxException e) {
            return null;
        }
        return new Filter(raw, type, pattern, contentTypes, include, exclude, thirdParty);
    }

    private static FilterEngine.ContentType contentTypeOf(String option) {
        if ("xhr".equals(option)) {
            return FilterEngine.ContentType.XMLHTTPREQUEST;
        }
        if ("css".equals(option)) {
            return FilterEngine.ContentType.STYLESHEET;
        }
        if ("frame".equals(option)) {
            return FilterEngine.ContentType.SUBDOCUMENT;
        }
        try {
            return FilterEngine.ContentType.valueOf(option.toUpperCase(Locale.ROOT).replace('-', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String toRegex(String text) {
        StringBuilder regex = new StringBuilder();
        int start = 0;
        int end = text.length();
        if (text.startsWith("||")) {
            regex.append(DOMAIN_ANCHOR);
            start = 2;
        } else if (text.startsWith("|")) {
            regex.append('^');
            start = 1;
        }
        boolean endAnchor = end > start && text.charAt(end - 1) == '|';
        if (endAnchor) {
            end--;
        }
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else if (c == '^') {
                regex.append(SEPARATOR);
            } else if (REGEX_SPECIALS.indexOf(c) >= 0) {
                regex.append('\\').append(c);
            } else {
                regex.append(c);
            }
        }
        if (endAnchor) {
            regex.append('$');
        }
        return regex.toString();
    }

    /**
     * @param url          the requested address
     * @param types        what the request is for
     * @param documentHost host of the page that makes the request, or null when unknown
     */
    boolean matches(String url, Set<FilterEngine.ContentType> types, String documentHost) {
        boolean typeMatches = false;
        for (FilterEngine.ContentType t : types) {
            if (contentTypes.contains(t)) {
                typeMatches = true;
                break;
            }
        }
        if (!typeMatches) {
            return false;
        }
        if (!includeDomains.isEmpty() && (documentHost == null || !isOnAnyDomain(documentHost, includeDomains))) {
            return false;
        }
        if (documentHost != null && isOnAnyDomain(documentHost, excludeDomains)) {
            return false;
        }
        if (thirdParty != null) {
            String requestHost = hostOf(url);
            boolean isThirdParty = documentHost != null && requestHost != null
                    && !baseDomain(requestHost).equals(baseDomain(documentHost));
            if (isThirdParty != thirdParty) {
                return false;
            }
        }
        return pattern.matcher(url).find();
    }

    private static boolean isOnAnyDomain(String host, List<String> domains) {
        for (String domain : domains) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    static String hostOf(String url) {
        if (url == null) {
            return null;
        }
        int scheme = url.indexOf("://");
        int start = scheme < 0 ? 0 : scheme + 3;
        int end = url.length();
        for (int i = start; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        String host = url.substring(start, end);
        int at = host.lastIndexOf('@');
        if (at >= 0) {
            host = host.substring(at + 1);
        }
        int colon = host.lastIndexOf(':');
        if (colon >= 0 && host.indexOf(']') < colon) {
            host = host.substring(0, colon);
        }
        return host.isEmpty() ? null : host.toLowerCase(Locale.ROOT);
    }

    private static String baseDomain(String host) {
        String[] labels = host.split("\\.");
        if (labels.length <= 2) {
            return host;
        }
        int keep = 2;
        String second = labels[labels.length - 2];
        if (labels[labels.length - 1].length() == 2
                && ("com".equals(second) || "net".equals(second) || "org".equals(second)
                || "gov".equals(second) || "edu".equals(second) || "co".equals(second))) {
            keep = 3;
        }
        StringBuilder base = new StringBuilder();
        for (int i = Math.max(0, labels.length - keep); i < labels.length; i++) {
            if (base.length() > 0) {
                base.append('.');
            }
            base.append(labels[i]);
        }
        return base.toString();
    }

    @Override
    public String toString() {
        return raw;
    }
}
