/*
 * Computes a weighted length: code points after NFC normalization, with each extracted URL counted
 * at a fixed weight instead of its own span.
 */
package app.text;

import java.text.Normalizer;

public class TextLengthCounter {
    protected int httpUrlLength = 23;
    protected int httpsUrlLength = 23;

    private TextExtractor extractor = new TextExtractor();

    public int weightedLength(String text) {
        text = Normalizer.normalize(text, Normalizer.Form.NFC);
        int actualLength = text.codePointCount(0, text.length());

        for (TextExtractor.Entity entity : extractor.extractEntities(text)) {
            int lengthIncrement;
            if (entity.value.toLowerCase().startsWith("https://")) {
                lengthIncrement = httpsUrlLength;
            } else {
                lengthIncrement = httpUrlLength;
            }

            // The URL's span is swapped for the weight. A URL at [5,45] with weight 23 adds 5 - 45
            // + 23 = -17.
            actualLength += entity.start - entity.end + lengthIncrement;
        }

        return actualLength;
    }
}
