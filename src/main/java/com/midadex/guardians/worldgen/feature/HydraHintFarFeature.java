/*
 * Lays a far hydra hint: a trail that starts at the origin and advances one block per step in one
 * of four axis directions, sometimes shifting sideways, with an occasional skull on top. Each step
 * replaces a row of blocks across the trail, just below the column height, with blocks chosen by
 * pathBlock, then moves the centre forward. All randomness comes from the context's source in a
 * fixed order.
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
 * Far hydra hint: a trail of 8–18 steps that drifts sideways at random,
 * with occasional skulls along the way.
 */
public class HydraHintFarFeature extends GuardianHintFeature {

    /**
     * Unit steps for +X, −X, +Z and −Z, indexed by a draw of 0 to 3; DZ is the matching Z table.
     */
    private static final int[] DX = {1, -1, 0, 0};
    private static final int[] DZ = {0, 0, 1, -1};

    @Override
    public boolean method_13151(class_5821<class_3111> context) {
        class_5281 world = context.method_33652();
        class_5819 random = context.method_33654();
        class_2338 origin = context.method_33655();

        if (isNether(world)) return false;

        int length = randInt(random, 8, 18);
        int width = randInt(random, 2, 4);
        int dir = random.method_43048(4);
        int cx = origin.method_10263();
        int cz = origin.method_10260();

        // Perpendicular to the trail direction
        int pdX = -DZ[dir];
        // Rotates the direction a quarter turn so the row runs across the trail: dir 0 (+X) gives
        // (0, 1) and dir 2 (+Z) gives (−1, 0).
        int pdZ = DX[dir];

        for (int step = 0; step < length; step++) {
            // Width 2 or 3 gives halfW 1 and a 3-block row, and width 4 gives halfW 2 and a
            // 5-block row, so rows always have an odd length and are centred on the trail.
            int halfW = width / 2;
            for (int w = -halfW; w <= halfW; w++) {
                int bx = cx + pdX * w;
                int bz = cz + pdZ * w;
                int baseY = surfaceY(world, bx, bz);

                // Replaces the block one below the column's reported height.
                world.method_8652(new class_2338(bx, baseY - 1, bz),
                        pathBlock(random), 3);

                // About one block in fourteen also gets a skull, set at the column's reported
                // height directly above the path block.
                if (random.method_43048(14) == 0) {
                    class_2680 skull = (random.method_43056() ? class_2246.field_10481 : class_2246.field_10241)
                            .method_9564().method_11657(class_2741.field_12532, random.method_43048(16));
                    world.method_8652(new class_2338(bx, baseY, bz), skull, 3);
                }
            }

            // The forward move comes after the row is placed, so step 0 is centred on the origin
            // itself.
            cx += DX[dir];
            cz += DZ[dir];

            // One step in four also slides the centre one block sideways, to either side with
            // equal chance. The slides accumulate, so the trail can wander several blocks off its
            // axis.
            if (random.method_43048(4) == 0) {
                int sign = random.method_43056() ? 1 : -1;
                cx += pdX * sign;
                cz += pdZ * sign;
            }
        }
        return true;
    }

    private class_2680 pathBlock(class_5819 r) {
        // Weights are 5/11 for field_10194, 3/11 for field_10255 and 3/11 for field_10445.
        int roll = r.method_43048(11);
        if (roll < 5) return class_2246.field_10194.method_9564();
        if (roll < 8) return class_2246.field_10255.method_9564();
        return class_2246.field_10445.method_9564();
    }
}
