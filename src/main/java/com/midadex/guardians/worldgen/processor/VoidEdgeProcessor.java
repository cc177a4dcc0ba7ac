package com.midadex.guardians.worldgen.processor;

import com.midadex.guardians.registry.ModStructureProcessors;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Structure processor that removes all blocks at or below a Y threshold,
 * replacing them with air (void).
 */
public class VoidEdgeProcessor extends DungeonProcessor {

    /** Codec for VoidEdgeProcessor, reading the Y threshold. */
    public static final MapCodec<VoidEdgeProcessor> CODEC = RecordCodecBuilder.mapCodec(
            builder -> builder.group(
                    Codec.INT.fieldOf("y_threshold").forGetter(p -> p.yThreshold)
            ).apply(builder, VoidEdgeProcessor::new)
    );

    /**
     * Constructs a new VoidEdgeProcessor with the given Y threshold.
     *
     * @param yThreshold blocks at or below this Y level will be removed
     */
    public VoidEdgeProcessor(int yThreshold) {
        super(yThreshold);
    }

    @Override
    public StructureTemplate.StructureBlockInfo processBlock(
            LevelReader world,
            BlockPos offset,
            BlockPos pos,
            StructureTemplate.StructureBlockInfo blockInfo,
            StructureTemplate.StructureBlockInfo relativeBlockInfo,
            StructurePlaceSettings settings
    ) {

        if (relativeBlockInfo.pos().getY() <= yThreshold) {
            return new StructureTemplate.StructureBlockInfo(
                    relativeBlockInfo.pos(),
                    Blocks.AIR.defaultBlockState(),
                    null
            );
        }
        return relativeBlockInfo;
    }

    @Override
    public StructureProcessorType<?> getType() {
        return ModStructureProcessors.VOID_EDGE;
    }
}
