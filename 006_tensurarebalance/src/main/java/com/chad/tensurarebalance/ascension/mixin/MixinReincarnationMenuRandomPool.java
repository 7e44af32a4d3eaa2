/*
 * Wraps the whole getRandomRacePool method of the reincarnation menu. The original list is built
 * first, then passed with the menu to RandomRacePool.extend, and its result replaces the list
 * returned to the caller.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalanced.skillfixes.races.RandomRacePool;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;

// Extends the pool the random race choice picks from.
@Mixin(value = ReincarnationMenu.class, remap = false)
public abstract class MixinReincarnationMenuRandomPool {

    @WrapMethod(method = "getRandomRacePool()Ljava/util/List;", remap = false)
    private List<ManasRace> tensuraRebalanced$randomAlsoRollsListedRaces(Operation<List<ManasRace>> original) {
        // The cast through Object gives extend the actual menu instance.
        return RandomRacePool.extend((ReincarnationMenu) (Object) this, original.call());
    }
}
