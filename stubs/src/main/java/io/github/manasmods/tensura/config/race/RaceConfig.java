// Stand-in for Tensura's RaceConfig: settings shared by every race.
package io.github.manasmods.tensura.config.race;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class RaceConfig extends ManasConfig {
    public int massNamingRaid = 1;
    public int massNamingHuman = 100;

    /** One race's default body values. */
    public static class Default {
        private final double health;
        private final double attackDamage;
        private final double attackSpeed;

        public Default(double health, double attackDamage, double attackSpeed) {
            this.health = health;
            this.attackDamage = attackDamage;
            this.attackSpeed = attackSpeed;
        }

        public double getHealth() { return health; }

        public double getAttackDamage() { return attackDamage; }

        public double getAttackSpeed() { return attackSpeed; }
    }
}
