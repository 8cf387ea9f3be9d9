package app;

/**
 * A value computed on the first {@link #get()} and returned unchanged by every later call.
 */
public interface LazyValue<T> {
    T get();
}
