// Stand-in for Minecraft's Player: a player entity with a profile, abilities and an inventory.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Much of vanilla's player behaviour is absent, and the differences that affect callers are noted
 * at their methods.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    @Override
    public String getScoreboardName() { return gameProfile.getName(); }

    public Abilities getAbilities() { return abilities; }

    public void onUpdateAbilities() {}

    public Inventory getInventory() { return inventory; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.selected, stack);
        else super.setItemSlot(slot, stack);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Vanilla also makes a player immune to drowning, fall, fire and freeze damage when the
        // matching game rules are off, which this stub does not.
        return super.isInvulnerableTo(source)
                || abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /** Vanilla's player tick between NeoForge's player tick events. */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        cooldowns.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    public void displayClientMessage(Component message, boolean actionBar) {}

    public abstract boolean isCreative();

    @Override
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    /**
     * Always false here, while vanilla compares the player's permission level with the argument.
     */
    public boolean hasPermissions(int level) { return false; }
}
