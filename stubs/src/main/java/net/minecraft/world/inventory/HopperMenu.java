// Stand-in for Minecraft's HopperMenu: a hopper menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/**
 * The menu type is null here, unlike vanilla.
 */
public class HopperMenu extends AbstractContainerMenu {
    public HopperMenu(int containerId, Inventory playerInventory, Container container) {
        super(null, containerId);
        addContainerAndPlayerSlots(container, playerInventory);
    }
}
