// Stand-in for the sensitive-word filter library (sensitive.word.filter, not served): loads a word
// list (one word a line, UTF-8) and masks every listed word found in a text, longest match first.
package sensitive.word.filter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WordFilter {
    /** The masked text and the words that were masked. */
    public static final class Result {
        private final String originalText;
        private final String text;
        private final List<String> badWords;

        Result(String originalText, String text, List<String> badWords) {
            this.originalText = originalText;
            this.text = text;
            this.badWords = badWords;
        }

        public String getOriginalText() {
            return originalText;
        }

        public String getText() {
            return text;
        }

        public List<String> getBadWords() {
            return badWords;
        }
    }

    private static final class Node {
        final Map<Character, Node> next = new HashMap<>();
        boolean end;
    }

    private static Node root = new Node();
    private static volatile boolean loaded;

    private WordFilter() {
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static synchronized void load(InputStream in) throws IOException {
        Node newRoot = new Node();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String word = line.trim().toLowerCase();
                if (word.isEmpty()) {
                    continue;
                }
                Node node = newRoot;
                for (char c : word.toCharArray()) {
                    node = node.next.computeIfAbsent(c, k -> new Node());
                }
                node.end = true;
            }
        }
        root = newRoot;
        loaded = true;
    }

    public static Result mask(String text, char maskChar) {
        if (text == null) {
            return new Result(null, null, new ArrayList<>());
        }
        char[] chars = text.toCharArray();
        List<String> found = new ArrayList<>();
        Node start = root;
        int i = 0;
        while (i < chars.length) {
            Node node = start;
            int matchEnd = -1;
            for (int j = i; j < chars.length; j++) {
                node = node.next.get(Character.toLowerCase(chars[j]));
                if (node == null) {
                    break;
                }
                if (node.end) {
                    matchEnd = j + 1;
                }
            }
            if (matchEnd > 0) {
                found.add(text.substring(i, matchEnd));
                for (int k = i; k < matchEnd; k++) {
                    chars[k] = maskChar;
                }
                i = matchEnd;
            } else {
                i++;
            }
        }
        return new Result(text, new String(chars), found);
    }
}
