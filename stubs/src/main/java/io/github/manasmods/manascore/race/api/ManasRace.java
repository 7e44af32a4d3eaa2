// Stand-in for ManasCore's ManasRace: a registered race type with its attribute template and evolutions.
package io.github.manasmods.manascore.race.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class ManasRace {
    private final Map<Holder<Attribute>, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    public ResourceLocation getRegistryName() { return RaceAPI.getRaceRegistry().getId(this); }

    public ManasRaceInstance createDefaultInstance() { return new ManasRaceInstance(this); }

    public MutableComponent getName() {
        ResourceLocation id = getRegistryName();
        return id == null ? Component.literal(getClass().getSimpleName())
                : Component.translatable(id.getNamespace() + ".race." + id.getPath().replace('/', '.'));
    }

    public Map<Holder<Attribute>, AttributeModifier> getAttributeModifiers() { return attributeModifiers; }

    public void addAttributeModifier(Holder<Attribute> attribute, AttributeModifier modifier) {
        attributeModifiers.put(attribute, modifier);
    }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) { return new ArrayList<>(); }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) { return new ArrayList<>(); }

    public boolean canActivateAbility(ManasRaceInstance instance, LivingEntity entity) { return false; }

    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {}
}
