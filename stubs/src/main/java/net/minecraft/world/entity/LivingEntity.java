// Stand-in for Minecraft's LivingEntity: an entity with attributes, health, effects, equipment and a brain.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();
    private float health;
    private LivingEntity lastHurtByMob;
    private Player lastHurtByPlayer;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    public AttributeMap getAttributes() { return attributes; }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }

    public float getHealth() { return health; }

    public void setHealth(float value) { health = Math.clamp(value, 0f, getMaxHealth()); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        // No heal event is posted here, unlike NeoForge, whose LivingHealEvent can change or
        // cancel the amount.
        if (getHealth() > 0) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() { return getHealth() <= 0; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0; }

    /** Vanilla's hurt with NeoForge's incoming-damage hook; death goes through {@link #die}. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isInvulnerableTo(source) || isDeadOrDying()) return false;
        DamageContainer container = new DamageContainer(source, amount);
        LivingIncomingDamageEvent event = new LivingIncomingDamageEvent(this, container);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return false;
        // The whole amount lands here: unlike Minecraft, no armour, resistance, absorption or hurt
        // cooldown applies, and no later NeoForge damage events fire.
        float damage = container.getNewDamage();
        if (damage <= 0) return false;
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            if (attacker instanceof Player player) lastHurtByPlayer = player;
        }
        hurtTime = 10;
        setHealth(getHealth() - damage);
        if (isDeadOrDying()) die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        // Only sets the flag; Minecraft also drops loot, credits the killer and broadcasts the
        // death.
        dead = true;
    }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    @Override
    public void tick() {
        super.tick();
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        if (hurtTime > 0) hurtTime--;
        for (MobEffectInstance effect : List.copyOf(activeEffects.values())) {
            // Expired effects are dropped silently here; Minecraft runs its removal hooks and
            // NeoForge posts an expiry event.
            if (!effect.tick(this, () -> {})) activeEffects.remove(effect.getEffect(), effect);
        }
        if (isDeadOrDying() && !(this instanceof Player) && ++deathTime >= 20) remove(RemovalReason.KILLED);
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public void setLastHurtByMob(LivingEntity entity) { lastHurtByMob = entity; }

    /**
     * Both attackers are kept for good in this stub; in Minecraft they lapse some time after the
     * last hit.
     */
    public LivingEntity getKillCredit() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }

    public boolean hasInfiniteMaterials() { return false; }

    /**
     * Only spectator players are refused here; Minecraft also refuses dead or invulnerable
     * targets, and any player on peaceful difficulty.
     */
    public boolean canAttack(LivingEntity target) { return !(target instanceof Player player) || !player.isSpectator(); }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        // Minecraft merges into the old instance; here an equal or higher amplifier replaces it
        // outright and a lower one is refused. Old amplifier 1 for 200 ticks, new amplifier 1 for
        // 50: here 50 remain, while Minecraft keeps 200.
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public Brain<?> getBrain() { return brain; }
}
