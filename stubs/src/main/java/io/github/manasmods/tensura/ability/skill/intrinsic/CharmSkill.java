// Stand-in for Tensura's CharmSkill: the charm intrinsic and its mind-control check.
package io.github.manasmods.tensura.ability.skill.intrinsic;

import io.github.manasmods.tensura.ability.skill.Skill;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class CharmSkill extends Skill {
    public CharmSkill() { super(SkillType.INTRINSIC); }

    /** Living, non-player entities in the same level can be mind-controlled. */
    public static boolean canMindControl(LivingEntity entity, Level level) {
        return entity.isAlive() && !(entity instanceof Player) && entity.level() == level;
    }
}
