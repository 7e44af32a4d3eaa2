// Stand-in for Minecraft's ShulkerBoxMenu: a shulker box menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/**
 * The menu type is null here, unlike vanilla.
 */
public class ShulkerBoxMenu extends AbstractContainerMenu {
    public ShulkerBoxMenu(int containerId, Inventory playerInventory, Container container) {
        super(null, containerId);
        addContainerAndPlayerSlots(container, playerInventory);
    }
}
