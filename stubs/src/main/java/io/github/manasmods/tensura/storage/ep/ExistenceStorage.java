// Stand-in for Tensura's existence storage: the plain holder behind IExistence for one entity.
package io.github.manasmods.tensura.storage.ep;

import java.util.UUID;

import io.github.manasmods.tensura.storage.Alignment;
import net.minecraft.world.entity.LivingEntity;

public class ExistenceStorage implements IExistence {
    private final LivingEntity owner;
    private double magicule, aura, spiritualHealth, ep;
    private int soulPoints;
    private int humanKill;
    private String name;
    private boolean nameable = true, trueHero, trueDemonLord, skippingEPDrop, spiritualForm, dirty;
    private UUID temporaryOwner, permanentOwner;
    private Alignment alignment = Alignment.NEUTRAL;

    public ExistenceStorage(LivingEntity owner) { this.owner = owner; }

    public LivingEntity getOwner() { return owner; }

    public double getMagicule() { return magicule; }

    public void setMagicule(double magicule) { this.magicule = magicule; }

    public double getAura() { return aura; }

    public void setAura(double aura) { this.aura = aura; }

    public double getSpiritualHealth() { return spiritualHealth; }

    public void setSpiritualHealth(double spiritualHealth) { this.spiritualHealth = spiritualHealth; }

    public double getEP() { return ep; }

    public void setEP(double ep) { this.ep = ep; }

    public int getSoulPoints() { return soulPoints; }

    public void setSoulPoints(int soulPoints) { this.soulPoints = soulPoints; }

    public int getHumanKill() { return humanKill; }

    public void setHumanKill(int humanKill) { this.humanKill = humanKill; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public boolean isNameable() { return nameable; }

    public void setNameable(boolean nameable) { this.nameable = nameable; }

    public boolean isTrueHero() { return trueHero; }

    public void setTrueHero(boolean trueHero) { this.trueHero = trueHero; }

    public boolean isTrueDemonLord() { return trueDemonLord; }

    public void setTrueDemonLord(boolean trueDemonLord) { this.trueDemonLord = trueDemonLord; }

    public boolean isSkippingEPDrop() { return skippingEPDrop; }

    public void setSkippingEPDrop(boolean skip) { this.skippingEPDrop = skip; }

    public boolean isSpiritualForm() { return spiritualForm; }

    public void setSpiritualForm(boolean spiritualForm) { this.spiritualForm = spiritualForm; }

    public UUID getTemporaryOwner() { return temporaryOwner; }

    public void setTemporaryOwner(UUID owner) { this.temporaryOwner = owner; }

    public UUID getPermanentOwner() { return permanentOwner; }

    public void setPermanentOwner(UUID owner) { this.permanentOwner = owner; }

    public Alignment getAlignment() { return alignment; }

    public void setAlignment(Alignment alignment) { this.alignment = alignment; }

    public void markDirty() { dirty = true; }

    public boolean isDirty() { return dirty; }
}
