package com.chad.tensurarebalanced.world;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.chad.tensurarebalanced.TestHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The overworld hostile budget: natural monster spawns near a player wait for the budget to refill. */
class PopulationControlTest {
    static EntityType<Ghoul> SLIME;
    static EntityType<Ghoul> ZOMBIE;
    static StandInLauncher launcher;

    static class Ghoul extends Monster {
        Ghoul(EntityType<Ghoul> type, Level level) { super(type, level); }
    }

    @BeforeAll
    static void boot() {
        launcher = TestHost.start("population");
        SLIME = register("tensura:slime");
        ZOMBIE = register("minecraft:zombie");
        // The player's biome has a common modded monster, so vanilla monsters get only their share.
        Registry.register(launcher.server().registryAccess().registryOrThrow(Registries.BIOME),
                ResourceLocation.parse("zz_test:plains"), new Biome.BiomeBuilder().mobSpawnSettings(
                        new MobSpawnSettings.Builder().addSpawn(MobCategory.MONSTER,
                                new MobSpawnSettings.SpawnerData(SLIME, 100, 1, 3)).build()).build());
    }

    static EntityType<Ghoul> register(String id) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse(id),
                EntityType.Builder.of(Ghoul::new, MobCategory.MONSTER).build(id));
    }

    static ServerPlayer player(String name, int x) {
        ServerPlayer player = launcher.login(name);
        player.setPos(x, 64, 0);
        launcher.tick(1);
        return player;
    }

    /** A natural spawn 10 blocks from the player, as the natural spawner tries it: placement check, then spawn. */
    static Mob natural(EntityType<Ghoul> type, ServerPlayer near) {
        ServerLevel level = near.serverLevel();
        BlockPos pos = new BlockPos(near.getBlockX() + 10, 64, 0);
        boolean placed = NeoForge.EVENT_BUS.post(new MobSpawnEvent.SpawnPlacementCheck(type, level,
                MobSpawnType.NATURAL, pos, true)).getPlacementCheckResult();
        return placed ? type.spawn(level, pos, MobSpawnType.NATURAL) : null;
    }

    @Test
    void naturalSpawnsWaitForTheBudgetToRefill() {
        ServerPlayer player = player("Alex", 0);
        // A new budget starts full at the live count.
        assertNull(natural(SLIME, player));
        // Day refill: 90% of the cap of 60 per 90 seconds, so one slot after 34 ticks.
        launcher.tick(40);
        assertNotNull(natural(SLIME, player));
        assertNull(natural(SLIME, player));
    }

    @Test
    void deathsSpawnersSharesAndSpectators() {
        ServerPlayer player = player("Sam", 5000);
        launcher.tick(40);
        // The vanilla share of a budget of 1 is 0 while the modded monster fits.
        assertNull(natural(ZOMBIE, player));
        Mob first = natural(SLIME, player);
        assertNotNull(first);
        // A player's kill frees no slot; a death by other causes does.
        first.hurt(player.damageSources().playerAttack(player), 1000);
        assertNull(natural(SLIME, player));
        launcher.tick(30);
        Mob second = natural(SLIME, player);
        assertNotNull(second);
        second.hurt(player.damageSources().generic(), 1000);
        assertNotNull(natural(SLIME, player));
        // The finalize check refuses a natural spawn that skipped placement.
        assertNull(SLIME.spawn(player.serverLevel(), player.blockPosition(), MobSpawnType.NATURAL));
        // Spawners spawn even when the budget is full.
        assertNotNull(SLIME.spawn(player.serverLevel(), player.blockPosition(), MobSpawnType.SPAWNER));
        // Spectators have no budget.
        player.setGameMode(GameType.SPECTATOR);
        launcher.tick(1);
        assertNotNull(natural(SLIME, player));
    }
}
