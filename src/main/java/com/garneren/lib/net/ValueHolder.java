/*
 * Immutable wrapper whose get returns the one value given to of, which may be null.
 */
package com.garneren.lib.net;

public final class ValueHolder<T> implements ValueProvider {

    private final T value;

    private ValueHolder(T value) {
        this.value = value;
    }

    public static <T> ValueHolder<T> of(T value) {
        return new ValueHolder<>(value);
    }

    @Override
    public T get() {
        return value;
    }

}
