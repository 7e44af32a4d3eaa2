/*
 * Computes the multidimensional barrier threshold in normal, mastered, current and delta forms
 * from four config values and the viewer's max health. All keys need a viewer and all four configs
 * present, and unknown keys yield null.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.NumbersContext;

public final class MultidimensionalCompactNumbers {
    private static final String CONFIG = "nightmare_extra.MultidimensionalBarrier."; private MultidimensionalCompactNumbers() {}
    public static Double calc(NumbersContext ctx, String key) { if (!key.startsWith("compact.multidimensional.") || ctx.viewer() == null) return null; Double point = ConfigValues.cfg(CONFIG + "pointMultiplier"), limit = ConfigValues.cfg(CONFIG + "barrierEPThreshold"), normal = ConfigValues.cfg(CONFIG + "barrierNormal"), mastered = ConfigValues.cfg(CONFIG + "barrierMastered"); if (point == null || limit == null || normal == null || mastered == null) return null; double low = threshold(ctx.maxHealth(), point, limit, normal), high = threshold(ctx.maxHealth(), point, limit, mastered); return switch(key) { case "compact.multidimensional.threshold" -> ctx.mastered() ? high : low; case "compact.multidimensional.threshold_normal" -> low; case "compact.multidimensional.threshold_mastered" -> high; case "compact.multidimensional.threshold_delta" -> high - low; default -> null; }; }
    /**
     * When point is positive the threshold is max health × point, so normal and mastered are equal
     * and the delta is 0. A max health of 40 with 0.25 gives 10. Otherwise it is limit × value, so
     * 1000 × 0.05 gives 50. The result is rounded up and is at least 1.
     */
    public static double threshold(double maxHealth, double point, double limit, double value) { return Math.max(1.0, Math.ceil(point > 0 ? maxHealth * point : limit * value)); }
}
