// Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson's JSON tree.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isNumber()) {
            return DataResult.success(input.getAsNumber());
        }
        // JSON booleans fail here, whereas DataFixerUpper's JsonOps reads them as 1 or 0.
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<JsonElement> get(JsonElement input, String key) {
        if (input == null || !input.isJsonObject()) return DataResult.error(() -> "Not a json object: " + input);
        JsonElement value = input.getAsJsonObject().get(key);
        return value == null ? DataResult.error(() -> "No key " + key + " in " + input) : DataResult.success(value);
    }
}
