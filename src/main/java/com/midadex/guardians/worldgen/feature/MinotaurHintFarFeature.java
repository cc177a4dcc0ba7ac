/*
 * Lays a far minotaur hint: a straight road 3 or 5 blocks wide, running from the origin in the
 * positive X or Z direction. On every third step it may also add edge decorations just outside the
 * road. Each road block replaces the block below the column height with a block from roadBlock.
 * For each side, edgeDetail decides whether anything goes at the column height beside the road.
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
 * Far minotaur hint: a straight road of 12–20 blocks along X or Z,
 * with a chance of edge details on both sides every 3 blocks.
 */
public class MinotaurHintFarFeature extends GuardianHintFeature {

    @Override
    public boolean method_13151(class_5821<class_3111> context) {
        class_5281 world = context.method_33652();
        class_5819 random = context.method_33654();
        class_2338 origin = context.method_33655();

        if (isNether(world)) return false;

        int length = randInt(random, 12, 20);
        int width = randInt(random, 3, 5);
        boolean alongX = random.method_43056();
        // Width 3 gives halfW 1 and a 3-block road, while widths 4 and 5 both give halfW 2 and a
        // 5-block road.
        int halfW = width / 2;

        for (int step = 0; step < length; step++) {
            for (int w = -halfW; w <= halfW; w++) {
                // The road runs in the positive direction only, covering steps 0 to length − 1
                // from the origin, with w spread across it.
                int bx = alongX ? origin.method_10263() + step : origin.method_10263() + w;
                int bz = alongX ? origin.method_10260() + w : origin.method_10260() + step;
                place(world, bx, bz, -1, roadBlock(random));
            }

            // Edge slots sit at steps 0, 3, 6 and so on; a length of 12 gives 4 pairs of slots, at
            // steps 0, 3, 6 and 9.
            if (step % 3 == 0) {
                for (int side = -1; side <= 1; side += 2) {
                    // halfW + 1 places the detail one block past the road's outer row, first on
                    // side −1 and then on side +1.
                    int edgeBx = alongX ? origin.method_10263() + step : origin.method_10263() + (halfW + 1) * side;
                    int edgeBz = alongX ? origin.method_10260() + (halfW + 1) * side : origin.method_10260() + step;
                    // Each side rolls separately, so the two sides of a step can differ, or both
                    // can be empty.
                    class_2680 detail = edgeDetail(random, alongX);
                    // A null detail leaves that slot untouched.
                    if (detail != null) place(world, edgeBx, edgeBz, 0, detail);
                }
            }
        }
        return true;
    }

    private class_2680 roadBlock(class_5819 r) {
        int roll = r.method_43048(9);
        if (roll < 4) return class_2246.field_10445.method_9564();
        if (roll < 7) return class_2246.field_10255.method_9564();
        return class_2246.field_10253.method_9564();
    }

    /** Returns an edge decoration, or null for none. */
    private class_2680 edgeDetail(class_5819 r, boolean alongX) {
        // Rolls 0 to 2 return a block and rolls 3 to 5 return null, so about half the edge slots
        // stay empty.
        int roll = r.method_43048(6);
        if (roll == 0) {
            // Sets field_12496 to field_11048 when alongX is true and to field_11051 otherwise,
            // tying the block to the road's direction.
            class_2350.class_2351 axis = alongX ? class_2350.class_2351.field_11048 : class_2350.class_2351.field_11051;
            return class_2246.field_10359.method_9564().method_11657(class_2741.field_12496, axis);
        }
        if (roll == 1) return class_2246.field_10620.method_9564();
        // Uses the same field_12525 setting as the minotaur close decor.
        if (roll == 2) return class_2246.field_16328.method_9564()
                .method_11657(class_2741.field_12525, class_2350.field_11036);
        return null;
    }
}
