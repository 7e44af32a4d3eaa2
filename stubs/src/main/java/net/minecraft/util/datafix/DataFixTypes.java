// Stand-in for Minecraft's DataFixTypes: which data fixer a saved file goes through (no fixing here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, PLAYER
}
