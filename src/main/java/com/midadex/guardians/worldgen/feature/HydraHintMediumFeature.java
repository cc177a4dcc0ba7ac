/*
 * Carves a medium hydra hint: 2 to 4 straight gouges that start at the origin and point outward at
 * roughly even angles. For each gouge the method fixes an angle, a length and a width, then walks
 * the gouge one block at a time. At each block it replaces the block below the column height with
 * one drawn by gougeBlock, and for width 2 it also replaces one more block beside it.
 */
package com.midadex.guardians.worldgen.feature;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3111;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_5821;

/**
 * Medium hydra hint: 2–4 gouges in the ground radiating out from the origin.
 */
public class HydraHintMediumFeature extends GuardianHintFeature {

    @Override
    public boolean method_13151(class_5821<class_3111> context) {
        class_5281 world = context.method_33652();
        class_5819 random = context.method_33654();
        class_2338 origin = context.method_33655();

        if (isNether(world)) return false;

        int numGouges = randInt(random, 2, 4);

        for (int g = 0; g < numGouges; g++) {
            // Splits the circle evenly and adds jitter of up to ±π/(2n). With 4 gouges the base
            // angles are 0, π/2, π and 3π/2, each moved by at most π/8, so neighbouring gouges
            // never swap order.
            double angle = (2 * Math.PI * g / numGouges)
                    + (random.method_43058() - 0.5) * (Math.PI / numGouges);
            double cosA = Math.cos(angle);
            double sinA = Math.sin(angle);
            int len = randInt(random, 4, 10);
            int gougeWidth = randInt(random, 1, 2);

            for (int step = 0; step < len; step++) {
                // Step 0 rounds to the origin, so every gouge replaces the origin column again.
                int mainX = origin.method_10263() + (int) Math.round(cosA * step);
                int mainZ = origin.method_10260() + (int) Math.round(sinA * step);

                place(world, mainX, mainZ, -1, gougeBlock(random));

                // Spread width perpendicular to gouge direction
                if (gougeWidth > 1) {
                    // Rounds the left-hand perpendicular (−sin, cos) to a block offset; at angle
                    // π/4 it gives (−1, 1), a diagonal neighbour.
                    int wx = mainX + (int) Math.round(-sinA);
                    int wz = mainZ + (int) Math.round(cosA);
                    place(world, wx, wz, -1, gougeBlock(random));
                }
            }
        }
        return true;
    }

    private class_2680 gougeBlock(class_5819 r) {
        // Weights out of 13 are 4 for field_10253 and 3 for field_27165, then 2 each for
        // field_28685, field_10255 and field_37576.
        int roll = r.method_43048(13);
        if (roll < 4) return class_2246.field_10253.method_9564();
        if (roll < 7) return class_2246.field_27165.method_9564();
        if (roll < 9) return class_2246.field_28685.method_9564();
        if (roll < 11) return class_2246.field_10255.method_9564();
        return class_2246.field_37576.method_9564();
    }
}
