package app.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextLengthCounterTest {
    private final TextLengthCounter counter = new TextLengthCounter();

    @Test
    public void urlsCountAsTwentyThreeWhateverTheirLength() {
        String url = "https://example.com/a/very/long/path/that/goes/on/and/on";
        assertEquals(4 + 23 + 4, counter.weightedLength("see " + url + " now"));
        // Without a protocol the domain still counts as a URL.
        assertEquals(4 + 23, counter.weightedLength("see example.com"));
    }

    @Test
    public void textWithoutUrlsCountsCodePoints() {
        // The emoji is a surrogate pair and counts once; e + combining accent is normalised to one.
        assertEquals(4, counter.weightedLength("ab\uD83D\uDE00e\u0301"));
        assertEquals(0, new TextExtractor().extractEntities("no links here.").size());
    }
}
