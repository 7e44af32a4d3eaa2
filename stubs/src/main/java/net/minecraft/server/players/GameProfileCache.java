// Stand-in for Minecraft's GameProfileCache: the profiles of players who have joined, online or not.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private final Map<UUID, GameProfile> byId = new LinkedHashMap<>();

    public synchronized void add(GameProfile profile) { byId.put(profile.getId(), profile); }

    public synchronized Optional<GameProfile> get(UUID id) { return Optional.ofNullable(byId.get(id)); }
}
