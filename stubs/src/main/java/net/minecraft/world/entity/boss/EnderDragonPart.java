// Stand-in for Minecraft's EnderDragonPart: one hit box of the Ender Dragon, pointing to it.
package net.minecraft.world.entity.boss;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.neoforged.neoforge.entity.PartEntity;

public class EnderDragonPart extends PartEntity<EnderDragon> {
    public final EnderDragon parentMob;
    public final String name;

    public EnderDragonPart(EnderDragon parentMob, String name) {
        super(parentMob);
        this.parentMob = parentMob;
        this.name = name;
    }
}
