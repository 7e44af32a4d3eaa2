package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.ServerRules;
import com.chad.tensurarebalanced.skillnumbers.net.ConfigSnapshotPayload;
import com.chad.tensurarebalanced.skillnumbers.net.PlayerValuesRequest;
import com.chad.tensurarebalanced.skillnumbers.net.PlayerValuesResponse;
import com.chad.tensurarebalanced.skillnumbers.obtain.RaceGrantScan;
import com.chad.tensurarebalanced.skillnumbers.obtain.ResistanceObtain;

import io.github.manasmods.manascore.config.api.ManasConfig;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's view of the resolved configs, and the only thing allowed to change which one it has.
 *
 * On a join the server's config files are pushed here and loaded in place of the local ones; on
 * leaving, the local files are read again. Every change bumps a version, and {@link SkillNumbers}
 * drops its cached numbers.
 */
public final class SkillNumbersClient {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/SkillNumbers");
    /** Minimum ticks between two sent value requests. */
    private static final int VALUE_REFRESH_TICKS = 40;

    private SkillNumbersClient() {
    }

    /**
     * Only LOCAL gets the "may differ" note from sourceLabel; SINGLEPLAYER and SERVER get none.
     */
    public enum Source {
        /** This machine's own config files. */
        LOCAL,
        /** An integrated server running in this process. */
        SINGLEPLAYER,
        /** A remote server pushed its config. */
        SERVER
    }

    /**
     * Only receiveSnapshot sets SERVER, and onLeave always puts it back to LOCAL.
     */
    private static volatile Source source = Source.LOCAL;
    /** Bumped every time something the resolved numbers depend on changes. */
    private static volatile long snapshotVersion = 0L;
    /** key -> current value. Empty until the server has answered. */
    private static volatile Map<String, Double> playerValues = Map.of();
    /** The game tick of the last ask that actually went out. */
    private static long lastValueRequestTick = Long.MIN_VALUE;
    /** Ticks left in the current asking window. */
    private static volatile int valuesAskTicks = 0;
    /**
     * A join or snapshot allows up to 200 client ticks of attempts before per-player values are
     * given up on.
     */
    private static final int VALUE_ASK_WINDOW_TICKS = 200;

    public static long snapshotVersion() {
        return snapshotVersion;
    }

    public static Source source() {
        return source;
    }

    /** The note shown next to a resolved number, or {@code null} when it did not come from the local config alone. */
    public static String sourceLabel() {
        if (!SkillNumbersConfig.flag(SkillNumbersConfig.LABEL_UNSYNCED_NUMBERS, true)) return null;
        return source == Source.LOCAL
                ? "Read from your local config; this server did not send its own, so they may differ."
                : null;
    }

    /** The note for the conversion and Anti-Skill rules, which the server sends separately. */
    public static String rulesLabel() {
        if (!SkillNumbersConfig.flag(SkillNumbersConfig.LABEL_UNSYNCED_NUMBERS, true)) return null;
        // LOCAL reuses the general note, so the two notes never differ for that source.
        if (source == Source.LOCAL) return sourceLabel();
        if (source == Source.SERVER && !ServerRules.sent()) {
            return "Conversion and Anti-Skill rules read from your local config; this server did not send its own.";
        }
        return null;
    }

    /** This player's current shown value, or null when the server sent none. */
    public static Double playerValue(String key) {
        return playerValues.get(key);
    }

    /** Apply the server's snapshot: its config files and its resolved values. */
    public static void receiveSnapshot(ConfigSnapshotPayload payload) {
        if (!SkillNumbersConfig.flag(SkillNumbersConfig.SERVER_CONFIG_SYNC, true)) return;

        int applied = 0;
        for (Map.Entry<String, String> entry : payload.files().entrySet()) {
            ManasConfig config = ConfigValues.manasConfig(entry.getKey());
            // Aliases this client does not know are skipped and do not count as applied.
            if (config == null) continue;
            try {
                config.loadFromString(entry.getValue());
                applied++;
            } catch (RuntimeException e) {
                // Keep the local file for this one config.
                LOG.warn("Skill Numbers: could not apply the server's {} config, keeping the local one", entry.getKey());
            }
        }
        // Overrides are applied even when no file loaded, so server values can be in use while the
        // source stays LOCAL or SINGLEPLAYER.
        ConfigValues.overrideNcfg(payload.values());
        // Only a file that actually loaded makes the server the source; otherwise the previous
        // source stands.
        source = applied > 0 ? Source.SERVER : source;
        snapshotVersion++;
        SkillNumbers.invalidate();
        ResistanceObtain.invalidate();
        // Reopens the asking window so per-player values are asked for again under the new config.
        valuesAskTicks = VALUE_ASK_WINDOW_TICKS;
        LOG.info("Skill Numbers: applied {} of {} config file(s) and {} value(s) from the server",
                applied, payload.files().size(), payload.values().size());
    }

