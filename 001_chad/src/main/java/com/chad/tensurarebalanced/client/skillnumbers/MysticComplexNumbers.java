/*
 * Computes display numbers for the Dreamer, Spiritualist, Constant and Provider skills. It reads
 * config values, the viewer's magicule and attributes, and the skill instance's stored tag. The
 * public formula helpers hold the arithmetic, and unmatched keys give null.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.NumbersContext;

import io.github.manasmods.manascore.attribute.api.ManasCoreAttributes;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public final class MysticComplexNumbers {
    private static final String DREAMER = "mysticism_unique.Dreamer.";
    private MysticComplexNumbers() {}
    public static Double calc(NumbersContext ctx, String key) { return switch(key) {
        // The drainMode config must be a Boolean; any other raw value hides the cost.
        case "compact.dreamer.setup_mp" -> { if (ctx.viewer() == null) yield null; Object drain=ConfigValues.raw(DREAMER+"drainMode"); Double flat=ConfigValues.cfg(DREAMER+"dreamSetFlatCost"), pct=ConfigValues.cfg(DREAMER+"dreamSetPercentageCost"); yield drain instanceof Boolean drainFlat && flat!=null && pct!=null ? dreamSetup(drainFlat, flat, pct, ctx.maxMagicule()) : null; }
        case "compact.spiritualist.scythe_damage" -> ctx.viewer() instanceof Player player ? (double) scytheDamage(TensuraStorages.getExistenceFrom(player).getSoulPoints()) : null;
        // Only shown while the main-hand item's registry id is exactly "mysticism:ritual_scythe".
        case "compact.spiritualist.carve_souls" -> ctx.viewer() instanceof Player player && BuiltInRegistries.ITEM.getKey(player.getMainHandItem().getItem()).toString().equals("mysticism:ritual_scythe") ? (double) carvedSouls(TensuraDamageHelper.getWeaponBaseDamage(player.getMainHandItem(), EquipmentSlotGroup.MAINHAND), player.getAttributeBaseValue(Attributes.ATTACK_DAMAGE), player.getAttributeValue(ManasCoreAttributes.CRITICAL_DAMAGE_MULTIPLIER)) : null;
        // A missing tag counts as 0 stored damage; the stored value is capped at the configured
        // maximum.
        case "compact.constant.damage" -> { Double cap = ConfigValues.cfg("mysticism_unique.Constant.constantDestructionMaxDamage"); CompoundTag tag = ctx.instance()==null ? null : ctx.instance().getTag(); yield cap == null ? null : Math.min(tag == null ? 0.0 : tag.getFloat("ConstantDamage"), cap); }
        // Integer division, so 250 contributions show as 2.
        case "compact.provider.duration" -> { CompoundTag tag = ctx.instance()==null ? null : ctx.instance().getTag(); yield tag == null ? 0.0 : (double)(tag.getInt("Contributions") / 100); }
        default -> null;
    }; }
    /**
     * The cost is doubled. With percentage drain, 1000 max magicule at 5 percent gives 2 × 50 =
     * 100.
     */
    public static double dreamSetup(boolean flatDrain, double flatCost, double percentageCost, double maxMagicule) { return 2.0 * (flatDrain ? flatCost : maxMagicule * percentageCost / 100.0); }
    /**
     * Souls are clamped to the 0 to 1 range of 50,000,000, so 25,000,000 souls give 30 + 735 =
     * 765, and the damage tops out at 1500.
     */
    public static float scytheDamage(int souls) { return 30.0F + Math.max(0.0F, Math.min(1.0F, souls / 50_000_000.0F)) * 1_470.0F; }
    /**
     * Truncated toward zero, so a weapon of 6 with attack 1 and critical 1.5 gives 7 × 0.3 × 1000
     * = 2100.
     */
    public static int carvedSouls(double weaponDamage, double attack, double critical) { return (int)((weaponDamage + attack) * (critical / 5.0) * 1_000.0); }
}
