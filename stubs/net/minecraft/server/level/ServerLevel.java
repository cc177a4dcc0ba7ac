// Stand-in for Minecraft's ServerLevel: the stand-in level on the server side, ticking its entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.UUID;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerLevel extends Level implements WorldGenLevel {
    private final long seed;

    public ServerLevel(RegistryAccess registryAccess, ChunkGenerator generator, long seed) {
        super(false, registryAccess, generator, seed);
        this.seed = seed;
    }

    @Override
    public ServerLevel getLevel() { return this; }

    @Override
    public long getSeed() { return seed; }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) {
            if (e.getUUID().equals(uuid)) return e;
        }
        return null;
    }

    /** Particles sent to clients are accepted and not drawn here; returns how many would be sent. */
    public <T extends net.minecraft.core.particles.ParticleOptions> int sendParticles(T particle, double x, double y, double z,
                                                                                    int count, double dx, double dy, double dz, double speed) {
        return count;
    }

    public java.util.List<ServerPlayer> players() {
        java.util.List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p && !p.isRemoved()) players.add(p);
        }
        return players;
    }

    public java.util.List<ServerPlayer> getPlayers(java.util.function.Predicate<? super ServerPlayer> filter) {
        return players().stream().filter(filter).collect(java.util.stream.Collectors.toList());
    }

    /** Adds the entity; every player in the level starts seeing it (and a new player sees every entity). */
    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        for (ServerPlayer player : players()) {
            if (entity instanceof ServerPlayer) {
                for (Entity other : entities) {
                    if (other != entity) other.startSeenByPlayer((ServerPlayer) entity);
                }
            } else {
                entity.startSeenByPlayer(player);
            }
        }
        return true;
    }

    /** One game tick: every live entity ticks, then the removed ones leave the level. */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }
}
