// Stand-in for AzureLib's AzBakedModel: the bones of a geo model read from the mod's assets/<namespace>/<path> JSON (a missing file fails).
package mod.azure.azurelib.common.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class AzBakedModel {
    private final Map<String, AzBone> bones;

    public AzBakedModel(Map<String, AzBone> bones) {
        this.bones = bones;
    }

    public @Nullable AzBone getBoneOrNull(String name) { return bones.get(name); }

    public Collection<AzBone> getBones() { return bones.values(); }

    /** Reads a Bedrock geometry file (minecraft:geometry, its first model's bones; each bone drawn from the model root). */
    public static AzBakedModel load(ResourceLocation location) {
        JsonObject geometry = readJson(location).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        Map<String, AzBone> bones = new LinkedHashMap<>();
        for (JsonElement element : geometry.getAsJsonArray("bones")) {
            JsonObject bone = element.getAsJsonObject();
            float[] rest = floats(bone, "rotation");
            for (int i = 0; i < 3; i++) rest[i] = (float) Math.toRadians(rest[i]);
            List<float[]> cubes = new ArrayList<>();
            if (bone.has("cubes")) {
                for (JsonElement cube : bone.getAsJsonArray("cubes")) {
                    float[] origin = floats(cube.getAsJsonObject(), "origin");
                    float[] size = floats(cube.getAsJsonObject(), "size");
                    // Of each cube only origin and size are kept; its uv, inflate, mirror and own
                    // rotation from the Bedrock file are dropped, so cubes draw untextured and
                    // unrotated.
                    cubes.add(new float[] {origin[0], origin[1], origin[2], size[0], size[1], size[2]});
                }
            }
            String name = bone.get("name").getAsString();
            // Bones are kept flat by name and the parent field is not read, so unlike AzureLib no
            // bone inherits another bone's pose.
            bones.put(name, new AzBone(name, floats(bone, "pivot"), rest, cubes));
        }
        return new AzBakedModel(bones);
    }

    /** The JSON at assets/<namespace>/<path> on the classpath; a missing or broken file fails loudly. */
    public static JsonObject readJson(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        InputStream in = AzBakedModel.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("Missing resource " + location + " (" + path + ")");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Could not read " + location, e);
        }
    }

    private static float[] floats(JsonObject object, String key) {
        float[] values = new float[3];
        if (object.has(key)) {
            JsonArray array = object.getAsJsonArray(key);
            for (int i = 0; i < 3; i++) values[i] = array.get(i).getAsFloat();
        }
        return values;
    }
}
