// Stand-in for ManasCore's ConfigRegistry: the registered config objects, by class.
package io.github.manasmods.manascore.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.github.manasmods.manascore.config.api.ManasConfig;

public final class ConfigRegistry {
    private static final Map<Class<?>, ManasConfig> CONFIGS = new ConcurrentHashMap<>();

    private ConfigRegistry() {}

    /** Registers the config and reads its file, when there is one. */
    public static <T extends ManasConfig> T registerConfig(T config) {
        CONFIGS.put(config.getClass(), config);
        config.load();
        return config;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ManasConfig> T getConfig(Class<?> type) { return (T) CONFIGS.get(type); }
}
