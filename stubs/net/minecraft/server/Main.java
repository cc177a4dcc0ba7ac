// Stand-in for the dedicated server's Main: starts the mod as NeoForge (default) or Fabric (--loader fabric) would,
// loads the data, then runs typed commands from standard input as an operator player at the world spawn.
package net.minecraft.server;

import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class Main {
    /** The world's seed and spawn. */
    public static final long SEED = 20260101L;
    /**
     * The spawn height is fixed here, while the game's server finds the spawn point in the world
     * it generates.
     */
    private static final double SPAWN_Y = 65.0;

    private Main() {}

    /**
     * Unlike the game's server Main, which parses its options, checks the EULA and reads
     * server.properties before starting a dedicated server, this uses the arguments only to pick
     * the loader and then reads commands from standard input.
     */
    public static void main(String[] args) {
        Game game = start(args, Dist.DEDICATED_SERVER, System.out, bus -> { });
        game.console(System.in);
    }

    /** Whether the command line asks for Fabric rather than NeoForge. */
    public static boolean fabric(String[] args) {
        List<String> list = List.of(args);
        int i = list.indexOf("--loader");
        return i >= 0 && i + 1 < list.size() && list.get(i + 1).equals("fabric");
    }

    /**
     * Starts the game: the mod is found and built as the loader does (on NeoForge the client events are posted by
     * {@code clientEvents} on the mods' bus; Fabric's client entrypoints are the client host's), the data is loaded,
     * the commands registered, and an operator player stands at the world spawn.
     */
    public static Game start(String[] args, Dist dist, PrintStream out, java.util.function.Consumer<IEventBus> clientEvents) {
        boolean fabric = fabric(args);
        Commands.CommandSelection selection = dist == Dist.CLIENT ? Commands.CommandSelection.INTEGRATED : Commands.CommandSelection.DEDICATED;
        out.println("Starting the stand-in " + (dist == Dist.CLIENT ? "client" : "server") + " with " + (fabric ? "Fabric" : "NeoForge"));
        if (fabric) {
            FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        } else {
            clientEvents.accept(ModLoader.loadMods(dist));
        }
        Language.inject(new Language(languageFiles()));
        RegistryAccess registries = new RegistryAccess();
        RegistryDataLoader.load(registries);
        MinecraftServer server = new MinecraftServer(registries, ChunkGenerator.flat(), SEED, selection, out);
        CommandBuildContext context = new CommandBuildContext(registries);
        if (fabric) {
            CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(), context, selection);
        } else {
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), selection, context));
        }
        report(out, registries, fabric);
        Operator player = new Operator(server);
        player.moveTo(0.5, SPAWN_Y, 0.5, 0.0F, 0.0F);
        server.overworld().addFreshEntity(player);
        return new Game(server, new CommandSourceStack(server, server.overworld(), player, 4));
    }

    /** Prints what the mods registered, what data loaded, and the commands there are. */
    private static void report(PrintStream out, RegistryAccess registries, boolean fabric) {
        out.println("Registered by the mods:");
        Map<String, Registry<?>> shown = new java.util.LinkedHashMap<>();
        shown.put("entity types", BuiltInRegistries.ENTITY_TYPE);
        shown.put("items", BuiltInRegistries.ITEM);
        shown.put("structure pieces", BuiltInRegistries.STRUCTURE_PIECE);
        shown.put("structure processors", BuiltInRegistries.STRUCTURE_PROCESSOR);
        shown.put("structure placements", BuiltInRegistries.STRUCTURE_PLACEMENT);
        shown.put("structure types", BuiltInRegistries.STRUCTURE_TYPE);
        shown.forEach((name, registry) -> out.println("  " + modIds(name, registry.keySet())));
        List<String> withAttributes = BuiltInRegistries.ENTITY_TYPE.entrySet().stream()
                .filter(e -> !e.getKey().getNamespace().equals("minecraft") && DefaultAttributes.hasSupplier(e.getValue()))
                .map(e -> e.getKey().getPath()).toList();
        out.println("  attributes (" + withAttributes.size() + "): " + String.join(", ", withAttributes));
        if (fabric) {
            FabricItemGroupEntries eggs = new FabricItemGroupEntries();
            ItemGroupEvents.modifyEntriesEvent(CreativeModeTabs.SPAWN_EGGS).invoker().modifyEntries(eggs);
            out.println("  spawn-egg tab (" + eggs.getItems().size() + "): "
                    + eggs.getItems().stream().map(Item::toString).collect(Collectors.joining(", ")));
        }
        out.println("Loaded data: " + modIds("structures", registries.registryOrThrow(Registries.STRUCTURE).keySet())
                + "; " + modIds("structure sets", registries.registryOrThrow(Registries.STRUCTURE_SET).keySet()));
    }

    private static String modIds(String name, java.util.Set<ResourceLocation> ids) {
        List<String> mine = ids.stream().filter(id -> !id.getNamespace().equals("minecraft")).map(ResourceLocation::toString).toList();
        return name + " (" + mine.size() + "): " + String.join(", ", mine);
    }

    /** Every assets/<namespace>/lang/en_us.json on the classpath, merged. */
    private static Map<String, String> languageFiles() {
        Map<String, String> entries = new HashMap<>();
        try {
            RegistryDataLoader.forEachNamespaceRoot("assets", assets -> {
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path lang : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                        try (Reader reader = Files.newBufferedReader(lang)) {
                            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                    .forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
        return entries;
    }

    /** The running game and the operator's command source. */
    public record Game(MinecraftServer server, CommandSourceStack source) {
        /** Runs each typed line as the operator until stop or the end of input. */
        public void console(InputStream in) {
            server.print("Done! Type commands (/trialguardians, /summon, /place structure, /locate structure, /tick step, /damage, /stop)");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                String line;
                // Each line runs at once as the operator player, while the game's server console
                // queues lines and runs them on its tick as the server's own command source.
                while (server.isRunning() && (line = reader.readLine()) != null) {
                    if (line.isBlank()) continue;
                    server.print("> " + line.trim());
                    run(line.trim());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public void run(String command) {
            server.getCommands().performPrefixedCommand(source, command);
        }
    }

    /** The operator at the world spawn: the blows it takes and its deaths are printed; it comes back at the spawn. */
    private static final class Operator extends ServerPlayer {
        private final MinecraftServer server;

        Operator(MinecraftServer server) {
            super(server.overworld(), "Player", 4);
            this.server = server;
        }

        @Override
        public boolean hurt(DamageSource source, float amount) {
            float before = getHealth();
            if (!super.hurt(source, amount)) return false;
            String by = source.getEntity() != null ? source.getEntity().getDisplayName().getString() + " (" + source.getMsgId() + ")"
                    : source.getMsgId();
            server.print(String.format("Player was hurt by %s: -%.1f, health %.1f/%.1f", by, before - getHealth(), getHealth(), getMaxHealth()));
            // The game keeps a dead player dead until its client asks to respawn, then replaces it
            // with a new player entity; here the same entity is healed and moved back to the spawn
            // at once.
            if (isDeadOrDying()) {
                server.print("Player died (" + by + ") and respawns at the world spawn");
                dead = false;
                deathTime = 0;
                setHealth(getMaxHealth());
                setDeltaMovement(0, 0, 0);
                moveTo(0.5, SPAWN_Y, 0.5, 0.0F, 0.0F);
            }
            return true;
        }
    }
}
