/*
 * Registers four structure types in the game's built-in structure-type registry under the
 * trial_guardians namespace, each backed by its structure class's CODEC. The registrations run in
 * static field initializers, so they happen once, when this class is first initialized.
 */
package com.midadex.guardians.registry;

import com.midadex.guardians.TrialGuardians;
import com.midadex.guardians.worldgen.structure.ChimeraStructure;
import com.midadex.guardians.worldgen.structure.HydraLairStructure;
import com.midadex.guardians.worldgen.structure.MinotaurStructure;
import com.midadex.guardians.worldgen.structure.PhoenixStructure;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class ModStructureTypes {

   private ModStructureTypes() {}

   /**
    * The lambda implements StructureType, so the codec is read from HydraLairStructure only when
    * the type is asked for it; the registry key here is trial_guardians:hydra.
    */
   public static final StructureType<HydraLairStructure> HYDRA =
      Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
         ResourceLocation.fromNamespaceAndPath("trial_guardians", "hydra"),
         () -> HydraLairStructure.CODEC);

   public static final StructureType<PhoenixStructure> PHOENIX =
      Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
         ResourceLocation.fromNamespaceAndPath("trial_guardians", "phoenix"),
         () -> PhoenixStructure.CODEC);

   public static final StructureType<MinotaurStructure> MINOTAUR =
      Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
         ResourceLocation.fromNamespaceAndPath("trial_guardians", "minotaur"),
         () -> MinotaurStructure.CODEC);

   public static final StructureType<ChimeraStructure> CHIMERA =
      Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
         ResourceLocation.fromNamespaceAndPath("trial_guardians", "chimera"),
         () -> ChimeraStructure.CODEC);

   /**
    * Calling this static method initializes the class, so the four registrations above complete
    * before the debug line is logged.
    */
   public static void register() {
      TrialGuardians.LOGGER.debug("[TrialGuardians] Structure types registered.");
   }
}
