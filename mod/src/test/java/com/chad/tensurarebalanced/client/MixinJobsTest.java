/*
 * On a client host, checks that each client mixin class is listed in a client mixin config named
 * by a mods toml. It then drives the helpers those mixins call: the summary line in front of a
 * skill description, the superseded check between the haki pair, and the EP-on-kill line drawn for
 * analysed entities. Boot registers both skills before the host starts and logs in one player, and
 * the tests share the launcher and that player. The superseded test works on the client player,
 * while the EP test sets attributes on the server player.
 */
package com.chad.tensurarebalanced.client;

import static io.github.manasmods.tensura.registry.attribute.TensuraAttributes.ANALYSIS_DISTANCE;
import static io.github.manasmods.tensura.registry.attribute.TensuraAttributes.ANALYSIS_LEVEL;
import static io.github.manasmods.tensura.registry.attribute.TensuraAttributes.MAX_AURA;
import static io.github.manasmods.tensura.registry.attribute.TensuraAttributes.MAX_MAGICULE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;
import com.chad.tensurarebalanced.client.skillnumbers.SkillNumbersScreens;
import com.chad.tensurarebalanced.supersede.SupersedeRules;
import com.google.gson.JsonParser;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.client.RenderHelper;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client mixins' jobs: each mixin is in the client mixin config that neoforge.mods.toml names (the stand-in
 * host applies none), and each test drives the code the mixin calls, as it calls it.
 */
class MixinJobsTest {
    static final class Ogre extends Monster {
        Ogre(EntityType<Ogre> type, Level level) { super(type, level); }
    }

