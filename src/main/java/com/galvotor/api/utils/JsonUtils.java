package com.galvotor.api.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonUtils {
    /**
     * The text of the value under key in a JSON object; null when the JSON is null, or the value
     * is absent or not a primitive.
     */
    public static String getPrimitive(String key, String json) {
        if (json == null) return null;

        // JSON that is not an object throws an exception instead of returning null.
        JsonElement value = new JsonParser().parse(json).getAsJsonObject().get(key);

        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
