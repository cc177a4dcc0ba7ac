/*
 * Registers the water-pit, lava-pit and void-edge structure processor types when the class is first
 * initialized. Each type is a lambda that returns the processor's codec on demand.
 */
package com.midadex.guardians.registry;

import com.midadex.guardians.TrialGuardians;
import com.midadex.guardians.worldgen.processor.LavaPitProcessor;
import com.midadex.guardians.worldgen.processor.VoidEdgeProcessor;
import com.midadex.guardians.worldgen.processor.WaterPitProcessor;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;

/**
 * Registers the custom structure processor types used by
 * the Trial Guardians structures.
 */
public final class ModStructureProcessors {

    /**
     * Structure data names this processor by its water_pit id, so the id must stay stable.
     */
    public static final StructureProcessorType<WaterPitProcessor> WATER_PIT =
            Registry.register(
                    BuiltInRegistries.STRUCTURE_PROCESSOR,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "water_pit"),
                    () -> WaterPitProcessor.CODEC);

    public static final StructureProcessorType<LavaPitProcessor> LAVA_PIT =
            Registry.register(
                    BuiltInRegistries.STRUCTURE_PROCESSOR,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "lava_pit"),
                    () -> LavaPitProcessor.CODEC);

    public static final StructureProcessorType<VoidEdgeProcessor> VOID_EDGE =
            Registry.register(
                    BuiltInRegistries.STRUCTURE_PROCESSOR,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "void_edge"),
                    () -> VoidEdgeProcessor.CODEC);

    /** Forces registration from mod init. */
    public static void register() {
        // Invoking this static method forces class initialization and with it all three registrations;
        // repeated calls only log again.
        TrialGuardians.LOGGER.debug("[TrialGuardians] Structure processors registered.");
    }

    private ModStructureProcessors() {}
}
