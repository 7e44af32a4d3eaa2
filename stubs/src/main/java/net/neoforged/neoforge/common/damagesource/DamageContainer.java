// Stand-in for NeoForge's DamageContainer: the damage being dealt in one hurt call, as listeners change it.
package net.neoforged.neoforge.common.damagesource;

import net.minecraft.world.damagesource.DamageSource;

public class DamageContainer {
    private final DamageSource source;
    private float newDamage;

    public DamageContainer(DamageSource source, float originalDamage) {
        this.source = source;
        this.newDamage = originalDamage;
    }

    public DamageSource getSource() { return source; }

    public float getNewDamage() { return newDamage; }

    public void setNewDamage(float damage) { newDamage = damage; }
}
