package com.chad.tensurarebalanced.eponkill;

import io.github.manasmods.tensura.handler.DeathHandler;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

/**
 * Captures what {@link DeathHandler#gainEPEntity} adds for one kill by recording the change in base
 * value of the {@code MAX_AURA}/{@code MAX_MAGICULE} instances while a run is active on this thread.
 */
public final class GainDryRun {
    /**
     * This is per thread, so changes made on another thread are never recorded into this run.
     */
    private static final ThreadLocal<GainDryRun> ACTIVE = new ThreadLocal<>();

    private double aura;
    private double magicule;

    private GainDryRun() {}

    public static GainDryRun active() {
        return ACTIVE.get();
    }

    /** Runs the real allocation under a recording context and returns what it recorded. */
    public static KillGain run(LivingEntity killer, LivingEntity killed, double ep) {
        GainDryRun run = new GainDryRun();
        // The outer run is saved so that a nested run restores it instead of clearing it.
        GainDryRun previous = ACTIVE.get();
        ACTIVE.set(run);
        try {
            DeathHandler.gainEPEntity(killer, killed, ep);
        } finally {
            if (previous == null) {
                // With no outer run, the entry is removed rather than left holding a finished run.
                ACTIVE.remove();
            } else {
                ACTIVE.set(previous);
            }
        }
        // These totals are read after the context is restored, so later changes are not included.
        return new KillGain(run.aura, run.magicule);
    }

    /** Records the change a new base value would make to the aura or magicule max. */
    public void record(AttributeInstance instance, double newBase) {
        // The delta is taken against the current base: base 100 and new base 130 records 30.
        // Attributes other than the two maxes are ignored.
        double delta = newBase - instance.getBaseValue();
        Attribute attribute = instance.getAttribute().value();
        if (attribute == TensuraAttributes.MAX_AURA.value()) {
            this.aura += delta;
        } else if (attribute == TensuraAttributes.MAX_MAGICULE.value()) {
            this.magicule += delta;
        }
    }
}
