// Stand-in for Mysticism's MysticismGameRules: the game rules Mysticism adds.
package io.github.Memoires.mysticism.world;

import net.minecraft.world.level.GameRules;

public final class MysticismGameRules {
    public static final GameRules.Key<GameRules.BooleanValue> UNIQUE_SE_COST =
            GameRules.register("uniqueSoulEnergyCost", GameRules.Category.PLAYER, GameRules.BooleanValue.create(true));

    private MysticismGameRules() {}
}
