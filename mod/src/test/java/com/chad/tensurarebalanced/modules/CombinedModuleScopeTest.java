/*
 * Checks how CombinedModuleScope reads the tensura.rebalanced.combined system properties. Module
 * switches count only once the combined flag is true, one module switch can cover more than one
 * namespace, and the core switch turns off every id.
 */
package com.chad.tensurarebalanced.modules;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The -Dtensura.rebalanced.combined switches. */
class CombinedModuleScopeTest {
    @AfterEach
    void clear() {
        // Clears every property with the prefix after each test, so switches set in one test never
        // reach the next.
        System.getProperties().stringPropertyNames().stream()
                .filter(key -> key.startsWith("tensura.rebalanced.combined")).forEach(System::clearProperty);
    }

    @Test
    void everythingIsEnabledUntilTheCombinedFlagIsSet() {
        System.setProperty("tensura.rebalanced.combined.tensura", "false");
        assertTrue(CombinedModuleScope.enabled(ResourceLocation.parse("tensura:orc_lord")));
        assertFalse(CombinedModuleScope.anyDisabled());
    }

    @Test
    void moduleTogglesFoldNamespacesAndTheCoreGatesAll() {
        System.setProperty("tensura.rebalanced.combined", "true");
        System.setProperty("tensura.rebalanced.combined.trnightmare", "false");
        // The trnightmare switch also covers the nightmareutils namespace.
        assertFalse(CombinedModuleScope.enabled("nightmareutils:shinro"));
        assertFalse(CombinedModuleScope.enabled(ResourceLocation.parse("trnightmare:x")));
        assertTrue(CombinedModuleScope.enabled("tensura:x"));
        assertTrue(CombinedModuleScope.anyDisabled());
        System.setProperty("tensura.rebalanced.combined.core", "false");
        assertFalse(CombinedModuleScope.enabled("tensura:x"));
        // With core off, even a null id is disabled.
        assertFalse(CombinedModuleScope.enabled(null));
    }
}
