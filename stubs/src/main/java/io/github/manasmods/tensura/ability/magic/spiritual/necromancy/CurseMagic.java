// Stand-in for Tensura's CurseMagic: the spell type, used by type only.
package io.github.manasmods.tensura.ability.magic.spiritual.necromancy;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public class CurseMagic extends ManasSkill {
}
