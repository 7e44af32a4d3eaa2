/*
 * Pushes the server's Skill Numbers config to each player at login, and answers client requests
 * for that player's attribute, Soul Energy and game rule values. register sets up three payloads
 * on one optional channel. The two server-to-client payloads go to the client receiver, and the
 * client-to-server request is handled here. onLogin sends what snapshot() builds: raw config file
 * text per synced alias, plus numeric keys, lists and server rule overrides. handleValuesRequest
 * limits each player to a configured number of answers per game tick using REQUESTS_THIS_TICK,
 * then replies with a freshly read value map.
 */
package com.chad.tensurarebalanced.skillnumbers.net;

import com.chad.tensurarebalanced.client.skillnumbers.SkillNumbersClient;
import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.progression.SoulEnergyAccess;
import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.ServerRules;

import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SkillNumbersNetwork {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/SkillNumbers");
    /**
     * Used as the registrar version in register, so it is the version all three payloads are
     * registered under.
     */
    private static final String VERSION = "1";

    // The player attributes sent to the client, by key.
    public static final Map<String, Holder<Attribute>> PLAYER_ATTRIBUTES = Map.ofEntries(
            Map.entry("magic_cost", TensuraAttributes.MAGIC_COST_MULTIPLIER),
            Map.entry("law_degradation", TensuraAttributes.LAW_DEGRADATION),
            Map.entry("resistance_degradation", TensuraAttributes.RESISTANCE_DEGRADATION),
            Map.entry("flame_boost", TensuraAttributes.FLAME_BOOST),
            Map.entry("water_boost", TensuraAttributes.WATER_BOOST),
            Map.entry("wind_boost", TensuraAttributes.WIND_BOOST),
            Map.entry("earth_boost", TensuraAttributes.EARTH_BOOST),
            Map.entry("light_boost", TensuraAttributes.LIGHT_BOOST),
            Map.entry("darkness_boost", TensuraAttributes.DARKNESS_BOOST),
            Map.entry("space_boost", TensuraAttributes.SPACE_BOOST),
            Map.entry("gravity_boost", TensuraAttributes.GRAVITY_BOOST),
            Map.entry("lightning_boost", TensuraAttributes.LIGHTNING_BOOST),
            Map.entry("sound_boost", TensuraAttributes.SOUND_BOOST));

    // Keys of the game rule values, sent in the same reply as the attributes.
    public static final String GAMERULE_MP_SKILL_COST = "gamerule.mpSkillCost";
    public static final String GAMERULE_RIMURU_MODE = "gamerule.rimuruMode";

    private SkillNumbersNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Optional registration lets clients without these payloads still connect, which is why
        // both onLogin and handleValuesRequest check hasChannel before sending anything.
        PayloadRegistrar registrar = event.registrar(VERSION).optional();
        registrar.playToClient(ConfigSnapshotPayload.TYPE, ConfigSnapshotPayload.STREAM_CODEC,
                (payload, context) -> SkillNumbersClient.receiveSnapshot(payload));
        registrar.playToClient(PlayerValuesResponse.TYPE, PlayerValuesResponse.STREAM_CODEC,
                (payload, context) -> SkillNumbersClient.receiveValues(payload));
        registrar.playToServer(PlayerValuesRequest.TYPE, PlayerValuesRequest.STREAM_CODEC,
                (payload, context) -> handleValuesRequest(payload, context));
    }

    // -- Sending the config --------------------------------------------------------------------

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Sync defaults to on when the flag is unset, and nothing is sent at all unless the whole
        // feature is enabled.
        if (!SkillNumbersConfig.flag(SkillNumbersConfig.SERVER_CONFIG_SYNC, true)
                || !SkillNumbersConfig.enabled()) {
            return;
        }
        // The payload is registered optional; a client that never declared it is skipped.
        if (!player.connection.hasChannel(ConfigSnapshotPayload.TYPE)) {
            return;
        }
        try {
            // Built fresh at each login, so a player gets the file contents as they are at that
            // moment, not as they were at server start.
            ConfigSnapshotPayload payload = snapshot();
            PacketDistributor.sendToPlayer(player, payload);
            LOG.debug("Skill Numbers: sent {} config file(s) and {} value(s) to {}",
                    payload.files().size(), payload.values().size(), player.getName().getString());
        } catch (RuntimeException e) {
            // A failed snapshot must not abort the login; the client's own numbers are the fallback.
            LOG.warn("Skill Numbers: could not build the config snapshot; {} will use their own numbers",
                    player.getName().getString(), e);
        }
    }

    /** What this server would push to a player now. */
    public static ConfigSnapshotPayload snapshot() {
        // Maps each alias to the whole UTF-8 text of its config file, so the client gets file
        // contents to apply rather than parsed values.
        Map<String, String> files = new LinkedHashMap<>();
        for (String alias : ConfigValues.syncedCfgAliases()) {
            ManasConfig config = ConfigValues.manasConfig(alias);
            // An alias with no ManasConfig behind it is skipped without a log line.
            if (config == null) {
                continue;
            }
            Path path = null;
            try {
                path = config.getConfigPath();
                // A missing path or something that is not a regular file is skipped, leaving that
                // alias out so the client keeps its own file.
                if (path == null || !Files.isRegularFile(path)) {
                    continue;
                }
                // Files.readString throws on unreadable files and on bytes that are not valid
                // UTF-8; either way the catch below drops only this alias.
                files.put(alias, Files.readString(path, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The client then uses its own file.
                LOG.warn("Skill Numbers: could not read the server's {} config, clients will use their own", alias);
            }
        }
        Map<String, Double> values = new LinkedHashMap<>();
        for (String key : ConfigValues.syncedNcfgKeys()) {
            // A null local value is left out, so the client sees the key as absent rather than as
            // zero.
            Double value = ConfigValues.ncfgLocal(key);
            if (value != null) {
                values.put(key, value);
            }
        }
        for (String key : ConfigValues.syncedNcfgLists()) {
            // Lists are flattened into the same string-to-double map by ConfigValues.putList, so
            // one payload field carries both scalars and lists.
            ConfigValues.putList(values, key, ConfigValues.ncfgLocalList(key));
        }
        // The server's rule overrides go along too.
        ServerRules.export(values);
        // Unmodifiable copies, so the payload cannot change after it has been built.
        return new ConfigSnapshotPayload(Map.copyOf(files), Map.copyOf(values));
    }

    // -- Answering the value request -----------------------------------------------------------

    // Per player: {game time of the current tick, requests answered in it}.
    private static final Map<ServerPlayer, long[]> REQUESTS_THIS_TICK = new WeakHashMap<>();

    private static void handleValuesRequest(PlayerValuesRequest request, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // A client that never declared the response payload gets no reply and costs no work.
        if (!player.connection.hasChannel(PlayerValuesResponse.TYPE)) {
            return;
        }
        // Answer at most a few requests per player per tick, so the work stays bounded
        // server-side whatever the client sends.
        long now = player.serverLevel().getGameTime();
        // Keys are weak, so an entry can go away once its player object is no longer referenced; a
        // new entry starts at this tick with zero answered.
        long[] state = REQUESTS_THIS_TICK.computeIfAbsent(player, p -> new long[]{now, 0});
        // A new game time resets the count. Example with max 4: on tick 100 requests 1 to 4 are
        // answered, the fifth makes the count 5 and is dropped, and on tick 101 counting starts
        // again from zero.
        if (state[0] != now) {
            state[0] = now;
            state[1] = 0;
        }
        // Falls back to 4 when the config gives no number.
        int max = SkillNumbersConfig.number(SkillNumbersConfig.MAX_VALUE_REQUESTS_PER_TICK, 4);
        // The count rises even for dropped requests, and a dropped request gets no reply at all,
        // so the client must not wait on one.
        if (++state[1] > max) {
            return;
        }

        Map<String, Double> values = new LinkedHashMap<>();
        for (Map.Entry<String, Holder<Attribute>> entry : PLAYER_ATTRIBUTES.entrySet()) {
            try {
                AttributeMap attributes = player.getAttributes();
                // An attribute the player's map does not have is left out instead of being sent as
                // a default.
                if (!attributes.hasAttribute(entry.getValue())) {
                    continue;
                }
                // getAttributeValue returns the final value with all modifiers applied, not the
                // base value.
                values.put(entry.getKey(), player.getAttributeValue(entry.getValue()));
            } catch (RuntimeException ignored) {
                // One attribute that fails to read must not lose the others.
            }
        }
        // Soul Energy values only exist with the mysticism mod.
        try {
            // The mod check comes first so SoulEnergyAccess is only touched when mysticism is
            // present; LinkageError is caught as well in case its classes cannot link.
            if (ModList.get().isLoaded("mysticism")) {
                SoulEnergyAccess.addTo(player, values);
            }
        } catch (RuntimeException | LinkageError e) {
            LOG.debug("Skill Numbers: no Soul Energy values for {}", player.getName().getString());
        }
        try {
            GameRules rules = player.serverLevel().getGameRules();
            // The payload carries only doubles, so the integer rule is widened.
            values.put(GAMERULE_MP_SKILL_COST, (double) rules.getInt(TensuraGameRules.MP_SKILL_COST));
            // The boolean rule is sent as 1.0 for true and 0.0 for false.
            values.put(GAMERULE_RIMURU_MODE, rules.getBoolean(TensuraGameRules.RIMURU_MODE) ? 1.0 : 0.0);
        } catch (RuntimeException | LinkageError e) {
            LOG.debug("Skill Numbers: no game rule values for {}", player.getName().getString());
        }
        // The reply goes back through the context of the request it answers.
        context.reply(new PlayerValuesResponse(Map.copyOf(values)));
    }

    // -- Plumbing ------------------------------------------------------------------------------

    /** The Tensura config aliases the server pushes. */
    public static List<String> syncedAliases() {
        return ConfigValues.syncedCfgAliases();
    }
}
