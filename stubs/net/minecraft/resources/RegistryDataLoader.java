// Stand-in for Minecraft's RegistryDataLoader: reads the data packs' structure and structure-set JSON through their codecs.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public final class RegistryDataLoader {
    private RegistryDataLoader() {}

    /** Loads data/<namespace>/worldgen/structure/*.json, then structure_set/*.json, from every classpath root. */
    public static void load(RegistryAccess access) {
        // Loads only these two registries; Minecraft loads every data-driven worldgen registry
        // here.
        loadInto(access.dataRegistry(Registries.STRUCTURE), "worldgen/structure", Structure.DIRECT_CODEC);
        loadInto(access.dataRegistry(Registries.STRUCTURE_SET), "worldgen/structure_set", StructureSet.DIRECT_CODEC);
    }

    private static <T> void loadInto(Registry<T> registry, String folder, Codec<T> codec) {
        try {
            forEachNamespaceRoot("data", dataDir -> {
                try (Stream<Path> namespaces = Files.list(dataDir)) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.list(dir)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                                String name = file.getFileName().toString();
                                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""),
                                        name.substring(0, name.length() - 5));
                                // The first bad file throws at once; Minecraft gathers every
                                // failure and reports them together.
                                Registry.register(registry, id, parse(file, id, codec));
                            }
                        }
                    }
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException("Failed to list data packs", e);
        }
    }

    private static <T> T parse(Path file, ResourceLocation id, Codec<T> codec) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonElement json = JsonParser.parseReader(reader);
            // Parses with plain JsonOps, whereas Minecraft parses with RegistryOps so references
            // into other registries resolve.
            return codec.parse(JsonOps.INSTANCE, json)
                    .getOrThrow(message -> new IllegalStateException("Failed to parse " + id + ": " + message));
        }
    }

    public interface PathAction {
        void run(Path path) throws IOException;
    }

    /** Runs the action on every classpath folder of the given name ("data", "assets"), in a folder or a jar. */
    public static void forEachNamespaceRoot(String name, PathAction action) throws IOException {
        // Scans the classpath directly; Minecraft reads these files through a ResourceManager over
        // the enabled data packs.
        for (URL root : Collections.list(RegistryDataLoader.class.getClassLoader().getResources(name))) {
            try {
                if ("jar".equals(root.getProtocol())) {
                    try (FileSystem fs = FileSystems.newFileSystem(root.toURI(), java.util.Map.of())) {
                        action.run(fs.getPath("/" + name));
                    }
                } else {
                    action.run(Path.of(root.toURI()));
                }
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
    }
}
