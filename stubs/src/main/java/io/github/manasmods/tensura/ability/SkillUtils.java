// Stand-in for Tensura's SkillUtils: questions about an entity's skills.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.data.TensuraRaceTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class SkillUtils {
    private SkillUtils() {}

    public static boolean isSkillToggled(ManasSkillInstance instance) { return instance != null && instance.isToggled(); }

    public static boolean isSkillToggled(LivingEntity entity, ManasSkill skill) {
        return entity != null && skill != null && SkillAPI.getSkillsFrom(entity).getSkill(skill).map(ManasSkillInstance::isToggled).orElse(false);
    }

    /** Whether the player may fly by its own game mode. */
    public static boolean canFlyLegit(Player player) {
        return player.isCreative() || player.isSpectator();
    }

    /** Whether the player may fly by its game mode or its race. */
    public static boolean canFlyWithSkills(Player player) {
        if (canFlyLegit(player)) return true;
        ManasRaceInstance race = RaceAPI.getRaceFrom(player).getRace().orElse(null);
        return race != null && race.is(TensuraRaceTags.HAS_CREATIVE_FLIGHT);
    }
}
