/*
 * Walks an entity up its chain of parents, for at most eight hops, so that a part resolves to the
 * entity that owns it. Each hop uses NeoForge's PartEntity, the dragon part's parentMob, or a
 * public getParent found by reflection and cached per class.
 */
package com.chad.tensurarebalanced.manipulation;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.neoforged.neoforge.entity.PartEntity;

/**
 * Resolves part entities to their parent, following NeoForge parts, dragon
 * parts and any public getParent() method that returns an Entity.
 */
public final class ManipulationTargets {
    /**
     * Caches, per class, a public no-argument getParent whose return type is an Entity, or null
     * when there is none or the lookup fails, so reflection runs once per class.
     */
    private static final ClassValue<Method> PARENT =
            new ClassValue<>() {
                @Override
                protected Method computeValue(final Class<?> type) {
                    try {
                        final Method method = type.getMethod("getParent");
                        return Entity.class.isAssignableFrom(
                                method.getReturnType()) ? method : null;
                    } catch (ReflectiveOperationException | RuntimeException ignored) {
                        return null;
                    }
                }
            };

    private ManipulationTargets() {}

    /** Returns the real parent for part cursors/targets, or the input otherwise. */
    public static Entity parent(final Entity entity) {
        Entity current = entity;
        // At most eight hops, so a cycle longer than one step still ends; a null input returns
        // null.
        for (int i = 0; current != null && i < 8; i++) {
            final Entity next;
            if (current instanceof PartEntity<?> partEntity) {
                next = partEntity.getParent();
            } else if (current instanceof EnderDragonPart part) {
                next = part.parentMob;
            } else {
                final Method method = PARENT.get(current.getClass());
                Entity reflected = null;
                if (method != null) {
                    try {
                        Object value = method.invoke(current);
                        // A non-entity or null result counts as having no parent.
                        if (value instanceof Entity formerParent) reflected = formerParent;
                    } catch (ReflectiveOperationException | RuntimeException ignored) {
                        reflected = null;
                    }
                }
                next = reflected;
            }
            // Ends on a missing parent or one that points back to itself and returns the last
            // entity reached: a part whose parent has no parent returns that parent.
            if (next == null || next == current) return current;
            current = next;
        }
        // Reached only after eight hops; returns wherever the walk stopped.
        return current;
    }
}
