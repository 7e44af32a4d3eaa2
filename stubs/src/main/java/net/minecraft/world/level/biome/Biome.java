// Stand-in for Minecraft's Biome: a biome, here only its mob spawn settings.
package net.minecraft.world.level.biome;

public final class Biome {
    private final MobSpawnSettings mobSettings;

    Biome(MobSpawnSettings mobSettings) { this.mobSettings = mobSettings; }

    public MobSpawnSettings getMobSettings() { return mobSettings; }

    public static class BiomeBuilder {
        /**
         * Defaults to EMPTY with no check, where Minecraft's builder throws when mob spawn
         * settings are unset.
         */
        private MobSpawnSettings mobSpawnSettings = MobSpawnSettings.EMPTY;

        public BiomeBuilder mobSpawnSettings(MobSpawnSettings value) {
            mobSpawnSettings = value;
            return this;
        }

        public Biome build() { return new Biome(mobSpawnSettings); }
    }
}
