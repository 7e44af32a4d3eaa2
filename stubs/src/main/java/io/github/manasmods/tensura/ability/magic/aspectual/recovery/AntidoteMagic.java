// Stand-in for Tensura's AntidoteMagic: the spell type, used by type only.
package io.github.manasmods.tensura.ability.magic.aspectual.recovery;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public class AntidoteMagic extends ManasSkill {
}
