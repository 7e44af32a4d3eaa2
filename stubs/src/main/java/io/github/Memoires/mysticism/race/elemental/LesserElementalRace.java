// Stand-in for Mysticism's LesserElementalRace: a race whose ability toggles its birth flight.
package io.github.Memoires.mysticism.race.elemental;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.TensuraRace;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class LesserElementalRace extends TensuraRace {
    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        player.getAbilities().mayfly = !player.getAbilities().mayfly;
        player.getAbilities().flying &= player.getAbilities().mayfly;
        player.onUpdateAbilities();
    }
}
