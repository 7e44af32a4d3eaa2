// Stand-in for Minecraft's DamageSource: a damage type with the entities that caused it. With Tensura
// installed, every damage source also carries Tensura's ability and bypass level (TensuraDamageSource).
package net.minecraft.world.damagesource;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageSource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's DamageSource, this stub has no food-exhaustion, creative-player,
 * difficulty-scaling or death-message methods.
 */
public class DamageSource implements TensuraDamageSource {
    private final Holder<DamageType> type;
    private ManasSkillInstance abilityInstance;
    private float resistanceBypassLevel;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public Entity getEntity() { return causingEntity; }

    public Entity getDirectEntity() { return directEntity; }

    public boolean isDirect() { return causingEntity == directEntity; }

    public Vec3 getSourcePosition() {
        return damageSourcePosition != null ? damageSourcePosition : directEntity != null ? directEntity.position() : null;
    }

    public String getMsgId() { return type.value().msgId(); }

    public Holder<DamageType> typeHolder() { return type; }

    public DamageType type() { return type.value(); }

    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }

    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }

    @Override
    public ManasSkillInstance tensura$getAbilityInstance() { return abilityInstance; }

    @Override
    public void tensura$setAbilityInstance(ManasSkillInstance instance) { abilityInstance = instance; }

    @Override
    public float tensura$getResistanceBypassLevel() { return resistanceBypassLevel; }

    @Override
    public void tensura$setResistanceBypassLevel(float level) { resistanceBypassLevel = level; }

    @Override
    public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
