// Stand-in for NeoForge's DeferredHolder: a registry entry known by id before it is registered.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private Registry<R> registry;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey,
            ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    /**
     * Unlike NeoForge, which looks up the registry from the key, a holder here sees its entry only
     * after DeferredRegister binds it, so a holder made only by create never binds.
     */
    void bind(Registry<R> owner) { registry = owner; }

    public ResourceLocation getId() { return key.location(); }

    public boolean isBound() { return registry != null && registry.containsKey(key.location()); }

    @Override
    @SuppressWarnings("unchecked")
    public T value() {
        if (!isBound()) throw new IllegalStateException("Registry entry not present: " + key.location());
        return (T) registry.get(key.location());
    }

    @Override
    public T get() { return value(); }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    @Override
    public boolean is(TagKey<R> tag) {
        return registry != null && registry.getHolder(key.location()).map(holder -> holder.is(tag)).orElse(false);
    }

    @Override
    public boolean equals(Object other) { return other instanceof DeferredHolder<?, ?> holder && key.equals(holder.key); }

    @Override
    public int hashCode() { return key.hashCode(); }
}
