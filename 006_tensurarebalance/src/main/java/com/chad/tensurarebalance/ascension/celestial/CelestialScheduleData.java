/*
 * Saved per level, it holds one cycle's plan: the cycle number, the chosen kind, whether an event
 * already started in it, the last kind that started, and the last observed day time. Each tick the
 * caller runs prepare, then due, then observed. started is called whenever any event begins. It
 * consumes the plan and supplies the kind that the next roll excludes when no-repeat is on.
 */
package com.chad.tensurarebalance.ascension.celestial;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;

public final class CelestialScheduleData extends SavedData {
    /**
     * Long.MIN_VALUE means no cycle has been planned yet. For previousTime it means no tick has
     * been observed yet.
     */
    private long cycle = Long.MIN_VALUE;
    private long previousTime = Long.MIN_VALUE;
    private int selected;
    private int previousKind;
    private boolean consumed;

    public static CelestialScheduleData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(new Factory<>(CelestialScheduleData::new,
                CelestialScheduleData::load), "tensura_ascension_celestial_schedule");
    }

    public void prepare(long time, RandomSource random, double chance, double[] weights,
                        boolean noRepeat) {
        var actual = CelestialSchedule.cycle(time);
        // Rolls at most once per cycle. If time moves back to an earlier or equal cycle, the
        // existing plan is kept and nothing is rerolled.
        if (actual <= cycle && cycle != Long.MIN_VALUE) {
            return;
        }
        cycle = actual;
        selected = CelestialSchedule.choose(random.nextDouble(), random.nextDouble(), chance,
                weights, noRepeat ? previousKind : 0);
        consumed = false;
        setDirty();
    }

    public int due(long time, int offset) {
        // An unset previousTime blocks firing on the first tick after creation, since there is no
        // earlier tick to compare against.
        if (consumed || selected == 0 || CelestialSchedule.cycle(time) != cycle
                || previousTime == Long.MIN_VALUE) {
            return 0;
        }
        var start = CelestialSchedule.boundary(cycle, offset);
        // The plan fires only on the tick that crosses the start. For example, with start 37000,
        // previous 36999 and time 37000 it fires, but a jump from 30000 to 40000 by sleeping also
        // crosses and fires, while a jump straight past the cycle end does not.
        return previousTime < start && time >= start ? selected : 0;
    }

    public int selected() {
        return selected;
    }

    public int previousKind() {
        return previousKind;
    }

    public long plannedCycle() {
        return cycle;
    }

    public boolean consumed() {
        return consumed;
    }

    public void observed(long time) {
        // Skips setDirty when the time is unchanged, so a frozen clock does not resave every tick.
        if (previousTime == time) {
            return;
        }
        previousTime = time;
        setDirty();
    }

    public void started(int kind) {
        if (kind == 0) {
            return;
        }
        // Any non-zero start is recorded, including admin-forced ones, and it consumes this
        // cycle's plan even if the kind differs from the selected one.
        previousKind = kind;
        consumed = true;
        setDirty();
    }

    public static CelestialScheduleData load(CompoundTag tag, HolderLookup.Provider provider) {
        var data = new CelestialScheduleData();
        // A missing key restores the "unset" sentinel. The missing int keys read as 0, which means
        // none.
        data.cycle = tag.contains("cycle") ? tag.getLong("cycle") : Long.MIN_VALUE;
        data.previousTime = tag.contains("previousTime") ? tag.getLong("previousTime") : Long.MIN_VALUE;
        data.selected = validKind(tag.getInt("selected"));
        data.previousKind = validKind(tag.getInt("previousKind"));
        data.consumed = tag.getBoolean("consumed");
        return data;
    }

    private static int validKind(int kind) {
        // Values outside 0..7 become 0, matching the eight slots of the weight array.
        return kind >= 0 && kind <= 7 ? kind : 0;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putInt("schema", 1);
        tag.putLong("cycle", cycle);
        tag.putLong("previousTime", previousTime);
        tag.putInt("selected", selected);
        tag.putInt("previousKind", previousKind);
        tag.putBoolean("consumed", consumed);
        return tag;
    }
}
