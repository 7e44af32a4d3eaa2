// Stand-in for Minecraft's CompoundTag: named tags by key, with typed getters that default when absent.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, unlike the hash map Minecraft uses, so write and getAllKeys
     * follow the order of puts.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    @Override
    public byte getId() { return TAG_COMPOUND; }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public int size() { return tags.size(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public Tag put(String key, Tag value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public Tag get(String key) { return tags.get(key); }

    public void remove(String key) { tags.remove(key); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public byte getTagType(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.getId();
    }

    /** True when the key holds the given type; TAG_ANY_NUMERIC matches any number. */
    public boolean contains(String key, int type) {
        int actual = getTagType(key);
        if (actual == type) return true;
        return type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
    }

    public void putByte(String key, byte value) { tags.put(key, new ValueTag(TAG_BYTE, value)); }

    public void putShort(String key, short value) { tags.put(key, new ValueTag(TAG_SHORT, value)); }

    public void putInt(String key, int value) { tags.put(key, new ValueTag(TAG_INT, value)); }

    public void putLong(String key, long value) { tags.put(key, new ValueTag(TAG_LONG, value)); }

    public void putFloat(String key, float value) { tags.put(key, new ValueTag(TAG_FLOAT, value)); }

    public void putDouble(String key, double value) { tags.put(key, new ValueTag(TAG_DOUBLE, value)); }

    public void putString(String key, String value) { tags.put(key, new ValueTag(TAG_STRING, value)); }

    public void putBoolean(String key, boolean value) { putByte(key, (byte) (value ? 1 : 0)); }

    public void putByteArray(String key, byte[] value) { tags.put(key, new ValueTag(TAG_BYTE_ARRAY, value)); }

    public void putLongArray(String key, long[] value) { tags.put(key, new ValueTag(TAG_LONG_ARRAY, value)); }

    public void putIntArray(String key, int[] value) { tags.put(key, new IntArrayTag(value)); }

    public void putUUID(String key, UUID value) { tags.put(key, NbtUtils.createUUID(value)); }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof IntArrayTag tag && tag.getAsIntArray().length == 4;
    }

    public UUID getUUID(String key) { return NbtUtils.loadUUID(get(key)); }

    private Number number(String key) {
        return tags.get(key) instanceof ValueTag tag ? tag.number() : 0;
    }

    public byte getByte(String key) { return number(key).byteValue(); }

    public short getShort(String key) { return number(key).shortValue(); }

    public int getInt(String key) { return number(key).intValue(); }

    public long getLong(String key) { return number(key).longValue(); }

    public float getFloat(String key) { return number(key).floatValue(); }

    public double getDouble(String key) { return number(key).doubleValue(); }

    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public String getString(String key) {
        return tags.get(key) instanceof ValueTag tag && tag.value() instanceof String text ? text : "";
    }

    public byte[] getByteArray(String key) {
        return tags.get(key) instanceof ValueTag tag && tag.value() instanceof byte[] bytes ? bytes : new byte[0];
    }

    public long[] getLongArray(String key) {
        return tags.get(key) instanceof ValueTag tag && tag.value() instanceof long[] longs ? longs : new long[0];
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag tag ? tag.getAsIntArray() : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** The list under key when its elements have the given type (or it is empty), else a new empty list. */
    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) return list;
        return new ListTag();
    }

    /** Copies other's entries into this one, merging nested compounds. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> entry : other.tags.entrySet()) {
            if (entry.getValue() instanceof CompoundTag nested && tags.get(entry.getKey()) instanceof CompoundTag own) {
                own.merge(nested);
            } else {
                tags.put(entry.getKey(), entry.getValue().copy());
            }
        }
        return this;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(TAG_END);
    }

    static CompoundTag readPayload(DataInput input) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte type;
        // Reads with no size or depth limit, unlike Minecraft, which charges each tag to an
        // NbtAccounter and fails once its quota is exceeded.
        while ((type = input.readByte()) != TAG_END) {
            String key = input.readUTF();
            tag.tags.put(key, Tag.read(type, input));
        }
        return tag;
    }

    @Override
    public boolean equals(Object other) { return other instanceof CompoundTag tag && tags.equals(tag.tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        // Keys appear in insertion order and unquoted, while Minecraft's text form sorts keys and
        // quotes any that are not plain.
        tags.forEach((key, value) -> out.append(out.length() > 1 ? "," : "").append(key).append(':').append(value));
        return out.append('}').toString();
    }
}
