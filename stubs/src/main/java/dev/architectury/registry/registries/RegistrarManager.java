// Stand-in for Architectury's RegistrarManager: makes a Registrar over a MappedRegistry kept in the root registry.
package dev.architectury.registry.registries;

import java.util.Iterator;
import java.util.Set;
import java.util.function.Supplier;

import com.mojang.serialization.Lifecycle;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistrarManager {
    private RegistrarManager() {}

    public static <T> Registrar<T> of(ResourceKey<Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, Lifecycle.stable());
        Registry.register(BuiltInRegistries.REGISTRY, key.location(), registry);
        return new Registrar<>() {
            public T get(ResourceLocation id) { return registry.get(id); }
            public ResourceLocation getId(T value) { return registry.getKey(value); }
            public Holder<T> getHolder(ResourceLocation id) { return registry.getHolder(id).orElse(null); }
            public boolean contains(ResourceLocation id) { return registry.containsKey(id); }
            public Set<ResourceLocation> getIds() { return registry.keySet(); }
            public ResourceKey<? extends Registry<T>> key() { return key; }
            public Iterator<T> iterator() { return registry.iterator(); }

            public <E extends T> Supplier<E> register(ResourceLocation id, Supplier<E> factory) {
                // The factory runs and the value is registered at once, where Architectury on
                // NeoForge registers entries later, during the registry event.
                E value = factory.get();
                Registry.register(registry, id, value);
                return () -> value;
            }
        };
    }
}
