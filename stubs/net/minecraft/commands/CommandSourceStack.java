// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with what permission, and where replies go.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }

    public ServerLevel getLevel() { return level; }

    public Entity getEntity() { return entity; }

    public Vec3 getPosition() { return entity.position(); }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /** A reply in chat, printed on the server's console here. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps is ignored and the reply is only printed on the console, unlike the game,
        // which sends it to the source and may also tell operators.
        server.print(message.get().getString());
    }

    public void sendFailure(Component message) {
        server.print(message.getString());
    }
}
