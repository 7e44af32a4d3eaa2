/*
 * Builds player-facing names for boss entity types without showing raw ids where it can avoid it.
 * `name` returns a translatable component keyed by the type's description id and carries a plain
 * fallback string. That fallback prefers the instance's custom name, then a
 * `publicDefinition().displayName()` read by reflection, then a label built from the id by
 * `humanise`. The reflective method pair is looked up once per entity class and cached.
 */
package com.chad.tensurarebalanced.world;

import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Human-facing names for tracked boss types.
 */
public final class BossNames {
    private static final String SENTIENT_PREFIX = "sentient_boss_";
    private static final Method[] NONE = new Method[0];
    /**
     * The cache is per class and holds either the pair {`publicDefinition`, `displayName`} or
     * `NONE`. A failed lookup is cached too, so it is not tried again. `getMethod` finds only
     * public methods, including inherited ones.
     */
    private static final ClassValue<Method[]> DEFINITION = new ClassValue<>() {
        @Override
        protected Method[] computeValue(Class<?> type) {
            try {
                Method provider = type.getMethod("publicDefinition");
                Method name = provider.getReturnType().getMethod("displayName");
                // The pair is kept only when `displayName` returns String, which keeps the cast in
                // `definitionName` from failing.
                return name.getReturnType() == String.class ? new Method[]{provider, name} : NONE;
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                return NONE;
            }
        }
    };

    private BossNames() {
    }

    /** Translatable type name for when a client has the language file, falling back without exposing an id. */
    public static Component name(EntityType<?> type, Entity instance) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // A client that has the translation shows it; any other client shows the fallback text.
        return Component.translatableWithFallback(type.getDescriptionId(), fallback(id, instance));
    }

    /** For code that keeps a type id rather than an EntityType. */
    public static Component name(ResourceLocation id, Entity instance) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        // Unknown ids resolve to the registry's default type, so the key is compared back to the
        // id before the id is trusted.
        if (type != null && BuiltInRegistries.ENTITY_TYPE.getKey(type).equals(id)) {
            return name(type, instance);
        }
        // Ids that are not registered get a literal name, because there is no description key to
        // translate.
        return Component.literal(fallback(id, instance));
    }

    static String fallback(ResourceLocation id, Entity instance) {
        if (instance != null) {
            Component custom = instance.getCustomName();
            if (custom != null) {
                String label = custom.getString();
                // A custom name that is empty or only whitespace is skipped, and the next source
                // is tried.
                if (!label.isBlank()) {
                    return label;
                }
            }
            String definitionName = definitionName(instance);
            if (definitionName != null && !definitionName.isBlank()) {
                return definitionName;
            }
        }
        return humanise(id);
    }

    /**
     * Reads {@code publicDefinition().displayName()} by reflection, so no compile-time dependency is needed;
     * entities without it yield null.
     */
    private static String definitionName(Entity entity) {
        Method[] methods = DEFINITION.get(entity.getClass());
        // Any length other than 2 means the class was cached as `NONE`.
        if (methods.length != 2) {
            return null;
        }
        try {
            Object definition = methods[0].invoke(entity);
            return definition == null ? null : (String) methods[1].invoke(definition);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /** Conservative id-to-label fallback for entities that a client cannot translate or instantiate. */
    public static String humanise(ResourceLocation id) {
        if (id == null) {
            return "?";
        }
        String path = id.getPath();
        // Only the last path segment is kept, so "a/b_c" becomes "b_c".
        int slash = path.lastIndexOf('/');
        if (slash >= 0) {
            path = path.substring(slash + 1);
        }
        // The prefix is stripped only when something would remain after it.
        if (path.startsWith(SENTIENT_PREFIX) && path.length() > SENTIENT_PREFIX.length()) {
            path = path.substring(SENTIENT_PREFIX.length());
        }
        StringBuilder label = new StringBuilder(path.length());
        for (String part : path.split("_")) {
            if (part.isEmpty()) {
                continue;
            }
            if (!label.isEmpty()) {
                label.append(' ');
            }
            // Each part gets an upper-case first letter, so "sentient_boss_giant_ant" becomes
            // "Giant Ant"; empty parts from doubled underscores are skipped.
            label.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
        }
        // If no part survives (for example, a path made only of underscores), the full id string
        // is returned.
        return label.isEmpty() ? id.toString() : label.toString();
    }
}
