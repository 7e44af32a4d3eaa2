// Stand-in for Architectury's EventFactory: builds events whose invoker calls each listener in turn.
package dev.architectury.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventFactory {
    private EventFactory() {}

    /** Listeners run until one returns an EventResult that interrupts; that result is returned. */
    @SafeVarargs
    public static <T> Event<T> createEventResult(T... typeGetter) {
        // Arguments passed here are ignored and only the array's component type is used;
        // Architectury throws an IllegalStateException when the array is not empty.
        return create(typeGetter.getClass().getComponentType(), true);
    }

    /** Every listener runs. */
    @SafeVarargs
    public static <T> Event<T> createLoop(T... typeGetter) {
        // Same here: a non-empty array is accepted, where Architectury throws.
        return create(typeGetter.getClass().getComponentType(), false);
    }

    @SuppressWarnings("unchecked")
    private static <T> Event<T> create(Class<?> type, boolean result) {
        List<T> listeners = new CopyOnWriteArrayList<>();
        T invoker = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return objectMethod(proxy, method, args);
            for (T listener : listeners) {
                Object out = call(method, listener, args);
                if (result && out instanceof EventResult r && r.interruptsFurtherEvaluation()) return r;
            }
            return result ? EventResult.pass() : null;
        });
        return new Event<>() {
            public T invoker() { return invoker; }
            public void register(T listener) { listeners.add(listener); }
            public void unregister(T listener) { listeners.remove(listener); }
            public boolean isRegistered(T listener) { return listeners.contains(listener); }
            public void clearListeners() { listeners.clear(); }
        };
    }

    private static Object call(Method method, Object listener, Object[] args) throws Throwable {
        try {
            method.setAccessible(true);
            return method.invoke(listener, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        return switch (method.getName()) {
            case "equals" -> proxy == args[0];
            case "hashCode" -> System.identityHashCode(proxy);
            default -> "EventInvoker";
        };
    }
}
