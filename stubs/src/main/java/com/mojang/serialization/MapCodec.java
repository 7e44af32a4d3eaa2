// Stand-in for DataFixerUpper's MapCodec: decodes a value from the fields of a map (only decoding is stood in).
package com.mojang.serialization;

import java.util.function.Function;

public abstract class MapCodec<A> {
    /** Reads the value from input, which must be a map in the ops' format. */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T input);

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, T input) { return self.decode(ops, input).map(to); }
        };
    }
}
