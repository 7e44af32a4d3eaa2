// Stand-in for Minecraft's AbstractContainerMenu: an open container screen's slots on the server.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The container's slots, then the player's 27 inventory and 9 hotbar slots, as vanilla's storage menus lay them out. */
    protected void addContainerAndPlayerSlots(Container container, Inventory playerInventory) {
        for (int i = 0; i < container.getContainerSize(); i++) addSlot(new Slot(container, i, 0, 0));
        for (int i = 9; i < 36; i++) addSlot(new Slot(playerInventory, i, 0, 0));
        for (int i = 0; i < 9; i++) addSlot(new Slot(playerInventory, i, 0, 0));
    }
}
