/*
 * Builds a LabyrinthLayout from a RingGrid and a random source in three passes over the same bit
 * sets. A depth-first backtracker from the gate opens exactly one wall per newly reached cell,
 * which yields a spanning tree. A braid pass then opens one extra wall at a share of the dead ends
 * and marks those openings as collapsed. Rewards finally go to the remaining dead ends, ordered by
 * breadth-first distance from the gate, and all randomness comes from the passed source.
 */
package com.midadex.guardians.worldgen.minotaur;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

/**
 * Carves a perfect maze (recursive backtracker over the grid's angular and radial neighbours),
 * braids part of its dead ends and places rewards, returning it as a {@link LabyrinthLayout}.
 */
public final class MazeCarver {

    /** Minimum block distance between spawners. */
    private static final double SPAWNER_SPACING = 20.0;

    /**
     * The two deepest dead ends not taken by spawners always become rare chests.
     */
    private static final int RARE_CHESTS = 2;
    /**
     * Upper bound on ordinary chests; once it is reached, dead ends only roll for a shrine.
     */
    private static final int MAX_CHESTS = 6;
    /** Chance of a shrine on a dead end left without another reward. */
    private static final float SHRINE_SHARE = 0.5f;

    private MazeCarver() {}

    /**
     * @param spawnerCount maximum number of spawners
     * @param chestChance  per-dead-end chance of an ordinary chest
     * @param braid        fraction of dead ends to collapse, 0..1
     */
    public static LabyrinthLayout carve(RingGrid grid, RandomSource random,
                                        int spawnerCount, float chestChance, float braid) {
        int cells = grid.cellCount();
        var angular = new BitSet(cells);
        var radial = new BitSet(cells);
        var colAngular = new BitSet(cells);
        var colRadial = new BitSet(cells);

        var arenaDir = Direction.Plane.HORIZONTAL.getRandomDirection(random);
        // atan2 of the step vector gives the door's angle; e.g. EAST (1, 0) gives 0 and SOUTH (0,
        // 1) gives π/2.
        double doorAngle = Math.atan2(arenaDir.getStepZ(), arenaDir.getStepX());
        int doorCell = grid.index(0, grid.sectorOf(0, doorAngle));

        // The gate sits on the outer ring, roughly opposite the door.
        int outer = grid.rings() - 1;
        int n = grid.sectors()[outer];
        int away = grid.sectorOf(outer, doorAngle + Math.PI);
        // The offset is drawn from -n/4 to n/4 sectors; e.g. n 16 gives nextInt(9) - 4, up to a
        // quarter turn either side of the opposite sector. Values past either end are left to
        // grid.index.
        int gateCell = grid.index(outer, away + random.nextInt(n / 2 + 1) - n / 4);

        // Recursive backtracking from the gate, so every cell is reachable from it.
        var visited = new BitSet(cells);
        var stack = new ArrayDeque<Integer>();
        visited.set(gateCell);
        stack.push(gateCell);
        // peek rather than pop keeps the current cell on the stack until all its neighbours are
        // visited, which is what lets the walk backtrack.
        while (!stack.isEmpty()) {
            int cur = stack.peek();
            var fresh = new ArrayList<Integer>(4);
            for (int nb : neighbours(grid, cur)) {
                if (!visited.get(nb)) fresh.add(nb);
            }
            if (fresh.isEmpty()) {
                stack.pop();
                continue;
            }
            int next = fresh.get(random.nextInt(fresh.size()));
            // Each step opens exactly one wall into an unvisited cell, so the maze has cellCount -
            // 1 openings and no loops.
            open(grid, angular, radial, cur, next);
            visited.set(next);
            stack.push(next);
        }

        // Braid: open one more wall at a share of the dead ends; rewards are placed afterwards.
        var tree = new LabyrinthLayout(grid, angular, radial, colAngular, colRadial,
                arenaDir, doorCell, gateCell, List.of());
        // tree holds the same bit sets as angular and radial, so openings made later show up in
        // its openNeighbours. Door and gate are never counted as dead ends.
        var deadEnds = deadEnds(tree);
        shuffle(deadEnds, random);
        // e.g. 10 dead ends and braid 0.3 collapse the first 3 after the shuffle; braid 0 keeps a
        // perfect maze.
        int toCollapse = Math.round(deadEnds.size() * braid);
        for (int i = 0; i < toCollapse; i++) {
            int cell = deadEnds.get(i);
            if (tree.openNeighbours(cell).size() != 1) continue; // already opened by an earlier collapse
            // Open the wall to a random closed neighbour.
            var closed = new ArrayList<Integer>();
            for (int nb : neighbours(grid, cell)) {
                // A dead end has one open neighbour, so every other grid neighbour goes into
                // closed.
                if (!tree.openNeighbours(cell).contains(nb)) closed.add(nb);
            }
            if (closed.isEmpty()) continue;
            int nb = closed.get(random.nextInt(closed.size()));
            open(grid, angular, radial, cell, nb);
            // The collapse bit uses the same key as the opening, which lets LabyrinthShape draw
            // that opening as rubble.
            markCollapsed(grid, colAngular, colRadial, cell, nb);
        }

        // Rewards go to the dead ends farthest from the gate; spawners first, kept apart and
        // never on ring 0.
        int[] depth = distances(tree, gateCell);
        // Depth is measured over the braided openings, and dead ends are recomputed because
        // braiding removes some of them.
        var remaining = deadEnds(tree);
        // Deepest first, so spawners and rare chests land farthest from the gate.
        remaining.sort(Comparator.comparingInt((Integer c) -> depth[c]).reversed());

        var rewards = new ArrayList<LabyrinthLayout.Reward>();
        var spawners = new ArrayList<Integer>();
        for (int cell : remaining) {
            if (spawners.size() >= spawnerCount) break;
            // A cell skipped here stays in remaining and can still get a chest or shrine below.
            if (grid.ringOfIndex(cell) == 0 || tooClose(grid, cell, spawners)) continue;
            spawners.add(cell);
            rewards.add(new LabyrinthLayout.Reward(cell, LabyrinthLayout.RewardKind.SPAWNER));
        }
        int rare = 0;
        int chests = 0;
        for (int cell : remaining) {
            if (spawners.contains(cell)) continue;
            // The chest roll happens only while fewer than MAX_CHESTS exist, and the shrine roll
            // only when that roll is skipped or fails, so each cell gets at most one reward.
            if (rare < RARE_CHESTS) {
                rewards.add(new LabyrinthLayout.Reward(cell, LabyrinthLayout.RewardKind.RARE_CHEST));
                rare++;
            } else if (chests < MAX_CHESTS && random.nextFloat() < chestChance) {
                rewards.add(new LabyrinthLayout.Reward(cell, LabyrinthLayout.RewardKind.CHEST));
                chests++;
            } else if (random.nextFloat() < SHRINE_SHARE) {
                rewards.add(new LabyrinthLayout.Reward(cell, LabyrinthLayout.RewardKind.SHRINE));
            }
        }
        // List.copyOf makes the stored reward list unmodifiable.
        return new LabyrinthLayout(grid, angular, radial, colAngular, colRadial,
                arenaDir, doorCell, gateCell, List.copyOf(rewards));
    }

