// Stand-in for DataFixerUpper's MapCodec: decodes fields out of a gson JsonObject for the mod's data.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

@FunctionalInterface
public interface MapCodec<A> {
    DataResult<A> decode(JsonObject input);

    /** A Codec that requires a JSON object and decodes it with this MapCodec. */
    default Codec<A> codec() {
        return in -> in != null && in.isJsonObject()
                ? decode(in.getAsJsonObject())
                : DataResult.error(() -> "Not a JSON object: " + in);
    }

    /** The getter is kept for API shape only; nothing is encoded. */
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    default <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return in -> decode(in).map(to);
    }

    default MapCodec<A> validate(Function<A, DataResult<A>> check) {
        return in -> decode(in).flatMap(check);
    }

    static <A> MapCodec<A> unit(A value) {
        return in -> DataResult.success(value);
    }
}
