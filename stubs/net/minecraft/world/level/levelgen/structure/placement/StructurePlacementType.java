// Stand-in for Minecraft's StructurePlacementType: the codec of one placement kind.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface StructurePlacementType<SP extends StructurePlacement> {
    /**
     * Unlike the game, no concentric_rings type is registered here.
     */
    StructurePlacementType<RandomSpreadStructurePlacement> RANDOM_SPREAD = Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT,
            ResourceLocation.withDefaultNamespace("random_spread"), () -> RandomSpreadStructurePlacement.CODEC);

    MapCodec<SP> codec();
}
