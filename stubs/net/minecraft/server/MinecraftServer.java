// Stand-in for Minecraft's MinecraftServer: one overworld, the commands, and a console the replies are printed to.
package net.minecraft.server;

import java.io.PrintStream;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final ServerLevel overworld;
    private final Commands commands;
    private final PrintStream console;
    private boolean running = true;
    /** Runs after each tick: the single-player client's own tick, once the stand-in client sets it. */
    private Runnable afterTick = () -> { };

    public MinecraftServer(RegistryAccess registryAccess, ChunkGenerator generator, long seed, Commands.CommandSelection selection,
                           PrintStream console) {
        this.registryAccess = registryAccess;
        this.overworld = new ServerLevel(registryAccess, generator, seed);
        this.commands = new Commands(selection, new CommandBuildContext(registryAccess));
        this.console = console;
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    public ServerLevel overworld() { return overworld; }

    public Commands getCommands() { return commands; }

    public void print(String line) { console.println(line); }

    public void tickServer() {
        overworld.tick();
        afterTick.run();
    }

    public void setAfterTick(Runnable afterTick) { this.afterTick = afterTick; }

    public boolean isRunning() { return running; }

    public void halt() { running = false; }
}
