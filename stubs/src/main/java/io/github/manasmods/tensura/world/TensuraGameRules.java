// Stand-in for Tensura's TensuraGameRules: the game rules Tensura adds.
package io.github.manasmods.tensura.world;

import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public final class TensuraGameRules {
    public static final GameRules.Key<GameRules.IntegerValue> EP_GAIN_MULTIPLIER =
            GameRules.register("epGainMultiplier", GameRules.Category.PLAYER, GameRules.IntegerValue.create(1));
    public static final GameRules.Key<GameRules.IntegerValue> EP_DEATH_PENALTY =
            GameRules.register("epDeathPenalty", GameRules.Category.PLAYER, GameRules.IntegerValue.create(50));
    public static final GameRules.Key<GameRules.IntegerValue> MP_SKILL_COST =
            GameRules.register("mpSkillCost", GameRules.Category.PLAYER, GameRules.IntegerValue.create(100));
    public static final GameRules.Key<GameRules.BooleanValue> TRULY_UNIQUE =
            GameRules.register("trulyUnique", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));
    public static final GameRules.Key<GameRules.BooleanValue> RIMURU_MODE =
            GameRules.register("rimuruMode", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));
    public static final GameRules.Key<GameRules.BooleanValue> SKILL_GRIEF =
            GameRules.register("skillGrief", GameRules.Category.MISC, GameRules.BooleanValue.create(true));
    public static final GameRules.Key<GameRules.BooleanValue> DISABLE_NULLIFICATION =
            GameRules.register("disableNullification", GameRules.Category.PLAYER, GameRules.BooleanValue.create(false));

    private TensuraGameRules() {}

    public static boolean canSkillGrief(Level level) { return level.getGameRules().getBoolean(SKILL_GRIEF); }
}
