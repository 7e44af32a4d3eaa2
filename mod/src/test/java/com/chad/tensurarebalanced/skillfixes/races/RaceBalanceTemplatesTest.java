package com.chad.tensurarebalanced.skillfixes.races;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.template.DefaultRace;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * A saved race body listed in the policy's previousRaceBodies (the test policy: zz_test:ogre_body was 10 extra health)
 * is moved to the current template (40 health = +20) on login; raised custom values and other races stay.
 */
class RaceBalanceTemplatesTest {
    static Supplier<DefaultRace> register(String name) {
        return RaceAPI.getRaceRegistry().register(ResourceLocation.parse("zz_test:" + name), () -> new DefaultRace(40, 5));
    }

    static List<Double> body(StandInLauncher launcher, String name, DefaultRace race, double health, double attack) {
        ServerPlayer player = launcher.login(name, p -> {
            RaceAPI.getRaceFrom(p).setRace(race);
            ResourceLocation id = race.getRegistryName();
            p.getAttribute(Attributes.MAX_HEALTH).addPermanentModifier(new AttributeModifier(id, health, AttributeModifier.Operation.ADD_VALUE));
            p.getAttribute(Attributes.ATTACK_DAMAGE).addPermanentModifier(new AttributeModifier(id, attack, AttributeModifier.Operation.ADD_VALUE));
        });
        return List.of(player.getMaxHealth() + 0.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Test
    void listedRaceBodiesMoveToTheCurrentTemplateOnLogin() {
        Supplier<DefaultRace> ogre = register("ogre_body"), elf = register("elf_body");
        StandInLauncher launcher = TestHost.start("racebodies");
        // Health moves from the old default to the new one; the attack entry is null in the policy and is kept.
        assertEquals(List.of(40.0, 5.0), body(launcher, "Ogre", ogre.get(), 10, 3));
        assertEquals(List.of(45.0, 5.0), body(launcher, "Brute", ogre.get(), 25, 3));
        assertEquals(List.of(30.0, 5.0), body(launcher, "Elf", elf.get(), 10, 3));
    }
}
