// Stand-in for Tensura's TensuraMobEffects: the Tensura effects the code names.
package io.github.manasmods.tensura.registry.effect;

import java.util.function.Supplier;

import io.github.manasmods.tensura.effect.template.TensuraMobEffect;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class TensuraMobEffects {
    public static final Supplier<MobEffect> INSTANT_REGENERATION = register("instant_regeneration", MobEffectCategory.BENEFICIAL, 0xE5383B);
    public static final Supplier<MobEffect> RAMPAGE = register("rampage", MobEffectCategory.HARMFUL, 0x8B0000);
    public static final Supplier<MobEffect> STRENGTHEN = register("strengthen", MobEffectCategory.BENEFICIAL, 0xFFA500);

    private TensuraMobEffects() {}

    public static Holder<MobEffect> getReference(Supplier<? extends MobEffect> effect) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect.get());
    }

    private static Supplier<MobEffect> register(String name, MobEffectCategory category, int color) {
        Holder<MobEffect> holder = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,
                ResourceLocation.fromNamespaceAndPath("tensura", name), new TensuraMobEffect(category, color));
        return holder::value;
    }
}
