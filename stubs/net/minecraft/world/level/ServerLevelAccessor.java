// Stand-in for Minecraft's ServerLevelAccessor: the server level behind a world view.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();

    default DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }

    default void addFreshEntityWithPassengers(Entity entity) { getLevel().addFreshEntity(entity); }
}
