/*
 * Answers whether a skill is on the tensura_skill_disabled blacklist by finding that mod's config
 * class through reflection on first use, then calling its getInstance and isDisabled methods for
 * each query. The lookup runs at most once and its result, the two Method handles or null, is
 * shared by all later calls.
 */
package com.chad.tensurarebalanced.util;

import com.chad.tensurarebalanced.modules.CombinedModuleScope;

import java.lang.reflect.Method;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Optional reflective bridge to the tensura_skill_disabled skill blacklist, resolved once on
 * first use.
 */
public final class SkillBlacklistBridge {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/SkillBlacklist");
    private static final String CONFIG_CLASS =
            "com.tensuraskilldisabled.config.SkillBlacklistConfig";

    private static volatile boolean resolved;
    private static Method getInstance;
    private static Method isDisabled;

    private SkillBlacklistBridge() {
    }

    /**
     * Whether the skill is blacklisted. False when the skill is outside the enabled modules, or
     * when the mod or its API is absent.
     */
    public static boolean isDisabled(ResourceLocation skillId) {
        if (skillId == null || !CombinedModuleScope.enabled(skillId)) {
            return false;
        }
        // The unlocked check skips the lock after the first query; resolve checks the flag again
        // under the lock.
        if (!resolved) {
            resolve();
        }
        // Still null after resolution means the mod is absent or its API was not found, so no
        // skill counts as blacklisted.
        if (isDisabled == null) {
            return false;
        }
        try {
            Object config = getInstance.invoke(null);
            // Only an exact Boolean.TRUE counts; a null config or any other result means not
            // disabled.
            return config != null && Boolean.TRUE.equals(isDisabled.invoke(config, skillId));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    private static synchronized void resolve() {
        if (resolved) {
            return;
        }
        try {
            if (ModList.get() == null || !ModList.get().isLoaded("tensura_skill_disabled")) {
                return;
            }
            // Passing false loads the class without running its static initializer.
            Class<?> config = Class.forName(CONFIG_CLASS, false,
                    SkillBlacklistBridge.class.getClassLoader());
            getInstance = config.getMethod("getInstance");
            isDisabled = config.getMethod("isDisabled", ResourceLocation.class);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            getInstance = null;
            isDisabled = null;
            LOG.warn("tensura_skill_disabled is loaded but its config API was not found; "
                    + "blacklist-aware checks are off", error);
        } finally {
            // Set in finally so absence, failure and success all end resolution, and the lookup is
            // never retried.
            resolved = true;
        }
    }
}
