// Stand-in for DataFixerUpper's Products: field groups P1..P16 that become the mod's record decoders.
package com.mojang.datafixers;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function8;
import com.mojang.datafixers.util.Function9;
import com.mojang.datafixers.util.Function10;
import com.mojang.datafixers.util.Function11;
import com.mojang.datafixers.util.Function12;
import com.mojang.datafixers.util.Function13;
import com.mojang.datafixers.util.Function14;
import com.mojang.datafixers.util.Function15;
import com.mojang.datafixers.util.Function16;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface Products {
    record P1<O, T1>(RecordCodecBuilder<O, T1> t1) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance, Function<T1, O> function) {
            // The instance argument is ignored here and in P2 to P16, whereas DataFixerUpper's
            // apply combines the fields through that Applicative and returns an App, not a
            // RecordCodecBuilder.
            return build(v -> function.apply((T1) v[0]), t1);
        }
    }

    record P2<O, T1, T2>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance, BiFunction<T1, T2, O> function) {
            return build(v -> function.apply((T1) v[0], (T2) v[1]), t1, t2);
        }
    }

    record P3<O, T1, T2, T3>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance, Function3<T1, T2, T3, O> function) {
            return build(v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2]), t1, t2, t3);
        }
    }

    record P4<O, T1, T2, T3, T4>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance, Function4<T1, T2, T3, T4, O> function) {
            return build(v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]), t1, t2, t3, t4);
        }
    }

    record P5<O, T1, T2, T3, T4, T5>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance, Function5<T1, T2, T3, T4, T5, O> function) {
            return build(v -> function.apply(
                    (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]), t1, t2, t3, t4, t5);
        }
    }

    record P6<O, T1, T2, T3, T4, T5, T6>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, O> function) {
            return build(v -> function.apply(
                    (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5]), t1, t2, t3, t4, t5,
                    t6);
        }
    }

    record P7<O, T1, T2, T3, T4, T5, T6, T7>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
            RecordCodecBuilder<O, T7> t7) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance, Function7<T1, T2, T3, T4, T5, T6, T7, O> function) {
            return build(v -> function.apply(
                    (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6]), t1, t2, t3,
                    t4, t5, t6, t7);
        }
    }

    record P8<O, T1, T2, T3, T4, T5, T6, T7, T8>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
            RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance,
                Function8<T1, T2, T3, T4, T5, T6, T7, T8, O> function) {
            return build(v -> function.apply(
                    (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7]),
                    t1, t2, t3, t4, t5, t6, t7, t8);
        }
    }

    record P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
            RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance,
                Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, O> function) {
            return build(v -> function.apply(
                    (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7],
                    (T9) v[8]), t1, t2, t3, t4, t5, t6, t7, t8, t9);
        }
    }

    record P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
            RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9,
            RecordCodecBuilder<O, T10> t10) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance,
                Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, O> function) {
            return build(v -> function.apply(
                    (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7],
                    (T9) v[8], (T10) v[9]), t1, t2, t3, t4, t5, t6, t7, t8, t9, t10);
        }
    }

    record P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
            RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9,
            RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance,
                Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, O> function) {
            return build(v -> function.apply(
                    (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7],
                    (T9) v[8], (T10) v[9], (T11) v[10]), t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11);
        }
    }

    record P12<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
            RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9,
            RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance,
                Function12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, O> function) {
            return build(v -> function.apply(
                    (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7],
                    (T9) v[8], (T10) v[9], (T11) v[10], (T12) v[11]), t1, t2, t3, t4, t5, t6, t7, t8, t9,
                    t10, t11, t12);
        }
    }

    record P13<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
            RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9,
            RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12,
            RecordCodecBuilder<O, T13> t13) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance,
                Function13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, O> function) {
            return build(v -> function.apply(
                    (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7],
                    (T9) v[8], (T10) v[9], (T11) v[10], (T12) v[11], (T13) v[12]), t1, t2, t3, t4, t5, t6,
                    t7, t8, t9, t10, t11, t12, t13);
        }
    }

    record P14<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
            RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9,
            RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12,
            RecordCodecBuilder<O, T13> t13, RecordCodecBuilder<O, T14> t14) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance,
                Function14<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, O> function) {
            return build(v -> function.apply(
                    (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7],
                    (T9) v[8], (T10) v[9], (T11) v[10], (T12) v[11], (T13) v[12], (T14) v[13]), t1, t2, t3,
                    t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14);
        }
    }

    record P15<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
            RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9,
            RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12,
            RecordCodecBuilder<O, T13> t13, RecordCodecBuilder<O, T14> t14, RecordCodecBuilder<O, T15> t15) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance,
                Function15<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, O> function) {
            return build(v -> function.apply(
                    (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7],
                    (T9) v[8], (T10) v[9], (T11) v[10], (T12) v[11], (T13) v[12], (T14) v[13], (T15) v[14]),
                    t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15);
        }
    }

    record P16<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
            RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9,
            RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12,
            RecordCodecBuilder<O, T13> t13, RecordCodecBuilder<O, T14> t14, RecordCodecBuilder<O, T15> t15,
            RecordCodecBuilder<O, T16> t16) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(
                RecordCodecBuilder.Instance<O> instance,
                Function16<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, O> function) {
            return build(v -> function.apply(
                    (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7],
                    (T9) v[8], (T10) v[9], (T11) v[10], (T12) v[11], (T13) v[12], (T14) v[13], (T15) v[14],
                    (T16) v[15]), t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15, t16);
        }
    }

    /** Decodes every field from the same object; joins all field errors with "; ", else builds the record. */
    @SafeVarargs
    private static <O> RecordCodecBuilder<O, O> build(Function<Object[], O> constructor,
            RecordCodecBuilder<O, ?>... fields) {
        MapCodec<O> codec = in -> {
            Object[] values = new Object[fields.length];
            List<String> errors = new ArrayList<>();
            for (int i = 0; i < fields.length; i++) {
                DataResult<?> field = fields[i].codec().decode(in);
                if (field.isError()) {
                    errors.add(field.error().get().message());
                } else {
                    values[i] = field.result().orElse(null);
                }
            }
            return errors.isEmpty()
                    ? DataResult.success(constructor.apply(values))
                    : DataResult.error(() -> String.join("; ", errors));
        };
        return new RecordCodecBuilder<>(Function.identity(), codec);
    }
}
