// Stand-in for Tensura's ReincarnationConfig: which races reincarnation offers, and which Resistances everyone starts learning.
package io.github.manasmods.tensura.config;

import java.util.ArrayList;
import java.util.List;

import io.github.manasmods.manascore.config.api.ManasConfig;

public class ReincarnationConfig extends ManasConfig {
    public final RacesSection Races = new RacesSection();
    public final SkillsSection Skills = new SkillsSection();

    public static class RacesSection {
        public List<String> startingRaces = new ArrayList<>();
        public List<String> randomRaces = new ArrayList<>();
    }

    public static class SkillsSection {
        public List<String> learnableResistances = new ArrayList<>();
    }
}
