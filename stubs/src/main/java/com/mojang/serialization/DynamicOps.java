// Stand-in for DataFixerUpper's DynamicOps: how a codec reads one serialized format.
package com.mojang.serialization;

public interface DynamicOps<T> {
    DataResult<Number> getNumberValue(T input);

    /** The value stored under key when input is a map. */
    DataResult<T> get(T input, String key);
}
