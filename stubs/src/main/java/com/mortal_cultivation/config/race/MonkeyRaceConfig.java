// Stand-in for Mortal Cultivation's MonkeyRaceConfig: the per-stage config of each monkey race.
package com.mortal_cultivation.config.race;

public final class MonkeyRaceConfig {
    private MonkeyRaceConfig() {}

    public static class RedButtockedHorseMonkey { public double baseAttackDamage = 3.0; }

    public static class ImmortalApe { public double baseAttackDamage = 4.0; }

    public static class EnlightenedStoneMonkey { public double baseAttackDamage = 5.0; }

    public static class SixEaredMacaque { public double baseAttackDamage = 6.0; }

    public static class SunWukong { public double baseAttackDamage = 7.0; }

    public static class SoundwaveImmortalApe { public double baseAttackDamage = 7.0; }

    public static class CosmicMindApe { public double baseAttackDamage = 8.0; }

    public static class SunWukongHeavenlyEqual { public double baseAttackDamage = 9.0; }

    public static class SunWukongVictoriousBuddha { public double baseAttackDamage = 10.0; }
}
