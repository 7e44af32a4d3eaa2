package com.chad.tensurarebalanced.defence;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurarebalanced.TestHost;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/**
 * BP4-1: an awakened player's Resistance becomes its Nullification a tick after it is learned, and once per character
 * after login. The stand-in host applies no mixins: this Resistance knows its Nullification form itself, as the
 * ResistSkill accessor mixin makes every Tensura Resistance do. Without it (DefenceQuery.nullificationFormOf null),
 * nothing is ever queued or converted.
 */
class PostAwakeningConversionTest {
    static final class FormedResistance extends ResistSkill implements NullificationFormAccess {
        private final Supplier<ResistSkill> form;

        FormedResistance(Supplier<ResistSkill> form) {
            super(ResistType.RESISTANCE, 0, form);
            this.form = form;
        }

        @Override
        public ManasSkill tensuraRebalanced$nullificationForm() { return form.get(); }
    }

    static Supplier<ResistSkill> register(String name, Supplier<ResistSkill> skill) {
        return SkillAPI.getSkillRegistry().register(ResourceLocation.parse("zz_test:" + name), skill);
    }

    static final Supplier<ResistSkill> HEAT_NULL = register("heat_nullification",
            () -> new ResistSkill(ResistSkill.ResistType.NULLIFICATION, 2000, null));
    static final Supplier<ResistSkill> HEAT = register("heat_resistance", () -> new FormedResistance(HEAT_NULL));
    static final Supplier<ResistSkill> COLD_NULL = register("cold_nullification",
            () -> new ResistSkill(ResistSkill.ResistType.NULLIFICATION, 3000, null));
    static final Supplier<ResistSkill> COLD = register("cold_resistance", () -> new FormedResistance(COLD_NULL));

    static ServerPlayer login(StandInLauncher launcher, String name, boolean awakened, CompoundTag persisted) {
        return launcher.login(name, player -> {
            TensuraStorages.getExistenceFrom(player).setTrueDemonLord(awakened);
            player.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(10000);
            SkillAPI.getSkillsFrom(player).updateSkill(HEAT.get().createDefaultInstance(), false);
            player.getPersistentData().merge(persisted);
        });
    }

    static List<Object> state(ServerPlayer player) {
        var skills = SkillAPI.getSkillsFrom(player);
        return List.of(skills.getSkill(HEAT.get()).isPresent(), skills.getSkill(HEAT_NULL.get()).map(i -> i.isToggled()).orElse(false),
                skills.getSkill(COLD.get()).isPresent(), skills.getSkill(COLD_NULL.get()).isPresent(),
                player.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue());
    }

    @Test
    void unlockQueuesTickConvertsAndLoginCatchesUpOnce() {
        StandInLauncher launcher = TestHost.start("postawakening");
        ServerPlayer hero = login(launcher, "Hero", true, new CompoundTag());
        // The login catch-up runs 40 ticks after the login, on the 41st.
        launcher.tick(40);
        assertEquals(List.of(true, false, false, false, 10000.0), state(hero));
        launcher.tick(1);
        assertEquals(List.of(false, true, false, false, 8000.0), state(hero));
        // A Resistance learned live is converted on the next server tick.
        SkillAPI.getSkillsFrom(hero).learnSkill(COLD.get());
        assertEquals(List.of(false, true, true, false, 8000.0), state(hero));
        launcher.tick(1);
        assertEquals(List.of(false, true, false, true, 5000.0), state(hero));
        assertEquals(List.of("Converted 1 Resistance(s) to Nullification: zz_test.skill.heat_nullification (cost: 2000 max Magicules).",
                "zz_test.skill.cold_resistance became zz_test.skill.cold_nullification (cost: 3000 max Magicules)."),
                hero.getReceivedMessages().stream().map(Component::getString).toList());

        // The same character logging in again has had its catch-up; an unawakened one is not converted at all.
        launcher.logout(hero);
        hero = login(launcher, "Hero", true, hero.getPersistentData());
        ServerPlayer novice = login(launcher, "Novice", false, new CompoundTag());
        SkillAPI.getSkillsFrom(novice).learnSkill(COLD.get());
        launcher.tick(45);
        assertEquals(List.of(true, false, false, false, 10000.0), state(hero));
        assertEquals(List.of(true, false, true, false, 10000.0), state(novice));

        // A character that leaves before its catch-up runs still has it at the next login.
        ServerPlayer quick = login(launcher, "Quick", true, new CompoundTag());
        launcher.logout(quick);
        launcher.tick(41);
        quick = login(launcher, "Quick", true, quick.getPersistentData());
        launcher.tick(41);
        assertEquals(List.of(false, true, false, false, 8000.0), state(quick));
    }
}
