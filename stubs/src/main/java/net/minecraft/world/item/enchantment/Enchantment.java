// Stand-in for Minecraft's Enchantment: a data-driven enchantment (its description only).
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description) {}
