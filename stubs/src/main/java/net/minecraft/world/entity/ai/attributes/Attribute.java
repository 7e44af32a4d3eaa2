// Stand-in for Minecraft's Attribute: a named numeric property of living entities, with its default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final String descriptionId;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    public double getDefaultValue() { return defaultValue; }

    public String getDescriptionId() { return descriptionId; }

    public boolean isClientSyncable() { return syncable; }

    public Attribute setSyncable(boolean value) {
        syncable = value;
        return this;
    }

    public double sanitizeValue(double value) { return value; }
}
