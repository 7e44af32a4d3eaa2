/*
 * Gets a HUD share factor for a player and an entity by delegating through reflection to whichever
 * team mod is loaded, with Tensura Teams checked before the FTB Teams compat mod and a full factor
 * of 1 when neither is present.
 */
package com.chad.tensurarebalanced.party;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

public final class PartyEpSplit {
    private PartyEpSplit() {
    }

    public static double hudShareFactor(ServerPlayer player, LivingEntity entity) {
        if (ModList.get() != null && ModList.get().isLoaded("tensura_teams")) {
            try {
                // The reflected static method's boxed result is unboxed to double, and a failure
                // to find or invoke it is raised instead of falling back.
                return (double) Class.forName("com.chad.tensurateams.combat.EpSharing")
                        .getMethod("hudShareFactor", ServerPlayer.class, LivingEntity.class)
                        .invoke(null, player, entity);
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException("Cannot calculate Tensura Teams HUD share", error);
            }
        }
        if (ModList.get() != null && ModList.get().isLoaded("tensura_compat_ftb_teams")) {
            try {
                return (double) Class.forName(
                                "com.chad.tensuracompatftbteams.party.PartyEpSplit")
                        .getMethod("hudShareFactor", ServerPlayer.class, LivingEntity.class)
                        .invoke(null, player, entity);
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException("Cannot calculate FTB Teams HUD share", error);
            }
        }
        return 1D;
    }
}
