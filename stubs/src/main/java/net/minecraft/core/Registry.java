// Stand-in for Minecraft's Registry: ids mapped to registered objects, in registration order.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    T get(ResourceLocation id);

    ResourceLocation getKey(T value);

    default Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }

    default boolean containsKey(ResourceLocation id) { return get(id) != null; }

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceLocation, T>> entrySet();

    Stream<T> stream();

    static <T, V extends T> V register(Registry<T> registry, ResourceLocation id, V value) {
        ((MappedRegistry<T>) registry).register(id, value);
        return value;
    }
}
