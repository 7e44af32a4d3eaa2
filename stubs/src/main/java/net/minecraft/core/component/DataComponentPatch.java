// Stand-in for Minecraft's DataComponentPatch: component values set on an item stack.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    private final Map<DataComponentType<?>, Object> map;

    private DataComponentPatch(Map<DataComponentType<?>, Object> map) { this.map = map; }

    public static Builder builder() { return new Builder(); }

    /**
     * Gives an empty Optional when the type is absent; Minecraft's gives null there and empty only
     * for a removed component.
     */
    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) { return Optional.ofNullable((T) map.get(type)); }

    public Set<Map.Entry<DataComponentType<?>, Object>> entrySet() { return map.entrySet(); }

    public boolean isEmpty() { return map.isEmpty(); }

    public static class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, value);
            return this;
        }

        public DataComponentPatch build() { return map.isEmpty() ? EMPTY : new DataComponentPatch(Map.copyOf(map)); }
    }
}
