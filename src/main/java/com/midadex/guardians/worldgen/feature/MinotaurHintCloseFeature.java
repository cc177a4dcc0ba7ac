/*
 * Builds a close minotaur hint: 2 to 5 tall skull-topped pikes, arranged either in a straight line
 * through the origin or in a ring around it. After the pikes, 3 to 6 decor blocks are scattered in
 * a 7 by 7 square centred on the origin. All pike columns are computed into two arrays before any
 * block is set, and then placePike stacks each pike. The decor goes down last, each block at its
 * column's height as read at that moment. Random draws follow that order, so reordering the steps
 * changes the result for a given sequence.
 */
package com.midadex.guardians.worldgen.feature;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3111;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_5821;

/**
 * Close minotaur hint: 2–5 skull-topped pikes in a line or a ring,
 * with decor blocks scattered around the origin.
 */
public class MinotaurHintCloseFeature extends GuardianHintFeature {

    @Override
    public boolean method_13151(class_5821<class_3111> context) {
        class_5281 world = context.method_33652();
        class_5819 random = context.method_33654();
        class_2338 origin = context.method_33655();

        if (isNether(world)) return false;

        int numPikes = randInt(random, 2, 5);
        boolean inLine = random.method_43056();

        // Parallel arrays indexed by pike: pikeX[i] and pikeZ[i] together give one column.
        int[] pikeX = new int[numPikes];
        int[] pikeZ = new int[numPikes];

        if (inLine) {
            double angle = random.method_43058() * Math.PI * 2;
            double cosA = Math.cos(angle), sinA = Math.sin(angle);
            for (int i = 0; i < numPikes; i++) {
                // Places the pikes 3 blocks apart, centred on the origin: 5 pikes give offsets −6,
                // −3, 0, 3, 6 and 4 pikes give −6, −3, 0, 3.
                int offset = (i - numPikes / 2) * 3;
                pikeX[i] = origin.method_10263() + (int) Math.round(cosA * offset);
                pikeZ[i] = origin.method_10260() + (int) Math.round(sinA * offset);
            }
        } else {
            double baseAngle = random.method_43058() * Math.PI * 2;
            for (int i = 0; i < numPikes; i++) {
                // Spaces the pikes evenly around a full turn from a random start; for example, 4
                // pikes sit 90° apart.
                double angle = baseAngle + 2 * Math.PI * i / numPikes;
                // Radius is drawn per pike from 1 to 3, so the ring is uneven.
                int radius = randInt(random, 1, 3);
                pikeX[i] = origin.method_10263() + (int) Math.round(Math.cos(angle) * radius);
                pikeZ[i] = origin.method_10260() + (int) Math.round(Math.sin(angle) * radius);
            }
        }

        for (int i = 0; i < numPikes; i++) {
            placePike(world, random, pikeX[i], pikeZ[i]);
        }

        int decorCount = randInt(random, 3, 6);
        for (int d = 0; d < decorCount; d++) {
            // Offsets run from −3 to 3 on each axis, so a decor block can land on a pike column or
            // on another decor block.
            int bx = origin.method_10263() + random.method_43048(7) - 3;
            int bz = origin.method_10260() + random.method_43048(7) - 3;
            // An offset of 0 sets the decor block at the column's reported height.
            place(world, bx, bz, 0, decorBlock(random));
        }
        return true;
    }

    private void placePike(class_5281 world, class_5819 random, int x, int z) {
        // Replaces the block below the height with field_10445 and stacks two posts above it, so
        // the skull sits at +2. That makes these pikes one block taller than the hydra pikes.
        int baseY = surfaceY(world, x, z);
        world.method_8652(new class_2338(x, baseY - 1, z),
                class_2246.field_10445.method_9564(), 3);
        world.method_8652(new class_2338(x, baseY, z),
                class_2246.field_10132.method_9564(), 3);
        world.method_8652(new class_2338(x, baseY + 1, z),
                class_2246.field_10132.method_9564(), 3);
        class_2680 skull = class_2246.field_10481.method_9564()
                .method_11657(class_2741.field_12532, random.method_43048(16));
        world.method_8652(new class_2338(x, baseY + 2, z), skull, 3);
    }

    private class_2680 decorBlock(class_5819 r) {
        // Weights out of 8 are 3 for field_23985 and 2 for field_10166, both with field_12496 set
        // to field_11052. Another 2 go to field_16328 with field_12525 set to field_11036, and 1
        // goes to a plain field_10132.
        int roll = r.method_43048(8);
        if (roll < 3) return class_2246.field_23985.method_9564()
                .method_11657(class_2741.field_12496, class_2350.class_2351.field_11052);
        if (roll < 5) return class_2246.field_10166.method_9564()
                .method_11657(class_2741.field_12496, class_2350.class_2351.field_11052);
        if (roll < 7) return class_2246.field_16328.method_9564()
                .method_11657(class_2741.field_12525, class_2350.field_11036);
        return class_2246.field_10132.method_9564();
    }
}
