package com.chad.tensurarebalanced.compat;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Reads another split mod's config value by reflection. */
public final class ForeignConfig {
    private ForeignConfig() {}

    /** The value of {@code tensura_<suffix>}'s config spec {@code com.chad.tensura<suffix>.config.
     *  skillfixes.<configClass>.<field>} (a {@code ModConfigSpec.ConfigValue} field), or
     *  {@code fallback} when the mod is absent, the path does not resolve or the value is null. */
    public static <T> T read(String suffix, String configClass, String field, T fallback) {
        // This also covers calls made before the mod list exists.
        if (ModList.get() == null
                || !ModList.get().isLoaded("tensura_" + suffix)) {
            return fallback;
        }
        try {
            Class<?> holder = Class.forName("com.chad.tensura" + suffix
                    + ".config.skillfixes." + configClass);
            Object value = holder.getField(field).get(null);
            if (!(value instanceof ModConfigSpec.ConfigValue<?> cfg)) {
                return fallback;
            }
            Object result = cfg.get();
            // The cast is unchecked, so a T that does not match the stored type surfaces as a
            // ClassCastException at the caller.
            return result == null ? fallback : (T) result;
        } catch (ReflectiveOperationException | IllegalStateException | NullPointerException notLoadedYet) {
            return fallback;
        }
    }
}
