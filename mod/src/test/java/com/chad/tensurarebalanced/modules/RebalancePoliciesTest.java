package com.chad.tensurarebalanced.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The core policy merged with the test policy (priority 10) that the test class path installs. */
class RebalancePoliciesTest {
    @Test
    void policiesMergeByPriorityWithoutDuplicates() {
        List<String> namespaces = RebalancePolicies.strings("namespaces");
        assertEquals("zz_test", namespaces.getLast());
        assertEquals(1, namespaces.stream().filter("tensura"::equals).count());
        assertTrue(namespaces.indexOf("tensura") < namespaces.indexOf("zz_test"));
        // Arrays under one object key are appended in priority order, each value once.
        assertEquals("[\"tensura:hero_haki\",\"zz_test:haki\"]",
                RebalancePolicies.object("supersedes").get("tensura:haki").toString());
    }

    @Test
    void ownershipNeedsAPolicyNamespaceAndAColon() {
        assertTrue(RebalancePolicies.owns("ascension:lich"));
        assertTrue(RebalancePolicies.owns("zz_test:x"));
        assertFalse(RebalancePolicies.owns("minecraft:zombie"));
        assertFalse(RebalancePolicies.owns("tensura"));
        assertFalse(RebalancePolicies.owns(null));
        // Unknown namespaces are judged as tensura:shared.
        assertTrue(RebalancePolicies.target("someothermod:x"));
    }
}
