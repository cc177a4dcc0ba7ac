// Stand-in for Minecraft's ServerBossEvent: a boss bar and the players it is shown to, who keep it as their client would.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        player.bossBars().add(this);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        player.bossBars().remove(this);
    }

    public void removeAllPlayers() {
        players.forEach(player -> player.bossBars().remove(this));
        players.clear();
    }

    public Set<ServerPlayer> getPlayers() { return players; }
}
