/*
 * Replaces CelestialEvents' level tick with overworld-only scheduling. The event kind is rolled
 * once per cycle through CelestialScheduleData and started when its start tick is crossed. The
 * shadowed statics are shared with CelestialEvents, so ending, starting and pulsing go through its
 * own state. A second hook on start records every real start, which consumes the cycle's plan and
 * sets the kind that no-repeat excludes.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.chad.tensurarebalance.ascension.celestial.CelestialConfig;
import com.chad.tensurarebalance.ascension.celestial.CelestialScheduleData;
import com.simplygray.tensuraaddon.AddonConfig;
import com.simplygray.tensuraaddon.AddonGameRules;
import com.simplygray.tensuraaddon.handler.CelestialEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CelestialEvents.class, remap = false)
public abstract class MixinCelestialSchedule {
    @Shadow
    private static CelestialEvents.Kind current;
    @Shadow
    private static long endsAt;
    @Shadow
    private static long lastDayTime;
    @Shadow
    private static boolean forced;
    @Shadow
    public static boolean snowEverywhere;
    @Unique
    private static ServerLevel tensura$lastLevel;

    @Shadow
    private static boolean inWindow(CelestialEvents.Kind kind, long time) {
        throw new AssertionError();
    }

    @Shadow
    private static void pulse(ServerLevel level) {
        throw new AssertionError();
    }

    @Inject(method = "onLevelTick", at = @At("HEAD"), cancellable = true)
    private static void tensura$oneRoll(LevelTickEvent.Post event, CallbackInfo callback) {
        // Cancelled first so the original handler never runs, for any level.
        callback.cancel();
        if (!(event.getLevel() instanceof ServerLevel level)
                || level.dimension() != Level.OVERWORLD) {
            return;
        }
        // A different level instance, such as a new world, resets the shared statics so an event
        // from the previous level does not carry over.
        if (tensura$lastLevel != level) {
            tensura$lastLevel = level;
            current = CelestialEvents.Kind.NONE;
            endsAt = 0;
            lastDayTime = -1;
            forced = false;
            snowEverywhere = false;
        }
        var time = level.getDayTime();
        var day = Math.floorMod(time, 24000L);
        var game = level.getGameTime();
        var enabled = AddonConfig.CELESTIAL_ENABLED.get()
                && level.getGameRules().getBoolean(AddonGameRules.DO_CELESTIAL_EVENTS);
        // An active event ends once game time reaches endsAt. An unforced event also ends when it
        // leaves its window or events are disabled, while a forced one runs until endsAt.
        if (current != CelestialEvents.Kind.NONE
                && (game >= endsAt || !forced && (!inWindow(current, day) || !enabled))) {
            CelestialEvents.start(level, CelestialEvents.Kind.NONE, 0);
        }
        var data = CelestialScheduleData.get(level);
        // The roll happens even while events are disabled. A disabled cycle's plan is then simply
        // never started, and it lapses when the cycle changes.
        data.prepare(time, level.random, CelestialConfig.chance(), CelestialConfig.weights(),
                CelestialConfig.noRepeat());
        if (enabled && current == CelestialEvents.Kind.NONE && data.selected() != 0) {
            // The selected slot is a kind ordinal, so the weight slot order must match
            // Kind.values().
            var kind = CelestialEvents.Kind.values()[data.selected()];
            if (data.due(time, CelestialEvents.startTime(kind)) != 0 && inWindow(kind, day)) {
                CelestialEvents.start(level, kind, CelestialEvents.length(kind));
            }
        }
        // Recorded after due, so the next tick compares its time against this one.
        data.observed(time);
        lastDayTime = day;
        // While an event is active, pulse runs once every 100 game ticks.
        if (current != CelestialEvents.Kind.NONE && game % 100 == 0) {
            pulse(level);
        }
    }

    @Inject(method = "start", at = @At("TAIL"))
    private static void tensura$rememberKind(ServerLevel level, CelestialEvents.Kind kind, int length,
                                             CallbackInfo callback) {
        // Admin or forced starts also pass here, so they too set the last kind and consume the
        // cycle's plan.
        if (kind != CelestialEvents.Kind.NONE && level.dimension() == Level.OVERWORLD) {
            CelestialScheduleData.get(level).started(kind.ordinal());
        }
    }
}
