/*
 * Checks that four worldgen planners are deterministic in their seed. Each plan is rendered to a
 * list of strings, which must be non-empty, equal across two runs with seed 42 and different with
 * seed 7. Each lambda builds a fresh RandomSource from the seed it is handed, so the runs share no
 * random state.
 */
package com.midadex.guardians.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.midadex.guardians.worldgen.chimera.CampPlanner;
import com.midadex.guardians.worldgen.hydra.HallGrid;
import com.midadex.guardians.worldgen.hydra.LairPlanner;
import com.midadex.guardians.worldgen.minotaur.MazeCarver;
import com.midadex.guardians.worldgen.minotaur.RingGrid;
import com.midadex.guardians.worldgen.phoenix.DescentPlanner;
import com.midadex.guardians.worldgen.phoenix.ShaftGrid;
import java.util.List;
import java.util.function.LongFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

/** Each planner draws a plan for a seed, and the same plan again for the same seed. */
class LayoutPlannerTest {

    private static void assertRepeatable(LongFunction<List<String>> plan) {
        List<String> first = plan.apply(42L);
        assertFalse(first.isEmpty());
        assertEquals(first, plan.apply(42L));
        // Differing for seed 7 catches a planner that ignores its random source; the check relies
        // on seeds 7 and 42 giving different plans at these settings.
        assertNotEquals(first, plan.apply(7L));
    }

    @Test
    void hydraLairPlanRepeatsForItsSeed() {
        assertRepeatable(seed -> LairPlanner.plan(HallGrid.centredOn(BlockPos.ZERO, 6, 6, 20),
                RandomSource.create(seed), 3, 0.65f, 0.5f).render());
    }

    @Test
    void minotaurMazePlanRepeatsForItsSeed() {
        assertRepeatable(seed -> MazeCarver.carve(new RingGrid(0, 0, 0, new int[] {20, 20, 20, 40, 40, 40}),
                RandomSource.create(seed), 5, 0.7f, 0.15f).render());
    }

    @Test
    void phoenixShaftPlanRepeatsForItsSeed() {
        assertRepeatable(seed -> DescentPlanner.plan(new ShaftGrid(0, 0, 0, 28, 12, 5, 8),
                RandomSource.create(seed), 2, 0.75f, 0.5f).render());
    }

    @Test
    void chimeraCampPlanRepeatsForItsSeed() {
        assertRepeatable(seed -> CampPlanner.plan(0, 0, 64, RandomSource.create(seed), 4, 7).render());
    }
}
