// Stand-in for Tensura Skill Books' SkillStudyBookItem: a book that teaches its skill, or a random one of its category.
package com.sjyueluo.tensura_skill_books.item;

import java.util.ArrayList;
import java.util.List;

import com.sjyueluo.tensura_skill_books.catalog.SkillCatalog;
import com.sjyueluo.tensura_skill_books.catalog.SkillCategory;
import com.sjyueluo.tensura_skill_books.catalog.SkillEntry;
import com.sjyueluo.tensura_skill_books.reward.SkillRewardSelector;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SkillStudyBookItem {
    private void handleServerUse(ServerLevel level, Player player, ItemStack stack, ResourceLocation skillId) {
        ManasSkill skill = skillId == null ? null : SkillAPI.getSkillRegistry().get(skillId);
        if (skill != null && SkillAPI.getSkillsFrom(player).learnSkill(skill.createDefaultInstance(), null)) stack.shrink(1);
    }

    public void handleServerRandomUse(ServerLevel level, Player player, ItemStack stack, SkillCategory category) {
        List<SkillEntry> entries = new ArrayList<>();
        for (SkillEntry entry : SkillCatalog.all()) {
            if (category == SkillCategory.ALL || entry.category() == category) entries.add(entry);
        }
        SkillEntry drawn = SkillRewardSelector.removeWeightedRandomEntry(level, entries);
        if (drawn != null) handleServerUse(level, player, stack, drawn.id());
    }
}
