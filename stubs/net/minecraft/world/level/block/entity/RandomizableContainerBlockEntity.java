// Stand-in for Minecraft's RandomizableContainerBlockEntity: a chest, barrel or dispenser with a loot table to roll.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public class RandomizableContainerBlockEntity extends BlockEntity {
    public RandomizableContainerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        data.putString("LootTable", lootTable.location().toString());
        data.putLong("LootTableSeed", seed);
    }
}
