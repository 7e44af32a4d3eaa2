// Stand-in for Tensura GUI's StatsReader: reads a race's attack speed for the rebirth screen.
package com.chad.tensuragui.client.rebirth.data;

import com.chad.tensuragui.client.rebirth.data.compat.RebalancedTipsCompat;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.config.race.RaceConfig;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class StatsReader {
    /** From the race's attribute template. */
    public static double read(ManasRace race) {
        AttributeModifier modifier = race.getAttributeModifiers().get(Attributes.ATTACK_SPEED);
        return RebalancedTipsCompat.clampAttackSpeed(modifier == null ? 0 : modifier.amount());
    }

    /** From the race's config defaults. */
    public static double readConfig(ManasRace race, RaceConfig.Default config) {
        return RebalancedTipsCompat.clampAttackSpeed(config.getAttackSpeed());
    }
}