    /** Per-player values arrive on their own, because they change long after a join. */
    public static void receiveValues(PlayerValuesResponse response) {
        // Logs only the first non-empty arrival, not every refresh.
        if (playerValues.isEmpty() && !response.values().isEmpty()) {
            LOG.info("Skill Numbers: the server's per-player values arrived ({} value(s))", response.values().size());
        }
        // Replaced whole, not merged: a key missing from a later response disappears, and an empty
        // response clears them all.
        playerValues = response.values();
        snapshotVersion++;
        SkillNumbers.invalidate();
    }

    /** Local unless the server has already sent its snapshot, or the world runs in this process. */
    public static void onJoin() {
        Minecraft minecraft = Minecraft.getInstance();
        // A snapshot that already arrived keeps the server as the source.
        if (source != Source.SERVER) {
            source = minecraft.hasSingleplayerServer() ? Source.SINGLEPLAYER : Source.LOCAL;
        }
        snapshotVersion++;
        SkillNumbers.invalidate();
        ResistanceObtain.invalidate();
        valuesAskTicks = VALUE_ASK_WINDOW_TICKS;
    }

    /**
     * Files are only replaced by loadFromString, and only that sets SERVER, so no other source has
     * files to re-read.
     */
    public static void onLeave() {
        // Puts the server's edits away. Only re-reads files when a server had replaced them.
        if (source == Source.SERVER) {
            int reread = 0;
            for (String alias : ConfigValues.syncedCfgAliases()) {
                ManasConfig config = ConfigValues.manasConfig(alias);
                if (config == null) continue;
                try {
                    config.load();
                    reread++;
                } catch (RuntimeException e) {
                    LOG.warn("Skill Numbers: could not re-read the local {} config after leaving the server", alias);
                }
            }
            LOG.info("Skill Numbers: re-read {} local config file(s) on leaving the server", reread);
        }
        // A server's answers must not follow the player into the next world.
        ConfigValues.clearNcfgOverrides();
        playerValues = Map.of();
        valuesAskTicks = 0;
        // Reset so the next world's first request is not held off by a tick from the old world's
        // clock.
        lastValueRequestTick = Long.MIN_VALUE;
        source = Source.LOCAL;
        // Bumped after source and overrides are cleared, so rebuilt numbers read local values.
        snapshotVersion++;
        SkillNumbers.invalidate();
        ResistanceObtain.invalidate();
    }

    public static void requestPlayerValues() {
        sendValueRequest();
    }

    /**
     * Ask over a channel the server registered, or not at all. Returns false when the request cannot
     * be sent yet, true when it was sent or a recent one still stands.
     */
    private static boolean sendValueRequest() {
        // A false return lets clientTick count the window down, so a disabled feature just lets it
        // run out.
        if (!SkillNumbersConfig.flag(SkillNumbersConfig.PER_PLAYER_VALUES, true)) return false;
        if (!SkillNumbersConfig.enabled()) return false;

        Minecraft minecraft = Minecraft.getInstance();
        ClientPacketListener connection = minecraft.getConnection();
        // A server without this channel never gets a request, and the window expires after 200
        // ticks.
        if (connection == null || minecraft.level == null
                || !connection.hasChannel(PlayerValuesRequest.TYPE)) return false;

        // Example: last ask at tick 100, now 130 holds off and now 140 sends. A clock that went
        // back below the last tick always sends.
        long now = minecraft.level.getGameTime();
        // A request sent shortly before holds off re-asking.
        if (lastValueRequestTick != Long.MIN_VALUE
                && now - lastValueRequestTick < VALUE_REFRESH_TICKS
                && now >= lastValueRequestTick) return true;

        // Recorded before the send, so the throttle counts from this tick.
        lastValueRequestTick = now;
        PacketDistributor.sendToServer(new PlayerValuesRequest());
        return true;
    }

    public static void clientTick() {
        Minecraft minecraft = Minecraft.getInstance();
        // Outside a world the asking window does not count down.
        if (minecraft.player == null || minecraft.level == null) return;

        if (valuesAskTicks > 0) {
            // Sent or held off ends the window; a request that cannot go out yet uses up one tick.
            valuesAskTicks = sendValueRequest() ? 0 : valuesAskTicks - 1;
        }

        // The scan runs in 2 ms slices each tick until ready; the screen check matches any class
        // whose simple name contains "Reincarnation".
        if (!RaceGrantScan.ready() && SkillNumbersConfig.enabled()
                && SkillNumbersConfig.flag(SkillNumbersConfig.OBTAIN_SECTION, true)) {
            // Wait while a reincarnation screen is open, unless the scan is wanted now.
            if (minecraft.screen != null && !RaceGrantScan.wanted()
                    && minecraft.screen.getClass().getSimpleName().contains("Reincarnation")) return;
            RaceGrantScan.step(minecraft.player, RACE_SCAN_SLICE_NANOS);
        }
    }

    /** Time the race scan may take each tick: 2 ms. */
    private static final long RACE_SCAN_SLICE_NANOS = 2_000_000L;
}
