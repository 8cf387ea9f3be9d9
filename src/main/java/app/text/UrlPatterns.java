package app.text;

import com.twitter.twittertext.Regex;

import java.util.regex.Pattern;

/**
 * The URL patterns that TextExtractor runs, from twitter-text: VALID_URL (group 2 the text before,
 * 3 the URL, 4 the protocol), the characters before a protocol-less URL that make it invalid, and
 * a t.co link inside a longer match.
 */
final class UrlPatterns {
    static final Pattern VALID_URL = Regex.VALID_URL;
    static final Pattern INVALID_WITHOUT_PROTOCOL = Regex.INVALID_URL_WITHOUT_PROTOCOL_MATCH_BEGIN;
    static final Pattern TRUNCATED_URL = Regex.VALID_TCO_URL;

    private UrlPatterns() {
    }
}
