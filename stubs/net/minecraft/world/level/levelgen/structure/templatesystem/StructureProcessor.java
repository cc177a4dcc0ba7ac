// Stand-in for Minecraft's StructureProcessor: rewrites template blocks as they are placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.LevelReader;

public abstract class StructureProcessor {
    /** A processor JSON: "processor_type" picks the registered type whose codec reads the rest. */
    public static final Codec<StructureProcessor> CODEC = BuiltInRegistries.STRUCTURE_PROCESSOR.byNameCodec()
            .dispatch("processor_type", StructureProcessor::getType, StructureProcessorType::codec);

    public StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos offset, BlockPos pos,
                                                             StructureTemplate.StructureBlockInfo blockInfo,
                                                             StructureTemplate.StructureBlockInfo relativeBlockInfo,
                                                             StructurePlaceSettings settings) {
        return relativeBlockInfo;
    }

    protected abstract StructureProcessorType<?> getType();
}
