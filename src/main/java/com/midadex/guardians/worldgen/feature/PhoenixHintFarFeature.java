package com.midadex.guardians.worldgen.feature;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3111;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_5821;

/**
 * Phoenix hint (far fringe): a single scorched track running in a random
 * cardinal direction from the origin, with a campfire beside it every few
 * steps. Places nothing in the Nether.
 */
public class PhoenixHintFarFeature extends GuardianHintFeature {

    /**
     * DX and DZ share an index: 0 is +X, 1 is -X, 2 is +Z, 3 is -Z, so one random index picks both
     * steps of the track.
     */
    private static final int[] DX = {1, -1, 0, 0};
    private static final int[] DZ = {0, 0, 1, -1};

    @Override
    public boolean method_13151(class_5821<class_3111> context) {
        class_5281 world = context.method_33652();
        class_5819 random = context.method_33654();
        class_2338 origin = context.method_33655();

        if (isNether(world)) return false;

        int length = randInt(random, 12, 20);
        int width = randInt(random, 2, 3);
        int dir = random.method_43048(4);
        // Rotating the step vector by 90 degrees gives the direction across the track, e.g. dir 0
        // (1,0) gives (0,1).
        int pdX = -DZ[dir];
        int pdZ = DX[dir];
        // Width 2 or 3 both give halfW 1, so the cross loop always lays three blocks, -1 to 1.
        int halfW = width / 2;

        int cx = origin.method_10263();
        int cz = origin.method_10260();
        int campfireIn = randInt(random, 4, 6);

        for (int step = 0; step < length; step++) {
            for (int w = -halfW; w <= halfW; w++) {
                place(world, cx + pdX * w, cz + pdZ * w, -1, scorchBlock(random));
            }

            // the occasional campfire beside the track
            if (--campfireIn <= 0) {
                campfireIn = randInt(random, 4, 6);
                int side = random.method_43056() ? 1 : -1;
                // halfW + 1 puts the campfire one block past the track edge on the chosen side;
                // offset 0 places it one level above the track blocks at -1.
                place(world, cx + pdX * (halfW + 1) * side, cz + pdZ * (halfW + 1) * side, 0,
                        class_2246.field_17350.method_9564());
            }

            cx += DX[dir];
            cz += DZ[dir];
        }
        return true;
    }

    /** Weighted pick of the block used for the track surface. */
    private class_2680 scorchBlock(class_5819 random) {
        // Out of 14 rolls, the first block gets 5, the second 3, the third 3 and the last 3.
        int roll = random.method_43048(14);
        if (roll < 5) return class_2246.field_10194.method_9564();
        if (roll < 8) return class_2246.field_10353.method_9564();
        if (roll < 11) return class_2246.field_29032.method_9564();
        return class_2246.field_23869.method_9564();
    }
}
