/*
 * Adds a cooldown to the Walther P99 ranged item after each shot. The hook runs inside
 * releaseUsing just after mastery is credited and checks two gate settings. It then puts the
 * firing player's copy of the item on cooldown for a fraction of the Sniper skill's magic or
 * physical cooldown.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;

import io.github.manasmods.tensura.ability.skill.unique.SniperSkill;
import io.github.manasmods.tensura.item.weapon.ranged.WaltherP99Item;
import io.github.manasmods.tensura.registry.item.misc.TensuraDataComponents;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = WaltherP99Item.class, remap = false)
public abstract class MixinWaltherP99Item {

    /**
     * Right after {@code releaseUsing} adds a mastery point, puts the item on a
     * cooldown scaled from the Sniper skill's configured cooldown, picking the
     * magic or physical value by the stack's alternative mode.
     */
    @Inject(method = "releaseUsing(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/LivingEntity;I)V",
            at = @At(value = "INVOKE",
                     target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;addMasteryPoint(Lnet/minecraft/world/entity/LivingEntity;)V",
                     shift = At.Shift.AFTER),
            remap = false)
    private void tensuraRebalanced$masteredCooldown(ItemStack stack, Level level, LivingEntity entity, int timeCharged, CallbackInfo info) {
        // A disabled gate, or a fraction of zero or below, adds no cooldown.
        if (!GatesConfig.sniperEnabled || GatesConfig.sniperCooldownFraction <= 0.0) return;
        // Cooldown trackers exist only on players, so other shooters are skipped.
        if (!(entity instanceof Player player)) return;
        // The double cast lets this mixin class refer to the item instance it is applied to.
        Item item = (Item) (Object) this;
        // A cooldown that is already running is left as it is, not replaced.
        if (player.getCooldowns().isOnCooldown(item)) return;
        // A missing mode component counts as not alternative, so the physical cooldown is used.
        int base = Boolean.TRUE.equals(stack.get(TensuraDataComponents.ALTERNATIVE_MODE.get()))
                ? SniperSkill.CONFIG.magicCooldown : SniperSkill.CONFIG.physicalCooldown;
        // For example, a base of 40 ticks with a fraction of 0.25 gives 10 ticks, while a base of
        // 3 with a fraction of 0.1 rounds 0.3 down to 0 and adds no cooldown.
        int ticks = (int) Math.round(base * GatesConfig.sniperCooldownFraction);
        if (ticks > 0) player.getCooldowns().addCooldown(item, ticks);
    }
}
