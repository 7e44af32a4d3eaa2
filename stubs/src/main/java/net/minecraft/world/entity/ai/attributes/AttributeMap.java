// Stand-in for Minecraft's AttributeMap: a living entity's attribute instances (made on first use, at the
// attribute's default value).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Any attribute gets an instance here, with a change callback that does nothing. Vanilla's
 * getInstance gives null for attributes the entity's supplier lacks.
 */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, key -> new AttributeInstance(key, instance -> {}));
    }

    public boolean hasAttribute(Holder<Attribute> attribute) { return attributes.containsKey(attribute); }

    public boolean hasModifier(Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null && instance.getModifier(id) != null;
    }

    public double getValue(Holder<Attribute> attribute) { return getInstance(attribute).getValue(); }

    public double getBaseValue(Holder<Attribute> attribute) { return getInstance(attribute).getBaseValue(); }

    public double getModifierValue(Holder<Attribute> attribute, ResourceLocation id) {
        return getInstance(attribute).getModifier(id).amount();
    }

    /**
     * Gives every instance, unlike vanilla, which keeps only client-syncable ones.
     */
    public Collection<AttributeInstance> getSyncableAttributes() { return attributes.values(); }
}
