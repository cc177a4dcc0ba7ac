// Stand-in for FML's mod loading: finds the @Mod and @EventBusSubscriber classes among the mod's classes,
// builds the mod on its own bus, then fires the registry and attribute events as NeoForge does.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    /** Packages of the game and the libraries, which a mod's jar does not hold. */
    private static final List<String> NOT_MOD_CODE = List.of("net/minecraft/", "com/mojang/", "net/neoforged/",
            "net/fabricmc/", "mod/azure/", "dev/eann/");

    private ModLoader() {}

    /**
     * Loads every mod whose META-INF/neoforge.mods.toml is on the classpath and fires RegisterEvent for the entity
     * type, item, structure piece, processor, placement and structure type registries, then the attribute event.
     * Returns the mods' bus, for the client events that follow.
     */
    public static IEventBus loadMods(Dist dist) {
        FMLEnvironment.dist = dist;
        IEventBus modBus = BusBuilder.builder().build();
        try {
            for (URL toml : java.util.Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                List<Class<?>> classes = modClasses(toml);
                for (Class<?> type : classes) {
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                        (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                    }
                }
                for (Class<?> type : classes) {
                    if (type.isAnnotationPresent(Mod.class)) construct(type, modBus, dist);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not scan the mods", e);
        }
        for (Registry<?> registry : List.of(BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.ITEM, BuiltInRegistries.STRUCTURE_PIECE,
                BuiltInRegistries.STRUCTURE_PROCESSOR, BuiltInRegistries.STRUCTURE_PLACEMENT, BuiltInRegistries.STRUCTURE_TYPE)) {
            modBus.post(new RegisterEvent(registry.key()));
        }
        modBus.post(new EntityAttributeCreationEvent());
        return modBus;
    }

    private static void construct(Class<?> type, IEventBus modBus, Dist dist) {
        try {
            Constructor<?> constructor = type.getConstructors()[0];
            Object[] args = Arrays.stream(constructor.getParameterTypes())
                    .map(p -> p == IEventBus.class ? modBus : p == Dist.class ? dist : null).toArray();
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + type.getName(), e);
        }
    }

    /** The classes beside the mods.toml, the game's and libraries' packages left out. */
    private static List<Class<?>> modClasses(URL toml) throws IOException, URISyntaxException {
        String url = toml.toString();
        URL rootUrl = new URL(url.substring(0, url.length() - "META-INF/neoforge.mods.toml".length()));
        List<Class<?>> classes = new ArrayList<>();
        FileSystem jar = "jar".equals(rootUrl.getProtocol()) ? FileSystems.newFileSystem(toml.toURI(), Map.of()) : null;
        Path root = jar != null ? jar.getPath("/") : Path.of(rootUrl.toURI());
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (NOT_MOD_CODE.stream().anyMatch(name::startsWith)) continue;
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    // A class that cannot load on this side is not a mod entry.
                }
            }
        } finally {
            if (jar != null) jar.close();
        }
        return classes;
    }
}
