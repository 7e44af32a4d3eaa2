// Stand-in for Tensura's TensuraSkill: an ability with modes and magicule/aura costs.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public class TensuraSkill extends ManasSkill {
    public static final SoundSource ABILITY_SOUND = SoundSource.PLAYERS;

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean forward) {
        int modes = Math.max(1, getModes(instance));
        return Math.floorMod(currentMode + (forward ? 1 : -1), modes);
    }

    public String getModeId(ManasSkillInstance instance, int mode) { return String.valueOf(mode); }

    public Component getModeName(ManasSkillInstance instance, int mode) {
        ResourceLocation id = getRegistryName();
        return id == null ? Component.literal("") : Component.translatable(id.getNamespace() + ".skill.mode." + id.getPath() + "." + mode);
    }

    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) { return 0; }

    public double getAuraCost(LivingEntity entity, ManasSkillInstance instance, int mode) { return 0; }
}
