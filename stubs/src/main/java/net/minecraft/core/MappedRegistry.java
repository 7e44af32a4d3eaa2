// Stand-in for Minecraft's MappedRegistry: the one Registry implementation of the stand-in host.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Lifecycle;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();

    /**
     * The lifecycle argument is ignored here, unlike Minecraft, which keeps it as the registry's
     * lifecycle.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) { this.key = key; }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, Lifecycle.stable()); }

    /** A registry with no key of its own (its tags are then empty). */
    public MappedRegistry() { this(null, Lifecycle.stable()); }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    public Holder.Reference<T> register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        ResourceKey<T> entryKey = key == null ? new ResourceKey<>(null, id) : ResourceKey.create(key, id);
        Holder.Reference<T> holder = new Holder.Reference<>(this, entryKey, value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        return holder == null ? null : holder.value();
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return byId.values().stream().map(holder -> new AbstractMap.SimpleImmutableEntry<>(holder.key(), holder.value()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public Stream<T> stream() { return byId.values().stream().map(Holder.Reference::value); }

    @Override
    public Iterator<T> iterator() { return stream().iterator(); }

    /** Tag membership, read once per tag from data/<ns>/tags/<registry>/<path>.json on the class path. */
    synchronized boolean isInTag(TagKey<T> tag, ResourceLocation id) {
        if (key == null || !tag.registry().equals(key)) return false;
        // Each tag is read from class-path JSON on first query and then cached, unlike Minecraft,
        // which binds tags when data packs load; a tag with no file is empty here.
        return tags.computeIfAbsent(tag, t -> loadTag(t, new HashSet<>())).contains(id);
    }

    private Set<ResourceLocation> loadTag(TagKey<T> tag, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> members = new LinkedHashSet<>();
        // A tag reached again through nested references adds nothing here, whereas Minecraft
        // reports such a cycle as a load error.
        if (!visiting.add(tag.location())) return members;
        ResourceLocation registryId = key.location();
        String folder = registryId.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)
                ? registryId.getPath() : registryId.getNamespace() + "/" + registryId.getPath();
        String file = "data/" + tag.location().getNamespace() + "/tags/" + folder + "/" + tag.location().getPath() + ".json";
        try {
            for (URL url : Collections.list(MappedRegistry.class.getClassLoader().getResources(file))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) members.clear();
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        // Object entries are added whatever their required flag says, while
                        // Minecraft skips optional entries whose ids are absent.
                        String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        if (entry.startsWith("#")) {
                            members.addAll(loadTag(TagKey.create(key, ResourceLocation.parse(entry.substring(1))), visiting));
                        } else {
                            members.add(ResourceLocation.parse(entry));
                        }
                    }
                }
            }
        } catch (IOException error) {
            throw new UncheckedIOException("Cannot read tag " + file, error);
        }
        return members;
    }
}
