package com.chad.tensurarebalanced.skillnumbers.provider;

import com.chad.tensurarebalanced.skillnumbers.NumbersContext;

import java.util.List;

/**
 * A source of skill numbers. A provider either contributes live numbers ({@link #calc}), detail
 * lines ({@link #lines}), or both.
 */
public interface NumberProvider {

    /** Whether this provider has anything to contribute for the skill. */
    boolean handles(NumbersContext ctx);

    /** The evaluated number behind a token key, or {@code null} when it cannot be evaluated here. */
    default Double calc(NumbersContext ctx, String key) {
        // By default no live numbers, so providers that only add lines need not override this.
        return null;
    }

    /** A compact summary line for the detail panel, or {@code null}. */
    default String summary(NumbersContext ctx) {
        // By default no summary line is contributed.
        return null;
    }

    /** Appends this provider's lines, with template tokens expanded. */
    void lines(NumbersContext ctx, List<String> out);
}
