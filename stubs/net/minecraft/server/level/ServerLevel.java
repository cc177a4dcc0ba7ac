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

    /** One game tick: every live entity ticks, then the removed ones leave the level. */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }
}