    /** Grid adjacency: two angular, one radial up, each child radial down. */
    public static List<Integer> neighbours(RingGrid grid, int idx) {
        var out = new ArrayList<Integer>(4);
        int k = grid.ringOfIndex(idx);
        int j = grid.sectorOfIndex(idx);
        // Must match LabyrinthLayout.openNeighbours, because the carver only opens walls between
        // cells listed here.
        out.add(grid.index(k, j + 1));
        out.add(grid.index(k, j - 1));
        if (k > 0) out.add(grid.index(k - 1, grid.parent(k, j)));
        if (k + 1 < grid.rings()) {
            int ratio = grid.ratio(k);
            for (int c = 0; c < ratio; c++) out.add(grid.index(k + 1, j * ratio + c));
        }
        return out;
    }

    private static void open(RingGrid grid, BitSet angular, BitSet radial, int a, int b) {
        int ka = grid.ringOfIndex(a);
        int kb = grid.ringOfIndex(b);
        // On one ring, the cell whose next sector is the other cell is the low side and holds the
        // bit.
        if (ka == kb) {
            int ja = grid.sectorOfIndex(a);
            int jb = grid.sectorOfIndex(b);
            // Low-side indexing: the opening between sector j and j+1 is stored at j.
            angular.set(grid.wrap(ka, ja + 1) == jb ? a : b);
        } else {
            // Across rings, the bit goes on the outer cell, whose radial bit means its opening to
            // its parent.
            radial.set(ka > kb ? a : b);
        }
    }

    private static void markCollapsed(RingGrid grid, BitSet colAngular, BitSet colRadial, int a, int b) {
        // Same low-side key open() uses.
        open(grid, colAngular, colRadial, a, b);
    }

    private static List<Integer> deadEnds(LabyrinthLayout layout) {
        var out = new ArrayList<Integer>();
        for (int i = 0; i < layout.grid().cellCount(); i++) {
            // Door and gate are excluded even with a single opening, so they never get rewards or
            // collapses.
            if (i == layout.doorCell() || i == layout.gateCell()) continue;
            if (layout.openNeighbours(i).size() == 1) out.add(i);
        }
        return out;
    }

    private static int[] distances(LabyrinthLayout layout, int from) {
        var dist = new int[layout.grid().cellCount()];
        // -1 marks an unreached cell; the spanning maze reaches every cell from the gate.
        Arrays.fill(dist, -1);
        var queue = new ArrayDeque<Integer>();
        dist[from] = 0;
        queue.add(from);
        while (!queue.isEmpty()) {
            int cur = queue.poll();
            for (int nb : layout.openNeighbours(cur)) {
                if (dist[nb] >= 0) continue;
                dist[nb] = dist[cur] + 1;
                queue.add(nb);
            }
        }
        return dist;
    }

    private static boolean tooClose(RingGrid grid, int cell, List<Integer> others) {
        int k = grid.ringOfIndex(cell);
        int j = grid.sectorOfIndex(cell);
        for (int o : others) {
            int ko = grid.ringOfIndex(o);
            int jo = grid.sectorOfIndex(o);
            double dx = grid.cellX(k, j) - grid.cellX(ko, jo);
            double dz = grid.cellZ(k, j) - grid.cellZ(ko, jo);
            // Straight-line distance between cell centres, not path length.
            if (Math.sqrt(dx * dx + dz * dz) < SPAWNER_SPACING) return true;
        }
        return false;
    }

    private static void shuffle(List<Integer> list, RandomSource random) {
        // Fisher–Yates shuffle driven by the given source, so the order repeats for the same seed.
        for (int i = list.size() - 1; i > 0; i--) {
            int s = random.nextInt(i + 1);
            int t = list.get(i);
            list.set(i, list.get(s));
            list.set(s, t);
        }
    }
}
