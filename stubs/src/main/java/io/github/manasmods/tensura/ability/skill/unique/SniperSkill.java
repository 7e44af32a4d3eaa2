// Stand-in for Tensura's SniperSkill: the unique skill behind the Walther P99, with its shot cooldowns.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.tensura.ability.skill.Skill;

public class SniperSkill extends Skill {
    public static final SniperConfig CONFIG = ConfigRegistry.registerConfig(new SniperConfig());

    public SniperSkill() { super(SkillType.UNIQUE); }

    public static class SniperConfig extends ManasConfig {
        public int magicCooldown = 100;
        public int physicalCooldown = 60;
    }
}
