// Stand-in for Tensura's TensuraDamageSource: what Tensura adds to a damage source (the ability and its bypass level).
package io.github.manasmods.tensura.damage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

public interface TensuraDamageSource {
    ManasSkillInstance tensura$getAbilityInstance();

    void tensura$setAbilityInstance(ManasSkillInstance instance);

    float tensura$getResistanceBypassLevel();

    void tensura$setResistanceBypassLevel(float level);
}
