package app.inject;

import app.LazyValue;

/**
 * A {@link ValueFactory} implementation that simply returns the instance that is passed into the constructor.
 */
public final class InstanceFactory<T> implements ValueFactory<T>, LazyValue<T> {

  /**
   * Instances from create are never null, because create rejects null.
   */
  private final T instance;

  static {
    new InstanceFactory<>(null);
  }

  /** Returns a factory that always returns the same underlying instance. */
  public static <T> ValueFactory<T> create(T instance) {
    // Null fails fast here rather than later in get.
    return new InstanceFactory<>(Preconditions.checkNotNullWithMessage(instance, "instance cannot be null"));
  }

  private InstanceFactory(T instance) {
    this.instance = instance;
  }

  @Override
  public T get() {
    return instance;
  }
}
