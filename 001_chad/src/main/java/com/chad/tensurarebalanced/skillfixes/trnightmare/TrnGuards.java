package com.chad.tensurarebalanced.skillfixes.trnightmare;

import com.chad.tensurarebalanced.compat.BugFixInterop;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

/**
 * Shared per-thread state of the Nightmare suite, plus the per-tick first-nucleation ledger.
 */
public final class TrnGuards {
    /** Marks a Chaos strike calculation on this thread. */
    public static final ThreadLocal<Boolean> CHAOS_STRIKES = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** Marks a stripes reflection on this thread. */
    public static final ThreadLocal<Boolean> STRIPES_REFLECT = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** Marks an administrative kill on this thread. */
    public static final ThreadLocal<Boolean> ADMIN_KILL = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** The entity Chaos is currently killing on this thread, or null. */
    public static final ThreadLocal<Entity> KILL_TARGET = new ThreadLocal<>();

    /** Set while a check-only verification runs. */
    public static final ThreadLocal<Boolean> LEGACY_CHECK_ONLY = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** The Apocrypha removal factor. Defaults to full removal. */
    public static final ThreadLocal<Double> APOCRYPHA_SCALE = ThreadLocal.withInitial(() -> 1.0);

    /** The block position whose black-hole growth was refused, or null. */
    public static final ThreadLocal<BlockPos> BLACK_HOLE_REFUSED = new ThreadLocal<>();

    /** The anchor position for Imaginary Escape, or null when unset. */
    public static final ThreadLocal<double[]> IMAGINARY_EXIT_ANCHOR = new ThreadLocal<>();

    /** Last {value, gameTime} pair seen per charger. */
    private static final Map<UUID, long[]> LAST_NUCLEATION = new HashMap<>();

    private TrnGuards() {}

    /** True when the entity is the kill target on this thread or according to BugFixInterop. */
    public static boolean isKillTarget(Entity entity) {
        // The thread-local target is compared by reference. BugFixInterop is asked only when that
        // comparison fails.
        return entity != null && (KILL_TARGET.get() == entity
                || BugFixInterop.isKillTarget(entity));
    }

    /**
     * True the first time a charger reports this value in this tick. Past 256 entries the ledger is
     * pruned to the current tick.
     */
    public static boolean firstNucleationThisTick(UUID charger, int firstStripeMaxTimeLeft, long gameTime) {
        // The ledger is a plain HashMap read and written without locking.
        long[] saved = LAST_NUCLEATION.get(charger);
        // Both the value and the tick must match to count as seen. A different value in the same
        // tick counts as first again.
        if (saved != null && saved[0] == firstStripeMaxTimeLeft && saved[1] == gameTime) return false;
        // Pruning runs before the put and keeps only current-tick entries. If more than 256
        // chargers report within one tick, the map stays above 256.
        if (LAST_NUCLEATION.size() > 256) LAST_NUCLEATION.values().removeIf(value -> value[1] != gameTime);
        LAST_NUCLEATION.put(charger, new long[]{firstStripeMaxTimeLeft, gameTime});
        return true;
    }
}
