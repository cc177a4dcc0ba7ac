/*
 * Registers the placement modifier type for ProximityToStructurePlacement under
 * "trial_guardians:proximity_to_structure" and keeps the registered type in a static field so
 * other code can refer to it.
 */
package com.midadex.guardians.registry;

import com.midadex.guardians.worldgen.placement.ProximityToStructurePlacement;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_6798;
import net.minecraft.class_7923;

public class ModPlacementModifierTypes {

    /**
     * Stays null until register() runs; after that it holds the value returned by the registration
     * call.
     */
    public static class_6798<ProximityToStructurePlacement> PROXIMITY_TO_STRUCTURE;

    public static void register() {
        // The lambda supplies ProximityToStructurePlacement.CODEC as the type's codec.
        PROXIMITY_TO_STRUCTURE = class_2378.method_10230(
                class_7923.field_41148,
                class_2960.method_60655("trial_guardians", "proximity_to_structure"),
                () -> ProximityToStructurePlacement.CODEC
        );
    }
}
