// Stand-in for Minecraft's TamableAnimal: a pet and its owner.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob {
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public UUID getOwnerUUID() { return owner; }
}
