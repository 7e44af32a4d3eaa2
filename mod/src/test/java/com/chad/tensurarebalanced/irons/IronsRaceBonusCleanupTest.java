/*
 * Checks a cleanup that runs on a character's first login. The permanent modifier under the
 * ascension id is removed from an Iron's Spellbooks attribute, while the mod's own modifier on
 * that attribute stays. A second login brings back the first player's persistent data, and there
 * the ascension modifier survives. So the cleanup is spent once per character, through that saved
 * data.
 */
package com.chad.tensurarebalanced.irons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** Started by RebalanceAscension: a character's first login strips Ascension's race bonuses from Iron's attributes. */
class IronsRaceBonusCleanupTest {
    static final ResourceLocation FLAT = ResourceLocation.parse("ascension:is_race_flat");
    static final ResourceLocation OWN = ResourceLocation.parse("irons_spellbooks:armor_bonus");

    /**
     * Adds both modifiers as permanent ones, FLAT with +10 and OWN with +5, to the same attribute,
     * so the asserts can tell a targeted removal from a full reset.
     */
    static void bonuses(ServerPlayer player, Holder<Attribute> power) {
        AttributeInstance instance = player.getAttribute(power);
        instance.addPermanentModifier(new AttributeModifier(FLAT, 10, AttributeModifier.Operation.ADD_VALUE));
        instance.addPermanentModifier(new AttributeModifier(OWN, 5, AttributeModifier.Operation.ADD_VALUE));
    }

    @Test
    void firstLoginOfACharacterStripsTheRaceBonusesOnce() {
        // Both the mod-id property and the spell_power attribute (default 1, range 0 to 10) are
        // set up before TestHost.start runs.
        System.setProperty(StandInLauncher.EXTRA_MODS, "ascension,irons_spellbooks");
        Holder<Attribute> power = BuiltInRegistries.ATTRIBUTE.wrapAsHolder(Registry.register(BuiltInRegistries.ATTRIBUTE,
                ResourceLocation.parse("irons_spellbooks:spell_power"), new RangedAttribute("spell_power", 1, 0, 10)));
        StandInLauncher launcher = TestHost.start("irons-cleanup");
        ServerPlayer first = launcher.login("Alex", player -> bonuses(player, power));
        assertFalse(first.getAttribute(power).hasModifier(FLAT));
        assertTrue(first.getAttribute(power).hasModifier(OWN));

        // The same character again, its saved data (the spent flag) with it: nothing is stripped.
        CompoundTag saved = first.getPersistentData().copy();
        launcher.logout(first);
        // The deep copy is a snapshot taken before logout. Merging it in the login callback,
        // before the bonuses are added, hands the new player the first character's spent flag.
        ServerPlayer again = launcher.login("Alex", player -> {
            player.getPersistentData().merge(saved);
            bonuses(player, power);
        });
        assertTrue(again.getAttribute(power).hasModifier(FLAT));
    }
}
