// Stand-in for Tensura's ResetScrollItem: a scroll that makes the player forget learned skills.
package io.github.manasmods.tensura.item.misc;

import java.util.ArrayList;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import net.minecraft.server.level.ServerPlayer;

public class ResetScrollItem {
    public static void resetEverything(ServerPlayer player) { resetSkill(player, false); }

    public static void resetSkill(ServerPlayer player, boolean returnUniqueBook) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (ManasSkillInstance instance : new ArrayList<>(storage.getLearnedSkills())) {
            storage.forgetSkill(instance.getSkillId(), null);
        }
    }
}
