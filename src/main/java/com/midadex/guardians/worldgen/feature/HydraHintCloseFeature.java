/*
 * Places a close hydra hint: a few skull-topped pikes, either fanned along a half-circle around
 * the origin or lined up through it. method_13151 picks the count and layout and computes each
 * pike column from the origin and an angle. It then hands the column to placePike, which reads
 * that column's height and stacks a post and a rotated skull. All choices come from the context's
 * random source in a fixed order, so changing the order or number of draws changes what a given
 * sequence produces.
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
 * Close hydra hint: 2–5 skull-topped pikes, either along a half-circle arc
 * or in a straight line.
 */
public class HydraHintCloseFeature extends GuardianHintFeature {

    @Override
    public boolean method_13151(class_5821<class_3111> context) {
        class_5281 world = context.method_33652();
        class_5819 random = context.method_33654();
        class_2338 origin = context.method_33655();

        // Returns false before any random draw, so nothing is placed.
        if (isNether(world)) return false;

        int numPikes = randInt(random, 2, 5);
        boolean semicircle = random.method_43056(); // true = semicircle arc, false = straight line

        if (semicircle) {
            // Arc: place pikes along a half-circle
            double startAngle = random.method_43058() * Math.PI * 2;
            double arcSpan = Math.PI; // 180°
            for (int i = 0; i < numPikes; i++) {
                // Spreads the pikes evenly over 180°: with 3 pikes the angles are start, start +
                // π/2 and start + π.
                double angle = startAngle + (numPikes > 1 ? arcSpan * i / (numPikes - 1) : 0);
                // Each pike draws its own radius of 2 or 3, so the arc is ragged rather than a
                // true circle, and rounding can put two pikes in the same column.
                int radius = randInt(random, 2, 3);
                int bx = origin.method_10263() + (int) Math.round(Math.cos(angle) * radius);
                int bz = origin.method_10260() + (int) Math.round(Math.sin(angle) * radius);
                placePike(world, bx, bz, random);
            }
        } else {
            // Straight line
            double angle = random.method_43058() * Math.PI * 2;
            double cosA = Math.cos(angle), sinA = Math.sin(angle);
            for (int i = 0; i < numPikes; i++) {
                // Centres the line on the origin with 2 blocks between pikes. For example, 4 pikes
                // give offsets −4, −2, 0, 2 and 3 pikes give −2, 0, 2, so even counts lean to the
                // negative side.
                int offset = (i - numPikes / 2) * 2;
                // Rounding snaps each pike to a block column; at 45° a 2-block offset rounds to
                // one block on each axis.
                int bx = origin.method_10263() + (int) Math.round(cosA * offset);
                int bz = origin.method_10260() + (int) Math.round(sinA * offset);
                placePike(world, bx, bz, random);
            }
        }
        return true;
    }

    private void placePike(class_5281 world, int x, int z, class_5819 random) {
        int baseY = surfaceY(world, x, z);
        // One draw in five picks field_10319 for the post, and the rest pick field_10132.
        class_2680 fence = random.method_43048(5) == 0
                ? class_2246.field_10319.method_9564()
                : class_2246.field_10132.method_9564();

        // The post replaces the block at the column's reported height and the skull goes directly
        // on top, both using the single height read.
        world.method_8652(new class_2338(x, baseY, z), fence, 3);

        // Picks either skull block with equal chance and sets the field_12532 property to a random
        // value from 0 to 15.
        class_2680 skull = (random.method_43056()
                ? class_2246.field_10481
                : class_2246.field_10241)
                .method_9564()
                .method_11657(class_2741.field_12532, random.method_43048(16));
        world.method_8652(new class_2338(x, baseY + 1, z), skull, 3);
    }
}
