/*
 * Base class that binds every hint feature to the class_3111 config and supplies the shared
 * height, placement and random-range helpers that the subclasses' generation methods call.
 */
package com.midadex.guardians.worldgen.feature;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3031;
import net.minecraft.class_3111;
import net.minecraft.class_5281;
import net.minecraft.class_5819;

/**
 * Shared helpers for the guardian hint structure features.
 */
public abstract class GuardianHintFeature extends class_3031<class_3111> {

    /**
     * Passes the fixed config value matching the class_3111 type parameter, so subclasses take no
     * constructor arguments.
     */
    protected GuardianHintFeature() {
        super(class_3111.field_24893);
    }

    /**
     * True when the dimension flag read from the world is false; each subclass shown returns false
     * without placing anything when this is true.
     */
    protected boolean isNether(class_5281 world) {
        return !world.method_8597().comp_642();
    }

    /**
     * Uses the same height type as place(), so offsets computed from either helper line up.
     */
    protected int surfaceY(class_5281 world, int x, int z) {
        return world.method_8624(class_2902.class_2903.field_13194, x, z);
    }

    /** Place a block {@code offset} blocks above the surface at (x, z). */
    protected void place(class_5281 world, int x, int z, int offset, class_2680 state) {
        // An offset of -1 replaces the block just below the reported height, and an offset of 0
        // sets the block at that height.
        int y = world.method_8624(class_2902.class_2903.field_13194, x, z) + offset;
        world.method_8652(new class_2338(x, y, z), state, 3);
    }

    /**
     * Inclusive on both ends: randInt(r, 2, 5) draws below a bound of 4 and adds 2, giving 2 to 5.
     * Every caller passes max ≥ min.
     */
    protected int randInt(class_5819 r, int min, int max) {
        return min + r.method_43048(max - min + 1);
    }
}
