package com.midadex.guardians.worldgen.processor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Abstract base for all dungeon structure processors.
 * Stores the depth threshold at or below which block transformations apply.
 */
public abstract class DungeonProcessor extends StructureProcessor {

    protected final int yThreshold;

    protected DungeonProcessor(int yThreshold) {
        this.yThreshold = yThreshold;
    }

    @Override
    public abstract StructureTemplate.StructureBlockInfo processBlock(
            LevelReader world,
            BlockPos offset,
            BlockPos pos,
            StructureTemplate.StructureBlockInfo blockInfo,
            StructureTemplate.StructureBlockInfo relativeBlockInfo,
            StructurePlaceSettings settings
    );

    /**
     * Returns the structure processor type registry entry for this processor.
     *
     * @return the type registry entry used for codec dispatch
     */
    @Override
    public abstract StructureProcessorType<?> getType();
}
