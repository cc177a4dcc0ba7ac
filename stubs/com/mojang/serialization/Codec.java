// Stand-in for DataFixerUpper's Codec: decodes JSON (gson) for the mod's data; encoding is not supported.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

@FunctionalInterface
public interface Codec<A> {
    Codec<Integer> INT = primitive("number", JsonPrimitive::isNumber, p -> p.getAsNumber().intValue());
    Codec<Long> LONG = primitive("number", JsonPrimitive::isNumber, p -> p.getAsNumber().longValue());
    Codec<Float> FLOAT = primitive("number", JsonPrimitive::isNumber, p -> p.getAsNumber().floatValue());
    Codec<Double> DOUBLE = primitive("number", JsonPrimitive::isNumber, p -> p.getAsNumber().doubleValue());
    Codec<Boolean> BOOL = primitive("boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean);
    Codec<String> STRING = primitive("string", JsonPrimitive::isString, JsonPrimitive::getAsString);

    DataResult<A> decode(JsonElement input);

    /** Entry point: only JSON input (JsonOps) is supported. */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        // The ops argument is ignored and the input is cast, so non-JSON input throws
        // ClassCastException, whereas DataFixerUpper codecs work with any DynamicOps.
        return decode((JsonElement) input);
    }

    default MapCodec<A> fieldOf(String name) {
        return in -> in.has(name)
                ? decode(in.get(name))
                : DataResult.error(() -> "No key " + name + " in " + in);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return in -> in.has(name)
                ? decode(in.get(name)).map(Optional::of)
                : DataResult.success(Optional.empty());
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), Optional::ofNullable);
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return in -> decode(in).flatMap(check);
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return in -> decode(in).map(to);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends A> from) {
        return in -> decode(in).flatMap(a -> to.apply(a).<S>map(s -> s));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        return in -> decode(in).flatMap(a -> to.apply(a).<S>map(s -> s));
    }

    default Codec<List<A>> listOf() {
        return in -> {
            if (in == null || !in.isJsonArray()) {
                return DataResult.error(() -> "Not a JSON array: " + in);
            }
            JsonArray array = in.getAsJsonArray();
            List<A> list = new ArrayList<>(array.size());
            for (int i = 0; i < array.size(); i++) {
                DataResult<A> element = decode(array.get(i));
                if (element.isError()) {
                    String message = "Element " + i + ": " + element.error().get().message();
                    return DataResult.error(() -> message);
                }
                list.add(element.result().orElse(null));
            }
            return DataResult.success(Collections.unmodifiableList(list));
        };
    }

    /** Reads the type key with this codec, then decodes the same object with that type's MapCodec. */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
            Function<? super A, ? extends MapCodec<? extends E>> codec) {
        MapCodec<A> key = fieldOf(typeKey);
        MapCodec<E> dispatched = in -> key.decode(in).flatMap(t -> codec.apply(t).decode(in).<E>map(e -> e));
        return dispatched.codec();
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type,
            Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(range(min, max));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(range(min, max));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.validate(range(min, max));
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return in -> {
            DataResult<F> left = first.decode(in);
            if (left.isSuccess()) {
                return left.map(Either::left);
            }
            DataResult<S> right = second.decode(in);
            if (right.isSuccess()) {
                return right.map(Either::right);
            }
            return DataResult.error(() -> "Failed to parse either. First: " + left.error().get().message()
                    + "; Second: " + right.error().get().message());
        };
    }

    /** Defers creating the codec until first use (for recursive codecs). */
    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) {
        return new Codec<>() {
            private Codec<A> delegate;

            @Override
            public DataResult<A> decode(JsonElement input) {
                if (delegate == null) {
                    delegate = supplier.get();
                }
                return delegate.decode(input);
            }
        };
    }

    private static <N> Codec<N> primitive(String kind, Predicate<JsonPrimitive> is,
            Function<JsonPrimitive, N> get) {
        return in -> in != null && in.isJsonPrimitive() && is.test(in.getAsJsonPrimitive())
                ? DataResult.success(get.apply(in.getAsJsonPrimitive()))
                : DataResult.error(() -> "Not a " + kind + ": " + in);
    }

    private static <N extends Comparable<N>> Function<N, DataResult<N>> range(N min, N max) {
        return v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0
                ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
    }
}
