// Stand-in for Minecraft's ServerPlayer: a player in a server level, with an operator permission level.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final int permissionLevel;
    /** The boss bars shown to this player, in the order added: what the boss-event packets leave on its client. */
    private final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.permissionLevel = permissionLevel;
    }

    public Set<ServerBossEvent> bossBars() { return bossBars; }
}
