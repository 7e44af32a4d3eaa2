/*
 * Checks whether two players are FTB Teams teammates or allies. It does this by reflectively
 * calling a static method of the same name in a separate compat mod, and it returns false when
 * that mod is not loaded.
 */
package com.chad.tensurarebalanced.party.compat;

import java.util.UUID;

import net.neoforged.fml.ModList;

public final class FtbTeamParty {
    private FtbTeamParty() {}

    public static boolean isTeammateOrAlly(UUID owner, UUID target) {
        if (ModList.get() == null || !ModList.get().isLoaded("tensura_compat_ftb_teams")) {
            return false;
        }
        try {
            Class<?> type = Class.forName("com.chad.tensuracompatftbteams.party.compat.FtbTeamParty");
            return (Boolean)type.getMethod("isTeammateOrAlly", UUID.class, UUID.class).invoke(null, owner, target);
        } catch (ReflectiveOperationException exception) {
            // If the compat mod is loaded but lacks the expected class or method, that is raised
            // as an error rather than treated as false.
            throw new IllegalStateException("Cannot check FTB Teams protection", exception);
        }
    }
}
