// Stand-in for DataFixerUpper's DataResult: a decoded value or an error message (no partial results).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String message; // null on success

    /** The error side of a result. */
    public record Error<R>(String message) {
    }

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // Calls the supplier at once, whereas DataFixerUpper keeps it and calls it only when the
        // message is read; here a supplier giving null yields a success, since the state rests on
        // message being null.
        return new DataResult<>(null, message.get());
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return isError() ? Optional.of(new Error<>(message)) : Optional.empty();
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
        if (isError()) {
            throw exceptionSupplier.apply(message);
        }
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return isSuccess() ? success(function.apply(value)) : new DataResult<>(null, message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        return isSuccess() ? function.apply(value) : new DataResult<>(null, message);
    }
}
