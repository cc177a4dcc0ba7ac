/*
 * Creates one instance of each hint feature class and registers it in the registry held by
 * class_7923.field_41144, under an id in the "trial_guardians" namespace. Each guardian (hydra,
 * phoenix, minotaur) gets a far, a medium and a close variant. register() is the entry point and
 * has to run before anything looks these features up by id; reg() only builds the id and forwards
 * the instance.
 */
package com.midadex.guardians.registry;

import com.midadex.guardians.worldgen.feature.HydraHintCloseFeature;
import com.midadex.guardians.worldgen.feature.HydraHintFarFeature;
import com.midadex.guardians.worldgen.feature.HydraHintMediumFeature;
import com.midadex.guardians.worldgen.feature.MinotaurHintCloseFeature;
import com.midadex.guardians.worldgen.feature.MinotaurHintFarFeature;
import com.midadex.guardians.worldgen.feature.MinotaurHintMediumFeature;
import com.midadex.guardians.worldgen.feature.PhoenixHintCloseFeature;
import com.midadex.guardians.worldgen.feature.PhoenixHintFarFeature;
import com.midadex.guardians.worldgen.feature.PhoenixHintMediumFeature;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3031;
import net.minecraft.class_7923;

/**
 * Registers all Feature types for guardian hint structures.
 */
public class ModFeatureTypes {

    /**
     * Each path string is the lookup key for its feature, so renaming one breaks any data that
     * refers to the old id; the nine paths are all distinct.
     */
    public static void register() {
        reg("hydra_hint_far",    new HydraHintFarFeature());
        reg("hydra_hint_medium", new HydraHintMediumFeature());
        reg("hydra_hint_close",  new HydraHintCloseFeature());
        reg("phoenix_hint_far",    new PhoenixHintFarFeature());
        reg("phoenix_hint_medium", new PhoenixHintMediumFeature());
        reg("phoenix_hint_close",  new PhoenixHintCloseFeature());
        reg("minotaur_hint_far",    new MinotaurHintFarFeature());
        reg("minotaur_hint_medium", new MinotaurHintMediumFeature());
        reg("minotaur_hint_close",  new MinotaurHintCloseFeature());
    }

    /**
     * Builds the id from the fixed namespace plus the given path, registers the instance as-is and
     * discards the value the registration call returns.
     */
    private static void reg(String name, class_3031<?> feature) {
        class_2378.method_10230(class_7923.field_41144,
                class_2960.method_60655("trial_guardians", name), feature);
    }
}
