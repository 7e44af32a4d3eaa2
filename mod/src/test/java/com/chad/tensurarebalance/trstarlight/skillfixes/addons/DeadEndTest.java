/*
 * Logs in players whose saved data already carries a -50 MAX_SPIRITUAL_HEALTH modifier under the
 * Unleashed Dead End id. It then checks whether the modifier is still there after login, once
 * before and once after skillfixes.toml is changed. Each login uses a new name, so each check sees
 * a fresh player built by the saved callback.
 */
package com.chad.tensurarebalance.trstarlight.skillfixes.addons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** Part 007's AddonFixEvents, registered by RebalanceTrstarlight: Unleashed Dead End's saved loss dropped on login. */
class DeadEndTest {
    static final ResourceLocation DEAD_END = ResourceLocation.parse("trstarlight:unleashed_dead_end");

    static ServerPlayer login(StandInLauncher launcher, String name) {
        // The modifier is permanent, so it is part of what is saved with the player.
        return launcher.login(name, saved -> saved.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH)
                .addPermanentModifier(new AttributeModifier(DEAD_END, -50, AttributeModifier.Operation.ADD_VALUE)));
    }

    @Test
    void deadEndLossSavedWithThePlayerIsStrippedOnLogin() {
        System.setProperty(StandInLauncher.EXTRA_MODS, "trstarlight");
        StandInLauncher launcher = TestHost.start("deadend");
        assertFalse(login(launcher, "Alex").getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH).hasModifier(DEAD_END));

        // skillfixes.toml says the loss is kept on players.
        TestHost.edit("tensura_rebalanced/skillfixes.toml", "transientOnPlayers = true", "transientOnPlayers = false");
        // reloadConfigs makes the edit take effect for the next login.
        launcher.reloadConfigs();
        assertTrue(login(launcher, "Steve").getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH).hasModifier(DEAD_END));
    }
}
