/*
 * Wraps a store operation in a Supplier that runs again on every value() call, so calling value()
 * twice reads or writes twice.
 */
package com.soldaren;

import java.util.function.Supplier;

/**
 * An operation on a Noodle store. Nothing happens until value() is called, which carries the
 * operation out each time and gives its result.
 */
public class Call<T> {
    private final Supplier<T> operation;

    Call(Supplier<T> operation) {
        this.operation = operation;
    }

    public T value() {
        return operation.get();
    }
}
