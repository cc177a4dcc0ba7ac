// Stand-in for the game client's Main: single player (the stand-in server in the same process) with the mod's client
// side started as the loader would, a client level of its own that ticks after each server tick, plus a "render"
// command that draws one frame of that level and prints what each part drew and the boss bars shown.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Main {
    private Main() {}

    public static void main(String[] args) {
        start(args, System.out).console(System.in);
    }

    /** Starts the game on the client side: the server's start, then the client events or entrypoints, then "render". */
    public static net.minecraft.server.Main.Game start(String[] args, PrintStream out) {
        net.minecraft.server.Main.Game game = net.minecraft.server.Main.start(args, Dist.CLIENT, out, modBus -> {
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
        });
        if (net.minecraft.server.Main.fabric(args)) {
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        }
        out.println("Renderers registered (" + EntityRenderers.registeredTypes().size() + "): " + EntityRenderers.registeredTypes().stream()
                .map(type -> BuiltInRegistries.ENTITY_TYPE.getKey(type).toString()).collect(Collectors.joining(", ")));
        ClientLevel level = new ClientLevel(game.server().overworld());
        game.server().setAfterTick(level::tick);
        game.server().getCommands().getDispatcher().register(Commands.literal("render").executes(ctx -> {
            render(game.server(), level, (ServerPlayer) ctx.getSource().getEntity());
            return 1;
        }));
        return game;
    }

    /** One frame seen from the player: each entity's renderer, the world render hooks after the entities, the boss bars. */
    private static void render(MinecraftServer server, ClientLevel level, ServerPlayer player) {
        Minecraft minecraft = Minecraft.getInstance();
        Camera camera = minecraft.gameRenderer.getMainCamera();
        camera.setup(level, player, false, false, 1.0F);
        List<String> lines = minecraft.getEntityRenderDispatcher().renderFrame(level, 1.0F);
        server.print("Frame at tick " + level.getGameTime() + ", " + lines.size() + " entities:");
        lines.forEach(line -> server.print("  " + line));
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, new PoseStack(), running -> 1.0F, camera));
        server.print("  after entities, the world render hooks drew " + minecraft.renderBuffers().bufferSource().takeDrawn());
        server.print("  boss bars: " + (player.bossBars().isEmpty() ? "none" : player.bossBars().stream()
                .map(bar -> String.format("%s (%s, %.0f%%)", bar.getName().getString(), bar.getColor(), bar.getProgress() * 100))
                .collect(Collectors.joining(", "))));
    }

}
