package com.chad.tensurarebalanced.defence;

import io.github.manasmods.manascore.skill.api.ManasSkill;

/**
 * Back-link from a resistance skill to the nullification form it mirrors.
 */
public interface NullificationFormAccess {

    /**
     * Returns null when the resistance has no nullification form; DefenceQuery treats that as not
     * dormant.
     */
    ManasSkill tensuraRebalanced$nullificationForm();
}
