// Stand-in for Architectury's Registrar: a mod-facing view of one registry.
package dev.architectury.registry.registries;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * register returns a plain Supplier here, not Architectury's RegistrySupplier.
 */
public interface Registrar<T> extends Iterable<T> {
    T get(ResourceLocation id);

    ResourceLocation getId(T value);

    Holder<T> getHolder(ResourceLocation id);

    boolean contains(ResourceLocation id);

    Set<ResourceLocation> getIds();

    ResourceKey<? extends Registry<T>> key();

    <E extends T> Supplier<E> register(ResourceLocation id, Supplier<E> factory);
}
