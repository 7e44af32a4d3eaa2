// Stand-in for Tensura's ReincarnationMenu: the race choice of reincarnation, from its config.
package io.github.manasmods.tensura.menu;

import java.util.ArrayList;
import java.util.List;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.config.ReincarnationConfig;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ReincarnationMenu {
    private final Player player;

    /**
     * This stub extends no container class and keeps only the player. It drops the container id,
     * the inventory and the other arguments, whereas a Minecraft container menu passes its
     * container id to its superclass.
     */
    public ReincarnationMenu(int containerId, Inventory inventory, Player player, boolean reset, int type, float x, float y) {
        this.player = player;
    }

    public Player getPlayer() { return player; }

    /** The skills offered on reincarnation, drawn from the given pool. */
    public static List<ManasSkill> getReincarnationSkills(List<ManasSkill> pool, ServerLevel level, boolean includeUnique, Player player) {
        return new ArrayList<>(pool);
    }

    public List<ManasRace> getRacePool() { return races(config().Races.startingRaces); }

    public List<ManasRace> getRandomRacePool() { return races(config().Races.randomRaces); }

    /** Gives the chosen starting Unique; a free one is the reincarnation's gift. */
    public static boolean grantedUniqueSkill(Player player, ManasSkill skill, boolean free) {
        return SkillHelper.learnSkill(player, skill.createDefaultInstance());
    }

    private static ReincarnationConfig config() {
        ReincarnationConfig config = ConfigRegistry.getConfig(ReincarnationConfig.class);
        return config == null ? new ReincarnationConfig() : config;
    }

    private static List<ManasRace> races(List<String> ids) {
        List<ManasRace> out = new ArrayList<>();
        for (String id : ids) {
            ResourceLocation key = ResourceLocation.tryParse(id);
            ManasRace race = key == null ? null : RaceAPI.getRaceRegistry().get(key);
            if (race != null) out.add(race);
        }
        return out;
    }
}
