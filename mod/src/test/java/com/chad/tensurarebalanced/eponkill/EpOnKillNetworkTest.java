package com.chad.tensurarebalanced.eponkill;

import static io.github.manasmods.tensura.registry.attribute.TensuraAttributes.ANALYSIS_DISTANCE;
import static io.github.manasmods.tensura.registry.attribute.TensuraAttributes.ANALYSIS_LEVEL;
import static io.github.manasmods.tensura.registry.attribute.TensuraAttributes.MAX_AURA;
import static io.github.manasmods.tensura.registry.attribute.TensuraAttributes.MAX_MAGICULE;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/**
 * The EP-on-kill HUD's exchange: the client asks about a target, the server answers. The stand-in host does not
 * apply the GainDryRun recording mixin, so Tensura's gain lands for real and the recorded estimate is not asserted.
 */
class EpOnKillNetworkTest {
    static final class Ogre extends Monster {
        Ogre(EntityType<Ogre> type, Level level) { super(type, level); }
    }

    /** A mob type as another mod registers it. */
    private static final EntityType<Ogre> OGRE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("testmobs", "ogre"), new EntityType<>(Ogre::new, MobCategory.MONSTER, 1, 2));

    private static List<CustomPacketPayload> ask(StandInLauncher launcher, ServerPlayer player, int... ids) {
        List<CustomPacketPayload> got = launcher.received(player);
        got.clear();
        for (int id : ids) PacketDistributor.sendToServer(new EpOnKillRequest(id));
        return List.copyOf(got);
    }

    private static void set(LivingEntity entity, Holder<Attribute> attribute, double value) {
        entity.getAttribute(attribute).setBaseValue(value);
    }

    @Test
    void answersHidesAndRateLimits() {
        StandInLauncher launcher = TestHost.start("eponkill");
        ServerPlayer player = launcher.login("Analyst");
        set(player, ANALYSIS_LEVEL, 1);
        set(player, ANALYSIS_DISTANCE, 8);
        set(player, MAX_AURA, 1000);
        Ogre ogre = OGRE.create(player.level());
        ogre.setPos(player.getX() + 20, player.getY(), player.getZ());
        set(ogre, MAX_AURA, 500);
        set(ogre, MAX_MAGICULE, 500);
        player.serverLevel().addFreshEntity(ogre);
        int id = ogre.getId();

        List<CustomPacketPayload> got = ask(launcher, player, id);
        EpOnKillResponse answer = (EpOnKillResponse) got.getFirst();
        assertEquals(List.of(id, false), List.of(answer.entityId(), answer.hidden()), got.toString());

        // More than 1 + 0.5 per whole analysis level times the player's max EP is hidden, sent as 0 EP.
        launcher.tick(1);
        set(player, MAX_AURA, 1000);
        set(player, MAX_MAGICULE, 0);
        set(ogre, MAX_MAGICULE, 1300);
        set(player, ANALYSIS_LEVEL, 1.9);
        assertEquals(List.of(new EpOnKillResponse(id, true, 0)), ask(launcher, player, id));
        set(player, ANALYSIS_LEVEL, 2);
        assertEquals(false, ((EpOnKillResponse) ask(launcher, player, id).getFirst()).hidden());

        // Below analysis level 1, or beyond analysis distance + 16 of the eyes, nothing is answered.
        launcher.tick(1);
        set(player, ANALYSIS_LEVEL, 0.5);
        assertEquals(List.of(), ask(launcher, player, id));
        set(player, ANALYSIS_LEVEL, 1);
        ogre.setPos(player.getX() + 26, player.getY(), player.getZ());
        assertEquals(List.of(), ask(launcher, player, id));

        // Four requests a tick, counted before the lookup: unknown ids use up the budget too.
        launcher.tick(1);
        ogre.setPos(player.getX() + 5, player.getY(), player.getZ());
        set(ogre, MAX_MAGICULE, 0);
        assertEquals(List.of(), ask(launcher, player, -1, -2, -3, -4, id));
        launcher.tick(1);
        assertEquals(1, ask(launcher, player, id).size());
    }
}
