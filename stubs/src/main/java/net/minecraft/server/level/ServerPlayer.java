// Stand-in for Minecraft's ServerPlayer: a player on the server, without a network connection; the messages it
// is sent are kept.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final List<Component> receivedMessages = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        // Each player gets its connection at construction here; in Minecraft the player list
        // attaches it when the player joins.
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    /**
     * Not a Minecraft constructor: each call builds a profile named Player with a new random UUID.
     */
    public ServerPlayer(ServerLevel level) {
        this(level.getServer(), level, new GameProfile(UUID.randomUUID(), "Player"));
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public MinecraftServer getServer() { return server; }

    public ServerStatsCounter getStats() { return stats; }

    public void awardStat(Stat<?> stat, int amount) { stats.increment(this, stat, amount); }

    public void awardStat(ResourceLocation stat) { awardStat(Stats.CUSTOM.get(stat), 1); }

    /** Vanilla's game-mode change with NeoForge's hook; abilities follow the new mode. */
    public boolean setGameMode(GameType mode) {
        PlayerEvent.PlayerChangeGameModeEvent event = new PlayerEvent.PlayerChangeGameModeEvent(this, gameMode, mode);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return false;
        if (event.getNewGameMode() == gameMode) return false;
        gameMode = event.getNewGameMode();
        gameMode.updatePlayerAbilities(getAbilities());
        onUpdateAbilities();
        return true;
    }

    public GameType getGameMode() { return gameMode; }

    @Override
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    public int getPermissionLevel() { return server.getProfilePermissions(getGameProfile()); }

    @Override
    public boolean hasPermissions(int level) { return getPermissionLevel() >= level; }

    @Override
    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    /**
     * Only stores the message and ignores overlay, where Minecraft sends it to the client for chat
     * or the action bar.
     */
    public void sendSystemMessage(Component message, boolean overlay) { receivedMessages.add(message); }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    /** The stand-in's client screen: every chat and action-bar message this player was sent. */
    public List<Component> getReceivedMessages() { return receivedMessages; }
}
