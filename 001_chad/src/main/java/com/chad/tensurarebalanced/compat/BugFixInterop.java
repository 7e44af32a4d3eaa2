package com.chad.tensurarebalanced.compat;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

/**
 * Optional Tensura Bugfixes interoperability, resolved entirely by reflection.
 *
 * <p>Every call here is guarded by a {@code ModList} check, so this class is inert when Tensura
 * Bugfixes is absent.
 */
public final class BugFixInterop {
    private BugFixInterop() {}

    /**
     * Reports a retired skill to Tensura Bugfixes' {@code SkillBookSoulEnergy}.
     */
    public static void noteRetired(ServerPlayer player, ManasSkillInstance instance, Component replacement) {
        // This check comes before Class.forName, so an absent mod is a silent no-op rather than a
        // ClassNotFoundException.
        if (!ModList.get().isLoaded("tensura_bugfixes")) return;
        try {
            Class.forName("com.chad.tensurabugfixes.skillfixes.books.SkillBookSoulEnergy")
                    .getMethod("noteRetired", ServerPlayer.class, ManasSkillInstance.class, Component.class)
                    .invoke(null, player, instance, replacement);
        } catch (ReflectiveOperationException reason) {
            // Once the mod is loaded, a missing class or method is an error. An exception thrown
            // inside the hook arrives as InvocationTargetException and is rethrown here too.
            throw new IllegalStateException("Tensura book summary hook failed", reason);
        }
    }

    /**
     * Whether the given entity is a kill target, per Tensura Bugfixes; {@code false} when Tensura
     * Bugfixes is absent.
     */
    public static boolean isKillTarget(Entity entity) {
        if (!ModList.get().isLoaded("tensura_bugfixes")) return false;
        try {
            // The cast unboxes the result, so a null return throws NullPointerException, which is
            // not caught here.
            return (boolean) Class.forName("com.chad.tensurabugfixes.skillfixes.trnightmare.TrnGuards")
                    .getMethod("isKillTarget", Entity.class).invoke(null, entity);
        } catch (ReflectiveOperationException reason) {
            throw new IllegalStateException("Tensura admin kill hook failed", reason);
        }
    }

    /** Whether Tensura Bugfixes' {@code ADMIN_KILL} flag is set on the current thread. */
    public static boolean isAdminKill() {
        if (!ModList.get().isLoaded("tensura_bugfixes")) return false;
        try {
            // This reads the ThreadLocal's value for the calling thread only. A null value fails
            // the unboxing cast with a NullPointerException.
            return (boolean) ((java.lang.ThreadLocal<?>) Class.forName("com.chad.tensurabugfixes.skillfixes.trnightmare.TrnGuards")
                    .getField("ADMIN_KILL").get(null)).get();
        } catch (ReflectiveOperationException reason) {
            throw new IllegalStateException("Tensura admin kill hook failed", reason);
        }
    }
}
