/*
 * Digs a medium minotaur hint: a straight trench from the origin along one axis direction, a round
 * crater just past its end, and scattered debris just past the crater. The direction is drawn once
 * and ties the three parts together, since both the crater centre and the debris centre are
 * measured along it from the origin. Block choices come from trenchBlock, craterBlock and
 * debrisBlock, each taking draws from the same source in turn.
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
 * Medium minotaur hint: a straight trench of 6–12 blocks ending in a round crater,
 * with debris scattered beyond the crater.
 */
public class MinotaurHintMediumFeature extends GuardianHintFeature {

    /**
     * Unit steps for +X, −X, +Z and −Z, indexed by dir.
     */
    private static final int[] DX = {1, -1, 0, 0};
    private static final int[] DZ = {0, 0, 1, -1};

    @Override
    public boolean method_13151(class_5821<class_3111> context) {
        class_5281 world = context.method_33652();
        class_5819 random = context.method_33654();
        class_2338 origin = context.method_33655();

        if (isNether(world)) return false;

        int dir = random.method_43048(4);
        int trenchLen = randInt(random, 6, 12);

        // Covers steps 0 to trenchLen − 1, so the trench starts on the origin column.
        for (int step = 0; step < trenchLen; step++) {
            int bx = origin.method_10263() + DX[dir] * step;
            int bz = origin.method_10260() + DZ[dir] * step;
            // Replaces the block one below the column's reported height.
            place(world, bx, bz, -1, trenchBlock(random));

            // One column in three also gets field_10253 two blocks below the height, which is read
            // again after the trench block is set.
            if (random.method_43048(3) == 0) {
                int y = surfaceY(world, bx, bz) - 2;
                world.method_8652(new class_2338(bx, y, bz),
                        class_2246.field_10253.method_9564(), 3);
            }
        }

        // The crater centre is one step past the last trench block; for example, a trenchLen of 6
        // puts it 6 blocks from the origin.
        int craterX = origin.method_10263() + DX[dir] * trenchLen;
        int craterZ = origin.method_10260() + DZ[dir] * trenchLen;
        int craterR = randInt(random, 3, 5);
        // The squared radius is compared against dx² + dz², using long arithmetic.
        long craterSq = (long) craterR * craterR;
        for (int dx = -craterR; dx <= craterR; dx++) {
            for (int dz = -craterR; dz <= craterR; dz++) {
                // Keeps only the columns within the circle; a radius of 3 selects 29 of the 49
                // columns in the 7 by 7 square.
                if ((long) dx * dx + (long) dz * dz <= craterSq) {
                    place(world, craterX + dx, craterZ + dz, -1, craterBlock(random));
                }
            }
        }

        // The debris centre is craterR + 1 past the crater centre, just beyond its far rim; with
        // ±3 scatter, some debris can fall back inside the crater.
        int debrisX = craterX + DX[dir] * (craterR + 1);
        int debrisZ = craterZ + DZ[dir] * (craterR + 1);
        int debrisCount = randInt(random, 5, 10);
        for (int i = 0; i < debrisCount; i++) {
            int bx = debrisX + random.method_43048(7) - 3;
            int bz = debrisZ + random.method_43048(7) - 3;
            // An offset of 0 sets each debris block at the column's reported height.
            place(world, bx, bz, 0, debrisBlock(random));
        }
        return true;
    }

    private class_2680 trenchBlock(class_5819 r) {
        // Weights out of 9 are 4 for field_10253, 3 for field_10255 and 2 for field_10416.
        int roll = r.method_43048(9);
        if (roll < 4) return class_2246.field_10253.method_9564();
        if (roll < 7) return class_2246.field_10255.method_9564();
        return class_2246.field_10416.method_9564();
    }

    private class_2680 craterBlock(class_5819 r) {
        // Weights out of 8 are 3 for field_37576, 3 for field_10253 and 2 for field_10445.
        int roll = r.method_43048(8);
        if (roll < 3) return class_2246.field_37576.method_9564();
        if (roll < 6) return class_2246.field_10253.method_9564();
        return class_2246.field_10445.method_9564();
    }

    private class_2680 debrisBlock(class_5819 r) {
        // Gives equal thirds to field_10416, field_10161 and field_10255.
        int roll = r.method_43048(6);
        if (roll < 2) return class_2246.field_10416.method_9564();
        if (roll < 4) return class_2246.field_10161.method_9564();
        return class_2246.field_10255.method_9564();
    }
}
