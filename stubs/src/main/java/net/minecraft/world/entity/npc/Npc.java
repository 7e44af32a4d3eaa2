// Stand-in for Minecraft's Npc: the marker of villager-like entities.
package net.minecraft.world.entity.npc;

public interface Npc {}
