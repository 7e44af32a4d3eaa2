package com.chad.tensurarebalanced.skillfixes.addons;

/**
 * Translation keys for the action-bar messages the AddOn skill fixes show to their user.
 */
public final class AddonFixMessages {

	/**
	 * Every key below except TENSURA_LACK_AURA shares this prefix, so changing it renames all of
	 * them.
	 */
	private static final String P = "tensura_rebalanced.skillfixes.addons.";

	public static final String PROTECTED_TARGET  = P + "protected_target";
	public static final String NO_SKILL_PLUNDER  = P + "no_skill_plunder";
	public static final String BOSS_REFUSED      = P + "boss_refused";
	public static final String DUPLICATION_REFUSED   = P + "duplication_refused";
	public static final String SUBSPACE_FULL         = P + "subspace_full";
	public static final String ILLUSION_REFUND       = P + "illusion_refund";

	/** Tensura's own "not enough aura" message key. */
	public static final String TENSURA_LACK_AURA = "tensura.skill.lack_aura";

	private AddonFixMessages() {
	}
}
