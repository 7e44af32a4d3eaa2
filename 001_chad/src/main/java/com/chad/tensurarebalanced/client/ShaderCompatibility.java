/*
 * Reports whether a shader pack is in use, by calling IrisApi through reflection. The instance and
 * method are looked up once during class initialisation. If the class or either method is missing,
 * active stays null and every call returns false.
 */
package com.chad.tensurarebalanced.client;

import java.lang.reflect.Method;

/** Accesses Iris's optional API reflectively. */
public final class ShaderCompatibility {
    private static final Object api;
    private static final Method active;

    static {
        Object loadedApi = null;
        Method loadedMethod = null;
        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            loadedApi = api.getMethod("getInstance").invoke(null);
            loadedMethod = api.getMethod("isShaderPackInUse");
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
        api = loadedApi;
        active = loadedMethod;
    }

    private ShaderCompatibility() {
    }

    public static boolean active() {
        if (active == null) {
            return false;
        }
        try {
            // A non-Boolean result, or any exception from the call, counts as no shader pack.
            return Boolean.TRUE.equals(active.invoke(api));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }
}
