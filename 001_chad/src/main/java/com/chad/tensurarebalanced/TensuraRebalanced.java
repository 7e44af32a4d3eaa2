package com.chad.tensurarebalanced;

/**
 * Holds the mod id. This class owns no balance logic and registers nothing.
 */
public final class TensuraRebalanced {

    public static final String MODID = "tensura_rebalanced";

    /**
     * No instances; the class exists only for its constant.
     */
    private TensuraRebalanced() {}
}
