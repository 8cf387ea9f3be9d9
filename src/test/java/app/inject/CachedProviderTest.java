package app.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CachedProviderTest {

    @Test
    public void delegateRunsOnceAndWrappingTwiceKeepsTheCache() {
        AtomicInteger calls = new AtomicInteger();
        Provider<Object> cached = CachedProvider.wrap(() -> { calls.incrementAndGet(); return new Object(); });
        assertSame(cached.get(), cached.get());
        assertEquals(1, calls.get());
        assertSame(cached, CachedProvider.wrap(cached));
        assertEquals("x", InstanceFactory.create("x").get());
    }

    @Test(expected = IllegalStateException.class)
    public void recursiveCallReturningAnotherValueFails() {
        Provider<Object>[] self = new Provider[1];
        AtomicInteger depth = new AtomicInteger();
        self[0] = CachedProvider.wrap(() -> {
            if (depth.incrementAndGet() == 1) self[0].get();
            return new Object();
        });
        self[0].get();
    }
}
