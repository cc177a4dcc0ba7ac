// Stand-in for Fabric Loader's FabricLoader: reads each fabric.mod.json on the classpath and builds its entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    /** A new instance of every class the mods list under the entrypoint key, in the order listed. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream())) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonObject points = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
                    if (!points.has(key)) continue;
                    for (JsonElement entry : points.getAsJsonArray(key)) {
                        // Each entry is taken as a class name and built through its no-argument
                        // constructor; Fabric Loader also accepts Class::field and Class::method
                        // references, which fail here.
                        String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                        entrypoints.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create the " + key + " entrypoints", e);
        }
        return entrypoints;
    }
}
