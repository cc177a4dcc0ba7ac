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
 * Structure processor that fills air blocks at or below a Y threshold with lava.
 * Non-air blocks are left unchanged.
 */
public class LavaPitProcessor extends DungeonProcessor {

    /** Codec for LavaPitProcessor, reading the Y threshold. */
    public static final MapCodec<LavaPitProcessor> CODEC = RecordCodecBuilder.mapCodec(
            builder -> builder.group(
                    Codec.INT.fieldOf("y_threshold").forGetter(p -> p.yThreshold)
            ).apply(builder, LavaPitProcessor::new)
    );

    /**
     * Constructs a new LavaPitProcessor with the given Y threshold.
     *
     * @param yThreshold blocks at or below this Y level will be converted
     */
    public LavaPitProcessor(int yThreshold) {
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

        if (relativeBlockInfo.pos().getY() <= yThreshold && relativeBlockInfo.state().isAir()) {
            return new StructureTemplate.StructureBlockInfo(
                    relativeBlockInfo.pos(),
                    Blocks.LAVA.defaultBlockState(),
                    relativeBlockInfo.nbt()
            );
        }
        return relativeBlockInfo;
    }

    @Override
    public StructureProcessorType<?> getType() {
        return ModStructureProcessors.LAVA_PIT;
    }
}
