/*
 * Registers placement types for the hydra, phoenix, minotaur and chimera structures. The registration runs
 * in static field initializers when the class is first initialized, and register exists only to
 * cause that during the placement RegisterEvent. Each type is a lambda that returns the
 * placement's codec, so the placement class's CODEC is read only when the type is asked for it,
 * not at registration time.
 */
package com.midadex.guardians.registry;

import com.midadex.guardians.TrialGuardians;
import com.midadex.guardians.worldgen.placement.ChimeraPlacement;
import com.midadex.guardians.worldgen.placement.HydraPlacement;
import com.midadex.guardians.worldgen.placement.MinotaurPlacement;
import com.midadex.guardians.worldgen.placement.PhoenixPlacement;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * StructurePlacementType registration.
 */
public final class ModStructurePlacements {

    private ModStructurePlacements() {}

    /** Hydra world-gen placement. */
    public static final StructurePlacementType<HydraPlacement> HYDRA_PLACEMENT =
            Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "hydra_placement"),
                    () -> HydraPlacement.CODEC);

    /** Phoenix world-gen placement. */
    public static final StructurePlacementType<PhoenixPlacement> PHOENIX_PLACEMENT =
            Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "phoenix_placement"),
                    () -> PhoenixPlacement.CODEC);

    /** Minotaur world-gen placement. */
    public static final StructurePlacementType<MinotaurPlacement> MINOTAUR_PLACEMENT =
            Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "minotaur_placement"),
                    () -> MinotaurPlacement.CODEC);

    /** Chimera world-gen placement. */
    public static final StructurePlacementType<ChimeraPlacement> CHIMERA_PLACEMENT =
            Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "chimera_placement"),
                    () -> ChimeraPlacement.CODEC);

    /** Forces registration from mod init. */
    public static void register() {
        // The call itself is what triggers class initialization and so all four registrations;
        // logging is the only work done in the body.
        TrialGuardians.LOGGER.debug("[TrialGuardians] Structure placements registered.");
    }
}
