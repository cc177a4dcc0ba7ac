// Stand-in for DataFixerUpper's JsonOps: selects gson JSON as the input format for Codec.parse.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
