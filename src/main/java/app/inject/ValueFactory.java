package app.inject;

import javax.inject.Provider;

/**
 * A {@link Provider} that creates (or hands out) the instances of one binding.
 */
public interface ValueFactory<T> extends Provider<T> {
}
