/*
 * Scans text for URLs with the UrlPatterns regular expressions and returns each accepted match as
 * an Entity with its value, type and character offsets. Null or empty text, or text lacking the
 * marker character, returns an immutable empty list without running any pattern. Otherwise the
 * result is a new mutable list in match order.
 */
package app.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

public class TextExtractor {
    protected boolean dotRequired = true;

    public List<Entity> extractEntities(String text) {

        if (text == null || text.length() == 0) {
            return Collections.emptyList();
        }

        // A cheap pre-check that skips the regex scan when the required character is absent: '.'
        // when dotRequired is true, ':' otherwise.
        if (text.indexOf(dotRequired ? '.' : ':') == -1) {
            return Collections.emptyList();
        }

        List<Entity> entities = new ArrayList<>();

        {
            Matcher urlMatcher = UrlPatterns.VALID_URL.matcher(text);

            while (urlMatcher.find()) {
                // A match is kept when group 4 captured something, or when dotRequired is set and
                // group 2 does not fully match INVALID_WITHOUT_PROTOCOL. With dotRequired false, a
                // match without group 4 is dropped.
                if (urlMatcher.group(4) != null || (dotRequired && !UrlPatterns.INVALID_WITHOUT_PROTOCOL.matcher(urlMatcher.group(2)).matches())) {
                    String url = urlMatcher.group(3);
                    int start = urlMatcher.start(3);
                    int end = urlMatcher.end(3);

                    // When TRUNCATED_URL finds text in the URL, that text becomes the value. The
                    // end offset is recomputed from start, so start 10 with a 20-character match
                    // gives end 30.
                    Matcher expandedMatcher = UrlPatterns.TRUNCATED_URL.matcher(url);
                    if (expandedMatcher.find()) {
                        url = expandedMatcher.group();
                        end = start + url.length();
                    }

                    entities.add(new Entity(start, end, url, Entity.EntityType.URL));
                }
            }
        }

        return entities;
    }

    /**
     * One extracted span of the source text. start is inclusive and end is exclusive, as taken
     * from Matcher.start and Matcher.end.
     */
    public static class Entity {
        protected final EntityType type;
        protected int start;
        protected int end;
        protected final String value;

        public Entity(int start, int end, String value, String displayURL, EntityType type) {
            this.start = start;
            this.end = end;
            this.value = value;
            this.type = type;
        }

        public Entity(int start, int end, String value, EntityType type) {
            this(start, end, value, null, type);
        }

        public enum EntityType {
            //URL
            URL,
            //Hashtag
            HASHTAG,
            //Mention
            MENTION,
            //Cashtag
            CASHTAG
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Entity)) {
                return false;
            }

            Entity other = (Entity) obj;
            // Two entities are equal only when type, both offsets and value all match. hashCode
            // sums the same four parts, which keeps it consistent with equals.
            return type.equals(other.type) && start == other.start && end == other.end && value.equals(other.value);
        }

        @Override
        public int hashCode() {
            return type.hashCode() + value.hashCode() + start + end;
        }

        @Override
        public String toString() {
            return value + "(" + type + ") [" + start + "," + end + "]";
        }
    }
}
