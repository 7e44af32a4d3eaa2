package com.chad.tensurarebalance.trstarlight.combat;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Scales Ars Nouveau spell damage dealt by real players to non-player targets by the caster's max EP.
 */
public final class ArsCombat {
    private ArsCombat() {
    }

    /**
     * Spell damage multiplier: 3x at zero EP, rising toward 10x as max EP grows, 6.5x at 200000 EP.
     */
    public static double multiplier(double maxEp) {
        // Negative, NaN and infinite EP count as zero, so the result stays between 3 and 10; for
        // example 600000 EP gives 3 + 7 * 0.75 = 8.25.
        double ep = Double.isFinite(maxEp) ? Math.max(0.0D, maxEp) : 0.0D;
        return 3.0D + 7.0D * (ep / (ep + 200000.0D));
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void damage(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide() || event.getEntity() instanceof Player) {
            return;
        }

        DamageSource source = event.getSource();
        // Matched by exact class name so this compiles without Ars Nouveau; subclasses of the
        // spell damage source do not match.
        if (!source.getClass().getName().equals("com.hollingsworth.arsnouveau.api.util.DamageUtil$SpellDamageSource")) {
            return;
        }
        if (!(source.getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer) {
            return;
        }

        float amount = event.getAmount();
        // Zero, negative, NaN and infinite amounts are left unscaled.
        if (amount <= 0.0F || !Float.isFinite(amount)) {
            return;
        }
        event.setAmount((float) (amount * multiplier(EnergyHelper.getMaxEP(player))));
    }
}
