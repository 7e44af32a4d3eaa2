// Stand-in for Tensura's TensuraAttributes: the energy, gain and element attributes Tensura adds.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class TensuraAttributes {
    private static final double MAX = Double.MAX_VALUE;

    public static final Holder<Attribute> MAX_MAGICULE = register("max_magicule", 0, 0, MAX);
    public static final Holder<Attribute> MAX_AURA = register("max_aura", 0, 0, MAX);
    public static final Holder<Attribute> MAX_SPIRITUAL_HEALTH = register("max_spiritual_health", 0, 0, MAX);
    public static final Holder<Attribute> LIMITED_SPIRITUAL_MAX_MAGICULE = register("limited_spiritual_max_magicule", 0, 0, MAX);
    public static final Holder<Attribute> LIMITED_SPIRITUAL_MAX_AURA = register("limited_spiritual_max_aura", 0, 0, MAX);
    public static final Holder<Attribute> MAGICULE_GAIN = register("magicule_gain", 100, 0, MAX);
    public static final Holder<Attribute> AURA_GAIN = register("aura_gain", 100, 0, MAX);
    public static final Holder<Attribute> MAGIC_COST_MULTIPLIER = register("magic_cost_multiplier", 1, 0, MAX);
    public static final Holder<Attribute> ANALYSIS_LEVEL = register("analysis_level", 0, 0, MAX);
    public static final Holder<Attribute> ANALYSIS_DISTANCE = register("analysis_distance", 0, 0, MAX);
    public static final Holder<Attribute> MULTILAYER_BARRIER = register("multilayer_barrier", 0, 0, MAX);
    public static final Holder<Attribute> LAW_DEGRADATION = register("law_degradation", 0, 0, MAX);
    public static final Holder<Attribute> RESISTANCE_DEGRADATION = register("resistance_degradation", 0, 0, MAX);
    public static final Holder<Attribute> WARP_SHOT = register("warp_shot", 0, 0, MAX);
    public static final Holder<Attribute> DARKNESS_BOOST = register("darkness_boost", 0, -MAX, MAX);
    public static final Holder<Attribute> EARTH_BOOST = register("earth_boost", 0, -MAX, MAX);
    public static final Holder<Attribute> FLAME_BOOST = register("flame_boost", 0, -MAX, MAX);
    public static final Holder<Attribute> GRAVITY_BOOST = register("gravity_boost", 0, -MAX, MAX);
    public static final Holder<Attribute> LIGHTNING_BOOST = register("lightning_boost", 0, -MAX, MAX);
    public static final Holder<Attribute> LIGHT_BOOST = register("light_boost", 0, -MAX, MAX);
    public static final Holder<Attribute> SOUND_BOOST = register("sound_boost", 0, -MAX, MAX);
    public static final Holder<Attribute> SPACE_BOOST = register("space_boost", 0, -MAX, MAX);
    public static final Holder<Attribute> WATER_BOOST = register("water_boost", 0, -MAX, MAX);
    public static final Holder<Attribute> WIND_BOOST = register("wind_boost", 0, -MAX, MAX);

    private TensuraAttributes() {}

    private static Holder<Attribute> register(String name, double base, double min, double max) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("tensura", name),
                new RangedAttribute("attribute.name.tensura." + name, base, min, max));
    }
}
