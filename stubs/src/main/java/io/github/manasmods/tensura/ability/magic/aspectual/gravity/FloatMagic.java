// Stand-in for Tensura's FloatMagic: the spell type, used by type only.
package io.github.manasmods.tensura.ability.magic.aspectual.gravity;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public class FloatMagic extends ManasSkill {
}
