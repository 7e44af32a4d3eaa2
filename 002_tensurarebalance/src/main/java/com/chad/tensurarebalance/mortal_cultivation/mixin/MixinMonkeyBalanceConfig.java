/*
 * Overwrites the base attack damage of nine monkey race config classes from another mod with a
 * fixed value per class. The mixin is injected into each listed class, so one handler serves all
 * nine, and it picks the number by the runtime class name.
 */
package com.chad.tensurarebalance.mortal_cultivation.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$RedButtockedHorseMonkey",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$ImmortalApe",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$EnlightenedStoneMonkey",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$SixEaredMacaque",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$SunWukong",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$SoundwaveImmortalApe",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$CosmicMindApe",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$SunWukongHeavenlyEqual",
        "com.mortal_cultivation.config.race.MonkeyRaceConfig$SunWukongVictoriousBuddha"
}, remap = false)
public abstract class MixinMonkeyBalanceConfig {

    // Bound to the target's own public field, so the assignment changes each config instance
    // directly.
    @Shadow(remap = false)
    public double baseAttackDamage;

    // Runs after each target config's constructor; getClass() resolves to the targeted race config class.
    @Inject(method = "<init>()V", at = @At("RETURN"), remap = false)
    private void tensuraRebalanced$balanceMonkeyAttack(CallbackInfo callbackInfo) {
        // A nested class's simple name drops its outer class, so "MonkeyRaceConfig$ImmortalApe"
        // matches "ImmortalApe" and gets 8.0; matches are exact, so "SunWukongHeavenlyEqual" never
        // takes the "SunWukong" value.
        baseAttackDamage = switch (getClass().getSimpleName()) {
            case "RedButtockedHorseMonkey" -> 7.0;
            case "ImmortalApe" -> 8.0;
            case "EnlightenedStoneMonkey" -> 10.0;
            case "SixEaredMacaque" -> 11.0;
            case "SunWukong", "SoundwaveImmortalApe" -> 12.0;
            case "CosmicMindApe" -> 14.0;
            case "SunWukongHeavenlyEqual" -> 15.0;
            case "SunWukongVictoriousBuddha" -> 17.0;
            // A subclass of a target reports its own name, lands here, and keeps whatever its
            // constructor set.
            default -> baseAttackDamage;
        };
    }
}
