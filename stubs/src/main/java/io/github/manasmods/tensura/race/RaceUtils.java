// Stand-in for Tensura's RaceUtils: questions about an entity's race.
package io.github.manasmods.tensura.race;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.data.TensuraRaceTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class RaceUtils {
    private RaceUtils() {}

    public static boolean isSpiritual(LivingEntity entity) { return TensuraStorages.getExistenceFrom(entity).isSpiritualForm(); }

    /** Whether the player's race still lets it fly. */
    public static boolean canStillFly(Player player, boolean server, boolean gargoyle, boolean dive) {
        ManasRaceInstance race = RaceAPI.getRaceFrom(player).getRace().orElse(null);
        return race != null && race.is(TensuraRaceTags.HAS_CREATIVE_FLIGHT);
    }
}
