/*
 * Checks the Unique ownership ledger on one launched server. Before that server starts, a player
 * file holding Anti-Skill is written for a random offline UUID, so the ledger must already name
 * that UUID as the owner. The tests share the static launcher and run in @Order sequence, so the
 * second test restarts the server the first one left running. Live learning and forgetting are
 * observed by counting ticks, book reservations by reserve and validBook, and release by the
 * uniqueclaims command run as a given player.
 */
package com.chad.tensurarebalanced.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.TestHost;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.unique.UniqueStorage;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The Unique claim ledger: built from saved players at server start, reconciled live, released by command. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UniqueClaimsTest {
    /**
     * Tensura's Anti-Skill id. The saved offline player file learns this skill, so the ledger must
     * report OFFLINE as its owner.
     */
    private static final ResourceLocation ANTI = ResourceLocation.parse("tensura:anti_skill");
    private static final ResourceLocation CHOSEN = ResourceLocation.parse("zz_test:chosen");
    /**
     * Random on each run, so the saved file's name and the expected owner agree only within one
     * JVM.
     */
    private static final UUID OFFLINE = UUID.randomUUID();
    /**
     * Static fields initialise in declaration order, so this skill is registered before
     * TestHost.start on the next line boots the server.
     */
    private static final Skill CHOSEN_SKILL = SkillAPI.getSkillRegistry().register(CHOSEN,
            () -> new Skill(Skill.SkillType.UNIQUE)).get();
    /**
     * The callback gets the game directory and writes the offline player's file into it; the
     * ledger checks in both tests depend on that file.
     */
    private static final StandInLauncher launcher = TestHost.start("unique_claims", dir -> savedPlayer(dir, OFFLINE));

    /** A player file as the server saves it, with ManasCore's skill storage holding Anti-Skill. */
    private static void savedPlayer(Path dir, UUID id) {
        // The storage is built apart from any entity, only so its learned skills can be serialised
        // with save.
        SkillStorage skills = new SkillStorage(null);
        skills.learnSkill(UniqueSkills.ANTI_SKILL.get());
        CompoundTag storage = new CompoundTag();
        skills.save(storage);
        // The skill storage tag is wrapped in a list under manascore_registry_storage, which sits
        // inside a ManasCoreStorage compound on the player tag.
        ListTag storages = new ListTag();
        storages.add(storage);
        CompoundTag manas = new CompoundTag();
        manas.put("manascore_registry_storage", storages);
        CompoundTag player = new CompoundTag();
        player.putUUID("UUID", id);
        player.put("ManasCoreStorage", manas);
        try {
            // The file is named <uuid>.dat under world/playerdata, the vanilla folder for
            // per-player saves.
            Files.createDirectories(dir.resolve("world/playerdata"));
            NbtIo.writeCompressed(player, dir.resolve("world/playerdata/" + id + ".dat"));
        } catch (Exception error) {
            // An IO failure surfaces during static initialisation, so the class fails before any
            // test runs.
            throw new IllegalStateException(error);
        }
    }

    /**
     * Looks the storage up again on each call, so after a restart it reads from whatever server
     * the launcher currently holds.
     */
    private static UniqueStorage uniques() { return TensuraStorages.getUniqueStorageFrom(launcher.server().overworld()); }

    /**
     * Dispatches a command line as if the player typed it. The source carries the player's level,
     * permission level and name, and each feedback message's plain text is appended to said.
     * Returns the command's result count, and a dispatch the player cannot reach throws
     * CommandSyntaxException.
     */
    private static int run(ServerPlayer player, String line, List<String> said) throws CommandSyntaxException {
        MinecraftServer server = launcher.server();
        return server.getCommands().getDispatcher().execute(line, new CommandSourceStack(m -> said.add(m.getString()),
                player.serverLevel(), player.getPermissionLevel(), player.getScoreboardName(), server, player));
    }

    @Test
    @Order(1)
    void ledgerFollowsSavedAndLiveOwnersAndCommandReleasesBooks() throws Exception {
        MinecraftServer server = launcher.server();
        // Turns on Tensura's truly-unique game rule before any ledger checks in this run.
        server.overworld().getGameRules().getRule(TensuraGameRules.TRULY_UNIQUE).set(true, server);
        // The offline player's saved Anti-Skill is claimed at start.
        assertEquals(OFFLINE, uniques().getOwner(ANTI));
        // An id with a recorded owner is not available.
        assertFalse(UniqueClaims.available(server, ANTI));

        ServerPlayer alex = launcher.login("Alex");
        SkillAPI.getSkillsFrom(alex).learnSkill(CHOSEN_SKILL);
        // Live owners are picked up on a 20-tick cycle. After 19 ticks the learned skill is still
        // unrecorded, and the 20th tick records it.
        launcher.tick(19);
        assertNull(uniques().getOwner(CHOSEN));
        launcher.tick(1);
        assertEquals(alex.getUUID(), uniques().getOwner(CHOSEN));
        // Forgetting clears the owner only at the next cycle, a full 20 ticks later.
        SkillAPI.getSkillsFrom(alex).forgetSkill(CHOSEN, null);
        launcher.tick(20);
        assertNull(uniques().getOwner(CHOSEN));
        assertTrue(UniqueClaims.available(server, CHOSEN));

        // reserve returns a fresh token UUID and records it as the owner; the token is what an
        // unread book holds.
        UUID token = UniqueClaims.reserve(server, CHOSEN);
        assertEquals(token, uniques().getOwner(CHOSEN));
        String line = "uniqueclaims releaseBook zz_test:chosen";
        List<String> said = new ArrayList<>();
        // Before being opped, the player's permission level cannot reach the command. The dispatch
        // fails and the reservation stays valid.
        assertThrows(CommandSyntaxException.class, () -> run(alex, line, said));
        assertTrue(UniqueClaims.validBook(server, CHOSEN, token));
        launcher.op(alex);
        // The first release returns 1 and removes both the book's validity and the owner. A repeat
        // returns 0 because nothing is reserved.
        assertEquals(1, run(alex, line, said));
        assertFalse(UniqueClaims.validBook(server, CHOSEN, token));
        assertNull(uniques().getOwner(CHOSEN));
        assertEquals(0, run(alex, line, said));
        // One feedback line for each dispatch that ran, in order; the refused dispatch added
        // nothing.
        assertEquals(List.of("Released the unread-book reservation for zz_test:chosen. Its old book can no longer be redeemed.",
                "No unread-book reservation exists for zz_test:chosen. Learned skills are unchanged."), said);
    }

    @Test
    @Order(2)
    void ledgerOutlivesARestartAndAnUnreadablePlayerFileStopsTheStart() throws Exception {
        MinecraftServer server = launcher.server();
        UUID token = UniqueClaims.reserve(server, CHOSEN);
        launcher.stopServer();
        // server is reassigned because validBook must be asked of the newly started server.
        server = launcher.startServer();
        // Tensura's storage starts empty; the saved ledger puts the book's reservation and the owner back.
        assertTrue(UniqueClaims.validBook(server, CHOSEN, token));
        assertEquals(token, uniques().getOwner(CHOSEN));
        // The offline Anti-Skill owner also comes back after the restart.
        assertEquals(OFFLINE, uniques().getOwner(ANTI));

        launcher.stopServer();
        // A .dat file whose content is not NBT makes the start-up scan of player files fail, so
        // startServer throws instead of returning a server.
        Files.writeString(TestHost.gameDir.resolve("world/playerdata/broken.dat"), "not nbt");
        IllegalStateException error = assertThrows(IllegalStateException.class, launcher::startServer);
        // Only the message prefix is fixed. The second argument prints the full message if the
        // check fails.
        assertTrue(error.getMessage().startsWith("Cannot establish offline Unique ownership"), error.getMessage());
    }
}
