// Stand-in for Tensura's mod class: loads Tensura's registries and configs.
package io.github.manasmods.tensura;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.tensura.config.ReincarnationConfig;
import net.neoforged.fml.common.Mod;

@Mod(Tensura.MOD_ID)
public final class Tensura {
    public static final String MOD_ID = "tensura";
    private static boolean initialized;

    public Tensura() { init(); }

    /** Registers the skills, effects, attributes, game rules and configs, once. */
    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        ConfigRegistry.registerConfig(new ReincarnationConfig());
        for (Class<?> type : new Class<?>[]{
                io.github.manasmods.tensura.registry.attribute.TensuraAttributes.class,
                io.github.manasmods.tensura.registry.effect.TensuraMobEffects.class,
                io.github.manasmods.tensura.registry.skill.ExtraSkills.class,
                io.github.manasmods.tensura.registry.skill.ResistanceSkills.class,
                io.github.manasmods.tensura.registry.skill.UniqueSkills.class,
                io.github.manasmods.tensura.world.TensuraGameRules.class,
                io.github.manasmods.tensura.util.EnergyHelper.class,
                io.github.manasmods.tensura.race.TensuraRace.class,
                io.github.manasmods.tensura.entity.ai.behaviour.TensuraBehaviourHelper.class}) {
            try {
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
