// Stand-in for Architectury's EventResult: pass, or interrupt with an optional true/false outcome.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null);
    private static final EventResult TRUE = new EventResult(true, true);
    private static final EventResult FALSE = new EventResult(true, false);
    private static final EventResult DEFAULT = new EventResult(true, null);

    private final boolean interrupt;
    private final Boolean value;

    private EventResult(boolean interrupt, Boolean value) {
        this.interrupt = interrupt;
        this.value = value;
    }

    public static EventResult pass() { return PASS; }

    public static EventResult interruptTrue() { return TRUE; }

    public static EventResult interruptFalse() { return FALSE; }

    public static EventResult interruptDefault() { return DEFAULT; }

    public static EventResult interrupt(Boolean value) { return value == null ? DEFAULT : value ? TRUE : FALSE; }

    public boolean interruptsFurtherEvaluation() { return interrupt; }

    public Boolean value() { return value; }

    public boolean isEmpty() { return value == null; }

    public boolean isPresent() { return value != null; }

    public boolean isTrue() { return Boolean.TRUE.equals(value); }

    public boolean isFalse() { return Boolean.FALSE.equals(value); }
}
