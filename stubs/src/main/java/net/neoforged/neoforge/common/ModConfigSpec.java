// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults, ranges and comments,
// loaded from and corrected against a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedConfig config;
    private Runnable saver;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> value : values) value.spec = this;
    }

    @Override
    public boolean isLoaded() { return config != null; }

    @Override
    public void acceptConfig(CommentedConfig config, Runnable save) {
        this.config = config;
        this.saver = save;
    }

    /**
     * Unlike NeoForge, which also removes keys that no value of the spec defines, this stub leaves
     * such keys in the target config.
     */
    @Override
    public boolean correct(CommentedConfig target) {
        boolean changed = false;
        for (Map.Entry<List<String>, String> section : sectionComments.entrySet()) {
            target.setComment(section.getKey(), section.getValue());
        }
        for (ConfigValue<?> value : values) {
            Object raw = target.get(value.path);
            Object fixed = value.corrected(raw);
            if (fixed != raw) {
                target.set(value.path, fixed);
                changed = true;
            }
            if (value.comment != null) target.setComment(value.path, value.comment);
        }
        return changed;
    }

    /** Writes the loaded values back to their file. */
    public void save() {
        if (saver == null) throw new IllegalStateException("Cannot save config value before config is loaded.");
        saver.run();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /**
         * A dotted name stays a single section key in this stub, unlike NeoForge, which splits it
         * at each dot into nested sections; value names passed to the define methods are likewise
         * kept whole here.
         */
        public Builder push(String path) {
            current.add(path);
            if (comment != null) sectionComments.put(List.copyOf(current), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalArgumentException("Attempted to pop the root of the config");
            current.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value, String path, String extra) {
            List<String> full = new ArrayList<>(current);
            full.add(path);
            value.path = List.copyOf(full);
            String text = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            value.comment = text == null ? null : " " + text.replace("\n", "\n ");
            comment = null;
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue,
                    value -> value != null && defaultValue.getClass().isAssignableFrom(value.getClass()));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(() -> defaultValue, validator), path, null);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(defaultValue), path, null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, min, max), path, "Range: " + min + " ~ " + max);
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(defaultValue, min, max), path, "Range: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue, min, max), path, "Range: " + min + " ~ " + max);
        }

        public <T> ConfigValue<T> defineInList(String path, T defaultValue, Collection<? extends T> acceptable) {
            return add(new ConfigValue<>(() -> defaultValue, acceptable::contains), path,
                    "Allowed Values: " + String.join(", ", acceptable.stream().map(String::valueOf).toList()));
        }

        /**
         * The newElement supplier is ignored here and in defineListAllowEmpty, while NeoForge
         * keeps it as the source of new entries for the list.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(new ListValue<>(defaultValue, elementValidator, false), path, null);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ListValue<>(defaultValue, elementValidator, false), path, null);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(new ListValue<>(defaultValue, elementValidator, true), path, null);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ListValue<>(defaultValue, elementValidator, true), path, null);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        List<String> path;
        String comment;
        ModConfigSpec spec;

        ConfigValue(Supplier<T> defaultSupplier, Predicate<Object> validator) {
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
        }

        public List<String> getPath() { return path; }

        public T getDefault() { return defaultSupplier.get(); }

        /** The loaded value; a config that is not loaded yet cannot be read. */
        @Override
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            Object raw = spec.config.get(path);
            return raw == null ? getDefault() : convert(raw);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) { return (T) raw; }

        public void set(T value) {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot set config value before config is loaded.");
            }
            spec.config.set(path, value);
        }

        public void save() { spec.save(); }

        /** The value to store for raw: raw itself when valid, else the default. */
        Object corrected(Object raw) { return raw != null && validator.test(raw) ? raw : getDefault(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(() -> defaultValue, value -> value instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(() -> defaultValue, value -> (value instanceof Integer || value instanceof Long)
                    && ((Number) value).longValue() >= min && ((Number) value).longValue() <= max);
        }

        @Override
        Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(long defaultValue, long min, long max) {
            super(() -> defaultValue, value -> (value instanceof Integer || value instanceof Long)
                    && ((Number) value).longValue() >= min && ((Number) value).longValue() <= max);
        }

        @Override
        Long convert(Object raw) { return ((Number) raw).longValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) {
            super(() -> defaultValue, value -> value instanceof Number number
                    && number.doubleValue() >= min && number.doubleValue() <= max);
        }

        @Override
        Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }

    /** A list whose invalid elements are dropped on load; an empty list is allowed only where defined so. */
    static final class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;
        private final boolean allowEmpty;

        ListValue(List<? extends T> defaultValue, Predicate<Object> elementValidator, boolean allowEmpty) {
            super(() -> defaultValue, value -> value instanceof List<?>);
            this.elementValidator = elementValidator;
            this.allowEmpty = allowEmpty;
        }

        @Override
        Object corrected(Object raw) {
            if (!(raw instanceof List<?> list)) return getDefault();
            List<?> kept = list.stream().filter(elementValidator).toList();
            if (kept.isEmpty() && !allowEmpty) return getDefault();
            return kept.size() == list.size() ? raw : kept;
        }
    }
}
