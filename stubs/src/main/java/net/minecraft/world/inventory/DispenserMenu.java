// Stand-in for Minecraft's DispenserMenu: a dispenser or dropper menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class DispenserMenu extends AbstractContainerMenu {
    public DispenserMenu(int containerId, Inventory playerInventory, Container container) {
        super(null, containerId);
        addContainerAndPlayerSlots(container, playerInventory);
    }
}
