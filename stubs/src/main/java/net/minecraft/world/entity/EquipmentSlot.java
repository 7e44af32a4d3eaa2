// Stand-in for Minecraft's EquipmentSlot: where a living entity carries an item.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY }
