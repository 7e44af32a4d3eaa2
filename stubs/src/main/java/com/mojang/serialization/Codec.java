// Stand-in for DataFixerUpper's Codec: decodes a value from any DynamicOps format (only decoding is stood in).
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Double> DOUBLE = new Codec<>() {
        @Override
        public <T> DataResult<Double> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::doubleValue);
        }
    };

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    static Codec<Double> doubleRange(double min, double max) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Double> parse(DynamicOps<T> ops, T input) {
                return DOUBLE.parse(ops, input).flatMap(value -> value >= min && value <= max ? DataResult.success(value)
                        : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
            }
        };
    }

    /** This codec reading the field name of a map. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                return ops.get(input, name).flatMap(value -> self.parse(ops, value));
            }
        };
    }

    /**
     * The from function is ignored here because only parsing exists, whereas DataFixerUpper's xmap
     * uses it to encode.
     */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) { return self.parse(ops, input).map(to); }
        };
    }
}
