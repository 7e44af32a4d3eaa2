// Stand-in for DataFixerUpper's Lifecycle: whether registered content is stable or experimental.
package com.mojang.serialization;

public final class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle();
    private static final Lifecycle EXPERIMENTAL = new Lifecycle();

    private Lifecycle() {}

    public static Lifecycle stable() { return STABLE; }

    public static Lifecycle experimental() { return EXPERIMENTAL; }
}
