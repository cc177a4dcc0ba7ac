package com.midadex.guardians.worldgen.feature;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3111;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_5821;

/**
 * Phoenix hint (medium fringe): one to three circular scorch scars near the
 * origin, each with an inner core and an outer ring of different blocks.
 * Places nothing in the Nether.
 */
public class PhoenixHintMediumFeature extends GuardianHintFeature {

    @Override
    public boolean method_13151(class_5821<class_3111> context) {
        class_5281 world = context.method_33652();
        class_5819 random = context.method_33654();
        class_2338 origin = context.method_33655();

        if (isNether(world)) return false;

        int numScars = randInt(random, 1, 3);
        for (int s = 0; s < numScars; s++) {
            // The offset is 0 to 6 minus 3, so each scar centre lies within 3 blocks of the origin
            // on each axis.
            int scarX = origin.method_10263() + random.method_43048(7) - 3;
            int scarZ = origin.method_10260() + random.method_43048(7) - 3;
            int radius = randInt(random, 3, 6);
            // A radius of 3 to 6 gives an inner radius of 1 to 4, so the outer ring is always
            // about two blocks wide.
            int innerR = radius - 2;
            long radiusSq = (long) radius * radius;
            long innerSq = (long) innerR * innerR;

            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Squared distances avoid square roots; a cell is in the disc when dx*dx +
                    // dz*dz <= radius*radius, e.g. radius 3 includes (2,2) since 8 <= 9.
                    long dist2 = (long) dx * dx + (long) dz * dz;
                    if (dist2 > radiusSq) continue;
                    // The block is rolled again for each cell, so the core and ring come out
                    // speckled rather than uniform.
                    class_2680 state = dist2 <= innerSq ? innerBlock(random) : outerBlock(random);
                    place(world, scarX + dx, scarZ + dz, -1, state);
                }
            }
        }
        return true;
    }

    /** Outer ring: an even pick between two blocks. */
    private class_2680 outerBlock(class_5819 random) {
        return random.method_43056() ? class_2246.field_29032.method_9564() : class_2246.field_23869.method_9564();
    }

    /** Inner core: weighted pick of three blocks. */
    private class_2680 innerBlock(class_5819 random) {
        // Out of 8 rolls, the first block gets 4, the second 2 and the third 2.
        int roll = random.method_43048(8);
        if (roll < 4) return class_2246.field_10092.method_9564();
        if (roll < 6) return class_2246.field_10253.method_9564();
        return class_2246.field_10416.method_9564();
    }
}
