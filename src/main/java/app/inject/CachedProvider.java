package app.inject;

import app.LazyValue;

import javax.inject.Provider;

/**
 * A {@link Provider} implementation that memoizes the result of another {@link Provider}.
 */
public final class CachedProvider<T> implements Provider<T>, LazyValue<T> {
    /**
     * A sentinel lets a cached null be told apart from "not computed yet".
     */
    private static final Object UNSET = new Object();

    private volatile Object instance = UNSET;
    private volatile Provider<T> provider;

    /**
     * Private; use wrap instead.
     */
    private CachedProvider(Provider<T> provider) {
        this.provider = provider;
    }

    /**
     * Asserts the passed-in values are the same object instance, unless existing is still unset
     *
     * @throws IllegalStateException if they are not the same
     */
    public static Object assertSameValue(Object existing, Object obj) {
        // UNSET means no value is cached yet, so any result is accepted.
        if (existing == UNSET) return obj;

        if (existing != obj) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + existing
                            + " & "
                            + obj
                            + ". This is likely due to a circular dependency.");
        }
        return obj;
    }

    @Override
    public T get() {
        // The volatile field is read once. After the first value, calls return without locking.
        Object local = instance;
        if (local == UNSET) {
            synchronized (this) {
                // We need to recheck here in case local was initialized by another thread
                local = instance;
                if (local == UNSET) {
                    // Runs under the lock. A recursive get on the same thread re-enters the lock
                    // and may cache a value first.
                    local = provider.get();

                    // If instance isn't UNSET here, a recursive call already cached a value,
                    // which has to be the same one
                    assertSameValue(instance, local);

                    // update the volatile instance
                    instance = local;

                    // Allow the provider to be GC'd if possible.
                    provider = null;
                }
            }
        }
        // The cast is unchecked, but local only ever comes from provider.get().
        return (T) local;
    }

    /**
     * Wraps a {@link Provider} so that {@link #get()} returns a memoized value. The provider is
     * invoked at most once.
     *
     * @param delegate the delegate provider; must not be null
     * @return a memoized provider; never null
     * @throws NullPointerException if <code>delegate</code> is null
     */
    public static <P extends Provider<T>, T> Provider<T> wrap(P delegate) {
        Preconditions.checkNotNull(delegate);
        // Already-cached providers are returned as they are, so they are never wrapped twice.
        if (delegate instanceof CachedProvider) {
            return delegate;
        }
        return new CachedProvider<>(delegate);
    }
}
