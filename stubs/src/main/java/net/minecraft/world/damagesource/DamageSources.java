// Stand-in for Minecraft's DamageSources: makes damage sources of the vanilla damage types.
package net.minecraft.world.damagesource;

import java.util.Map;

import com.mojang.serialization.Lifecycle;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    /** Uses the game's damage-type registry when it has entries, else the vanilla types the stand-in knows. */
    public DamageSources(RegistryAccess registries) {
        // Minecraft throws when the damage-type registry is missing; this stub instead falls back
        // to its own vanilla entries, also when the access is null or the registry is empty.
        damageTypes = (registries == null ? java.util.Optional.<Registry<DamageType>>empty()
                : registries.<DamageType>registry(Registries.DAMAGE_TYPE)).filter(registry -> !registry.keySet().isEmpty())
                .orElseGet(DamageSources::vanilla);
    }

    private static Registry<DamageType> vanilla() {
        MappedRegistry<DamageType> registry = new MappedRegistry<>(Registries.DAMAGE_TYPE, Lifecycle.stable());
        for (Map.Entry<ResourceKey<DamageType>, DamageType> entry : DamageTypes.VANILLA.entrySet()) {
            registry.register(entry.getKey().location(), entry.getValue());
        }
        return registry;
    }

    public DamageSource source(ResourceKey<DamageType> key) { return source(key, null, null); }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return source(key, entity, entity); }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(damageTypes.getHolder(key).orElseThrow(), direct, causing);
    }

    /**
     * Minecraft hands back one shared instance here; this stub builds a new one on each call, so
     * Tensura values set on one don't show on the next.
     */
    public DamageSource generic() { return source(DamageTypes.GENERIC); }

    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }

    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }

    public DamageSource magic() { return source(DamageTypes.MAGIC); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
}