    /**
     * Registered in the static initializer, so the type exists as soon as the class loads, before
     * boot starts the host.
     */
    static final EntityType<Ogre> OGRE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("testmobs", "ogre"), new EntityType<>(Ogre::new, MobCategory.MONSTER, 1, 2));
    /** The policy's supersede pair, registered as Tensura registers them. */
    static final ResourceLocation HAKI = ResourceLocation.parse("tensura:haki");
    static final ResourceLocation HERO_HAKI = ResourceLocation.parse("tensura:hero_haki");

    static StandInLauncher launcher;
    static ServerPlayer player;

    @BeforeAll
    static void boot() {
        // Both skills go into the registry before start so they can be learned by id in the
        // superseded test.
        SkillAPI.getSkillRegistry().register(HAKI, ManasSkill::new);
        SkillAPI.getSkillRegistry().register(HERO_HAKI, ManasSkill::new);
        launcher = TestHost.start("client-mixins", Dist.CLIENT, dir -> {});
        player = launcher.login("Dev");
    }

    @Test
    void everyClientMixinIsInTheClientConfigsTheModsTomlNames() throws Exception {
        // Every neoforge.mods.toml on the classpath is concatenated, so a config named in any of
        // them counts.
        ClassLoader loader = getClass().getClassLoader();
        String toml = "";
        for (var url : java.util.Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            toml += new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> listed = new ArrayList<>();
        for (String config : List.of("tensura_rebalanced.client.mixins.json", "tensura_rebalanced.client.addons.mixins.json")) {
            // Each config must appear as config = "name" and be readable as a resource; names from
            // its client array are joined to its package field.
            assertTrue(toml.contains("config = \"" + config + "\""), config);
            var json = JsonParser.parseReader(new InputStreamReader(loader.getResourceAsStream(config))).getAsJsonObject();
            json.getAsJsonArray("client").forEach(name -> listed.add(json.get("package").getAsString() + "." + name.getAsString()));
        }
        for (String mixin : List.of("CreativeModeTabsAccess", "SimpleScreenAccessor", "MixinCombinedGuiStats",
                "MixinAbilitySelectionScreenCreativeAvailability", "MixinAbilitySelectionScreenHideResistance",
                "MixinAbilitySelectionScreenNumbers", "MixinAbilitySelectionScreenSuperseded",
                "MixinOverlayHandlerEpOnKill", "MixinSubAbilityModeSelectionScreenNumbers")) {
            String name = "com.chad.tensurarebalanced.mixin.client." + mixin;
            // Loading with initialize false checks that the class exists without running its
            // static code; a missing class throws and fails the test.
            assertTrue(listed.contains(name) && Class.forName(name, false, loader) != null, name);
        }
    }

    @Test
    void skillMenuDescriptionStartsWithTheSummaryLine() {
        // A known skill gets its summary line plus a newline in front of the description, and the
        // result is styled AQUA. An id with no summary, such as minecraft:stone, gets back an
        // equal component.
        MutableComponent described = SkillNumbersScreens.withSummary(Component.literal("Resists magic."),
                ResourceLocation.parse("tensura:magic_resistance"));
        assertEquals("Lowers magic damage taken\nResists magic.", described.getString());
        assertEquals(Integer.valueOf(ChatFormatting.AQUA.getColor()), described.getStyle().getColor());
        MutableComponent plain = Component.literal("Stone.");
        assertEquals(plain, SkillNumbersScreens.withSummary(plain, ResourceLocation.parse("minecraft:stone")));
    }

    @Test
    void aSkillWithALiveSuccessorIsSuperseded() {
        Minecraft client = launcher.client();
        // Haki alone is not superseded; once hero haki is learned, haki is and hero haki is not.
        // Setting hero haki's mastery to -1 ends that, so a successor with negative mastery does
        // not count as live.
        SkillAPI.getSkillsFrom(client.player).learnSkill(SkillAPI.getSkillRegistry().get(HAKI));
        assertEquals(false, SupersedeRules.isSuperseded(client.player, HAKI));
        SkillAPI.getSkillsFrom(client.player).learnSkill(SkillAPI.getSkillRegistry().get(HERO_HAKI));
        assertEquals(List.of(true, false), List.of(SupersedeRules.isSuperseded(client.player, HAKI),
                SupersedeRules.isSuperseded(client.player, HERO_HAKI)));
        SkillAPI.getSkillsFrom(client.player).getSkill(HERO_HAKI).orElseThrow().setMastery(-1);
        assertEquals(false, SupersedeRules.isSuperseded(client.player, HAKI));
    }

    private static String epLine(LivingEntity analyzed, int color) {
        // Builds the EP line as the screen would, draws it through EpOnKillClient at (10, 51), and
        // returns the last text drawn, which is the kill line added after it.
        GuiGraphics graphics = new GuiGraphics();
        Component line = Component.literal("EP: " + RenderHelper.getShortenedNumber(EnergyHelper.getMaxEP(analyzed)).getString());
        EpOnKillClient.drawLine(graphics, Minecraft.getInstance().font, analyzed, line, color, 10, 51);
        return graphics.drawnText().getLast();
    }

    @Test
    void epOnKillLineShowsTheServersAnswerOrWhyNot() {
        // Analysis level, distance and aura are set on the server player, and the ogre gets 500
        // max magicule before joining the server level.
        player.getAttribute(ANALYSIS_LEVEL).setBaseValue(1);
        player.getAttribute(ANALYSIS_DISTANCE).setBaseValue(8);
        player.getAttribute(MAX_AURA).setBaseValue(1000);
        Ogre ogre = OGRE.create(player.level());
        ogre.getAttribute(MAX_MAGICULE).setBaseValue(500);
        player.serverLevel().addFreshEntity(ogre);
        // Created but never added to a level, so the server has no answer for it.
        Ogre unknown = OGRE.create(player.level());
        Minecraft client = launcher.client();
        // Own entity; the server's answer; red EP text is masked; an entity the server does not know stays waiting.
        assertEquals(List.of("Ep On Kill: -", "Ep On Kill: 0", "Ep On Kill: ???", "Ep On Kill: ..."), List.of(
                epLine(client.player, 0xFFFFFF), epLine(ogre, 0xFFFFFF), epLine(ogre, 0xFF5555), epLine(unknown, 0xFFFFFF)));
        // No connection to ask over.
        var local = client.player;
        // Removing the client player leaves no connection, and the line shows a bare question
        // mark; the player is restored for the other tests.
        client.player = null;
        assertEquals("Ep On Kill: ?", epLine(ogre, 0xFFFFFF));
        client.player = local;
    }
}
