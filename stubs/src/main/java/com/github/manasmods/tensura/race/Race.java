// Stand-in for legacy Tensura's Race: a race whose attribute-modifier templates are built on first use.
package com.github.manasmods.tensura.race;

public abstract class Race {
    protected void ensureLegacyAttributeModifiers() {}
}
