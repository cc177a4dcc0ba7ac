/*
 * Builds a close phoenix hint: either one large pyre on the origin or 2 to 3 small pyres spaced
 * around it. placePyre sets a centre block at the column height and replaces the 8 surrounding
 * columns just below the height. It then surrounds the pyre with posts topped by skulls. Only the
 * radius and count of the pike ring depend on whether the pyre is large.
 */
package com.midadex.guardians.worldgen.feature;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3111;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_5821;

/**
 * Close phoenix hint: one large pyre, or 2–3 smaller pyres spread in a ring
 * around the origin.
 */
public class PhoenixHintCloseFeature extends GuardianHintFeature {

    @Override
    public boolean method_13151(class_5821<class_3111> context) {
        class_5281 world = context.method_33652();
        class_5819 random = context.method_33654();
        class_2338 origin = context.method_33655();

        if (isNether(world)) return false;

        // Gives an equal chance of one large pyre or a group of small ones.
        boolean singleLarge = random.method_43056();

        if (singleLarge) {
            placePyre(world, random, origin.method_10263(), origin.method_10260(), true);
        } else {
            int numPyres = randInt(random, 2, 3);
            // Sets the distance from the origin to each small pyre's centre, from 4 to 6 blocks.
            int spacing = randInt(random, 4, 6);
            double baseAngle = random.method_43058() * Math.PI * 2;
            for (int i = 0; i < numPyres; i++) {
                // Places the pyres evenly around a full turn, so 2 pyres sit opposite each other
                // and 3 sit 120° apart. At spacing 4, three pyres are about 7 blocks apart, which
                // is more than twice the 2-block reach of each small pyre's pikes.
                double angle = baseAngle + 2 * Math.PI * i / numPyres;
                int px = origin.method_10263() + (int) Math.round(Math.cos(angle) * spacing);
                int pz = origin.method_10260() + (int) Math.round(Math.sin(angle) * spacing);
                placePyre(world, random, px, pz, false);
            }
        }
        return true;
    }

    private void placePyre(class_5281 world, class_5819 random, int cx, int cz, boolean large) {
        // Centre block on the surface
        place(world, cx, cz, 0, class_2246.field_17350.method_9564());

        // Ring of ground blocks around the centre
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Skips the centre so the block placed there is not replaced by the ground ring.
                if (dx == 0 && dz == 0) continue;
                place(world, cx + dx, cz + dz, -1, class_2246.field_10253.method_9564());
            }
        }

        // Skull-topped pikes around the pyre
        int pikeRadius = large ? 3 : 2;
        // Large pyres get 4 to 6 pikes at radius 3, and small ones get 2 to 4 pikes at radius 2.
        int numPikes = large ? randInt(random, 4, 6) : randInt(random, 2, 4);
        // Gives the pike ring a random rotation, so the pikes do not always fall on the same side.
        double pikeOffset = random.method_43058() * Math.PI * 2;

        for (int p = 0; p < numPikes; p++) {
            // At radius 2 a pike at 45° rounds to (1, 1), a corner of the ground ring, while at
            // radius 3 it rounds to (2, 2), outside the ring.
            double angle = pikeOffset + 2 * Math.PI * p / numPikes;
            int px = cx + (int) Math.round(Math.cos(angle) * pikeRadius);
            int pz = cz + (int) Math.round(Math.sin(angle) * pikeRadius);
            // Reads the height per pike column; field_23869 then replaces the block below it, a
            // field_10132 post sits at the height, and a field_10481 skull with a random
            // field_12532 value from 0 to 15 goes on top.
            int baseY = surfaceY(world, px, pz);

            world.method_8652(new class_2338(px, baseY - 1, pz),
                    class_2246.field_23869.method_9564(), 3);
            world.method_8652(new class_2338(px, baseY, pz),
                    class_2246.field_10132.method_9564(), 3);
            world.method_8652(new class_2338(px, baseY + 1, pz),
                    class_2246.field_10481.method_9564()
                            .method_11657(class_2741.field_12532, random.method_43048(16)),
                    3);
        }
    }
}
