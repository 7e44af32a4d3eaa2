/*
 * Gates resources by module through JVM system properties: while the combined switch is off
 * everything is enabled, and while it is on, the core key and then a per-module key decide.
 */
package com.chad.tensurarebalanced.modules;

public final class CombinedModuleScope {
    private CombinedModuleScope() {
    }

    public static boolean enabled(Object resource) {
        if (!Boolean.getBoolean("tensura.rebalanced.combined")) return true;
        if (!Boolean.parseBoolean(System.getProperty("tensura.rebalanced.combined.core", "true"))) {
            return false;
        }
        // A null resource is governed by the core key alone.
        if (resource == null) return true;
        String text = resource.toString();
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? text : text.substring(0, colon);
        // Namespaces map to module keys, so for example "nightmareutils:foo" reads
        // tensura.rebalanced.combined.trnightmare, and an unset key counts as enabled.
        String module = switch (namespace) {
            case "apothicnightmares", "nightmareutils" -> "trnightmare";
            case "foxablazeaqzl_wiki" -> "foxablazeultimate";
            case "minecraft" -> "core";
            default -> namespace;
        };
        return Boolean.parseBoolean(System.getProperty(
                "tensura.rebalanced.combined." + module, "true"));
    }

    public static boolean anyDisabled() {
        if (!Boolean.getBoolean("tensura.rebalanced.combined")) return false;
        // Any value other than "true" (ignoring case) counts, and the core key is included in the check.
        return System.getProperties().stringPropertyNames().stream().anyMatch(key ->
                key.startsWith("tensura.rebalanced.combined.") && !Boolean.parseBoolean(System.getProperty(key)));
    }
}
