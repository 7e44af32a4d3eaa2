package com.chad.tensurarebalanced.util;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

/**
 * Optional reflective bridge for Tensura Teams' combat service, so this mod falls back to its own
 * checks when Teams is absent.
 */
final class NativeTeamsCombat {
    /**
     * All three are filled together on first use, and owner == null is the only check for whether
     * they have been looked up.
     */
    private static Method owner;
    private static Method allowed;
    private static Method dueling;

    private NativeTeamsCombat() {
    }

    /**
     * Teams' verdict when both participants have a Teams owner or either owner is in an active
     * duel; otherwise {@code null} so the caller's own checks apply.
     */
    static Boolean protectedPair(Entity caster, Entity target) {
        // Client side, or Teams not loaded: return null so the caller's own checks decide.
        if (caster == null || target == null || caster.level().isClientSide()
                || ModList.get() == null || !ModList.get().isLoaded("tensura_teams")) {
            return null;
        }
        try {
            if (owner == null) {
                Class<?> service = Class.forName("com.chad.tensurateams.combat.CombatService");
                owner = service.getMethod("ownerId", Entity.class);
                allowed = service.getMethod("targetingAllowed", Entity.class, Entity.class);
                dueling = service.getMethod("activeDuel", UUID.class);
            }
            UUID first = (UUID) owner.invoke(null, caster);
            UUID second = (UUID) owner.invoke(null, target);
            // Defers only when at least one side has no Teams owner and no owned side is in a
            // duel. If both sides are owned, or either owner is dueling, Teams decides.
            if ((first == null || second == null)
                    && (first == null || !(Boolean) dueling.invoke(null, first))
                    && (second == null || !(Boolean) dueling.invoke(null, second))) {
                return null;
            }
            // Teams answers whether targeting is allowed, and protection is its negation.
            return !((Boolean) allowed.invoke(null, caster, target));
        } catch (ReflectiveOperationException error) {
            // A reflection failure is rethrown unchecked instead of falling back, so the caller
            // sees it.
            throw new IllegalStateException("Cannot query Tensura Teams combat authority", error);
        }
    }
}
