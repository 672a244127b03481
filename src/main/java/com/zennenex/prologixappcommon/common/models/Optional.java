package com.zennenex.prologixappcommon.common.models;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class Optional<T> {
    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    // A null anywhere on the way to the value resolves to an empty Optional
    public static <T> Optional<T> resolve(Supplier<T> resolver) {
        try {
            return new Optional<>(resolver.get());
        } catch (NullPointerException e) {
            return new Optional<>(null);
        }
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null)
            consumer.accept(value);
    }
}
