// Stand-in for Tensura Skill Books' SkillRewardSelector: weighted draws from book entries.
package com.sjyueluo.tensura_skill_books.reward;

import java.util.List;

import com.sjyueluo.tensura_skill_books.TensuraSkillBooksConfig;
import com.sjyueluo.tensura_skill_books.catalog.SkillEntry;
import net.minecraft.server.level.ServerLevel;

public final class SkillRewardSelector {
    private SkillRewardSelector() {}

    /** Draws one entry by its configured weight and removes it from the list; null when nothing has weight. */
    public static SkillEntry removeWeightedRandomEntry(ServerLevel level, List<SkillEntry> entries) {
        int total = 0;
        for (SkillEntry entry : entries) total += Math.max(0, TensuraSkillBooksConfig.randomSkillWeight(entry.id()));
        if (total <= 0) return null;
        int roll = level.getRandom().nextInt(total);
        for (int i = 0; i < entries.size(); i++) {
            roll -= Math.max(0, TensuraSkillBooksConfig.randomSkillWeight(entries.get(i).id()));
            if (roll < 0) return entries.remove(i);
        }
        return null;
    }
}
