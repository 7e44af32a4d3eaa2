// Stand-in for Tensura's WaltherP99Item: the Sniper's pistol; a released shot trains its holder's Sniper skill.
package io.github.manasmods.tensura.item.weapon.ranged;

import java.util.Optional;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class WaltherP99Item extends Item {
    public WaltherP99Item(Properties properties) { super(properties); }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeCharged) {
        Optional<ManasSkillInstance> sniper = SkillAPI.getSkillsFrom(entity)
                .getSkill(ResourceLocation.fromNamespaceAndPath("tensura", "sniper"));
        if (sniper.isPresent()) sniper.get().addMasteryPoint(entity);
    }
}
