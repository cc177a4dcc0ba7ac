/*
 * Builds a LairLayout in four passes over one shared roles map. The first routes a spine from a
 * random outer-ring cell to a cell beside the boss span; the second marks arenas and sizes the
 * spine islands; the third turns loot spurs off spine cells; the last gives every still-unassigned
 * cell a ruin. Routing tries SnakeRouter at a target length, then at three quarters of it, and
 * finally takes a shortest path and flags the layout as fallback. Each pass skips cells already in
 * the map, so a cell keeps the first role it gets, and spurs and ruins anchor only on START,
 * WAYPOINT or ARENA neighbours.
 */
package com.midadex.guardians.worldgen.hydra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

/**
 * Sketches the spine (see LairLayout): a snake route from the start cell to an entrance of the
 * boss span, then up to arenaCount + 1 small loot chambers turned off spine cells, then ruins
 * over every leftover cell. The planner knows nothing of voxels.
 */
public final class LairPlanner {

    /**
     * Loop budget given to each SnakeRouter.route attempt.
     */
    private static final int ITERATION_CAP = 20_000;
    private static final int START_SIZE = 15;
    private static final int[] ARENA_SIZES = {15, 17};
    private static final int[] WAYPOINT_SIZES = {7, 9};
    private static final int[] LOOT_SIZES = {9, 11};
    private static final int MAX_STATUES = 2;

    private LairPlanner() {
    }

    public static LairLayout plan(HallGrid grid, RandomSource random, int arenaCount, float branchChance, float turnBias) {
        // Boss cells are walls for routing; goals are the cells beside the boss span where the
        // spine must end.
        Set<Cell> blocked = grid.bossCells();
        Set<Cell> goals = grid.bossNeighbours();
        int freeCount = grid.cols() * grid.rows() - blocked.size();
        List<Cell> starts = new ArrayList<>();
        for (int r = 0; r < grid.rows(); r++) {
            for (int c = 0; c < grid.cols(); c++) {
                Cell cell = new Cell(c, r);
                // Goal cells are excluded, so the spine cannot start where it ends; this list must
                // be non-empty for nextInt below.
                if (grid.isOuterRing(cell) && !grid.isBoss(cell) && !goals.contains(cell)) {
                    starts.add(cell);
                }
            }
        }
        Cell start = starts.get(random.nextInt(starts.size()));
        // Target length is the larger of arenaCount*3+8 and two thirds of the free cells, capped
        // at the free count. Example: 32 free cells and 3 arenas give max(17, 21) = 21, with a
        // retry at 15.
        int minLength = Math.min(freeCount, Math.max((arenaCount * 3) + 8, (freeCount * 2) / 3));
        SnakeRouter router = new SnakeRouter(grid, random, turnBias, ITERATION_CAP);
        boolean fallback = false;
        Optional<List<Cell>> routed = router.route(start, blocked, goals, minLength);
        if (routed.isEmpty()) {
            routed = router.route(start, blocked, goals, (minLength * 3) / 4);
        }
        List<Cell> spine;
        if (routed.isPresent()) {
            spine = routed.get();
        } else {
            spine = router.shortestPath(start, blocked, goals);
            fallback = true;
        }

        // Insertion order is boss, spine, then spurs and ruins; LayoutRealizer iterates
        // islandSizes in this order when emitting islands.
        Map<Cell, CellRole> roles = new LinkedHashMap<>();
        Map<Cell, Integer> sizes = new LinkedHashMap<>();
        for (Cell b : blocked) {
            roles.put(b, CellRole.BOSS);
        }
        for (Cell s : spine) {
            roles.put(s, CellRole.WAYPOINT);
        }
        // Written after the spine loop so the start cell ends up START rather than WAYPOINT.
        roles.put(start, CellRole.START);
        List<Cell> arenas = new ArrayList<>();
        int n = spine.size();
        for (int k = 0; k < arenaCount; k++) {
            // Spreads arenas evenly along the spine, then searches forward from the ideal index,
            // but never at index 0 or the final cell. For n = 21 and 3 arenas, the ideal indices
            // are 5, 10 and 15. If no later cell qualifies, that arena is dropped, so fewer than
            // arenaCount may be placed.
            int ideal = Math.round(((k + 1f) * (n - 1)) / (arenaCount + 1));
            for (int i = Math.max(1, ideal); i < n - 1; i++) {
                Cell c = spine.get(i);
                // A cell is rejected when chebyshev to any existing arena is at most 1.
                if (!arenas.contains(c) && !tooCloseToArena(c, arenas)) {
                    arenas.add(c);
                    roles.put(c, CellRole.ARENA);
                    break;
                }
            }
        }
        // Island sizes are capped at the largest odd value not above cellSize - 3; for example, a
        // cellSize of 17 gives 14, which becomes 13.
        int maxSize = grid.cellSize() - 3;
        if ((maxSize & 1) == 0) {
            maxSize--;
        }
        for (Cell s : spine) {
            // Never null here, because every spine cell received a role above.
            int size = switch (roles.get(s)) {
                case START -> START_SIZE;
                case ARENA -> pick(ARENA_SIZES, random);
                default -> pick(WAYPOINT_SIZES, random);
            };
            sizes.put(s, Math.min(size, maxSize));
        }

        List<LairLayout.Spur> spurs = new ArrayList<>();
        // At most arenaCount + 1 spurs in total; the row-major scan gives earlier cells the first
        // chance.
        int lootCap = arenaCount + 1;
        for (int r = 0; r < grid.rows(); r++) {
            for (int c = 0; c < grid.cols(); c++) {
                Cell cell = new Cell(c, r);
                // Goal cells get no spur, though the ruin pass below still fills them.
                if (roles.containsKey(cell) || goals.contains(cell)) {
                    continue;
                }
                List<Cell> anchors = spineNeighbours(cell, roles);
                // The short-circuit order means nextFloat is drawn only when the cell has an
                // anchor and the cap is not reached, which shapes the rest of the random sequence.
                if (anchors.isEmpty() || spurs.size() >= lootCap
                                         || random.nextFloat() >= branchChance) {
                    continue;
                }
                Cell from = anchors.get(random.nextInt(anchors.size()));
                spurs.add(new LairLayout.Spur(from, cell));
                roles.put(cell, CellRole.LOOT);
                // LOOT cells are now in roles, so a later cell beside them does not count them as
                // anchors.
                sizes.put(cell, pick(LOOT_SIZES, random));
            }
        }
        List<LairLayout.RuinSite> ruins = new ArrayList<>();
        int statues = 0;
        for (int r = 0; r < grid.rows(); r++) {
            for (int c = 0; c < grid.cols(); c++) {
                Cell cell = new Cell(c, r);
                if (roles.containsKey(cell)) {
                    continue;
                }
                // After this pass every grid cell has a role in the map.
                roles.put(cell, CellRole.EMPTY);

                List<Cell> anchors = spineNeighbours(cell, roles);
                // Bridges are offered only when an anchor exists, so the anchors list at the
                // bridge branch is never empty; statues stop after MAX_STATUES.
                RuinKind kind = pickRuin(random, !anchors.isEmpty(), statues < MAX_STATUES);
                if (kind == RuinKind.SERPENT_STATUE)
                    statues++;

                if (kind == RuinKind.BROKEN_BRIDGE)
                {
                    Cell anchor = anchors.get(random.nextInt(anchors.size()));
                    // The facing points from the anchor toward the ruin cell.
                    ruins.add(new LairLayout.RuinSite(cell, kind, anchor.toward(cell), anchor));
                }else
                {
                    // Unanchored ruins get a random east or south axis.
                    Direction axis = random.nextBoolean() ? Direction.EAST : Direction.SOUTH;
                    ruins.add(new LairLayout.RuinSite(cell, kind, axis, null));
                }
            }
        }
        // Spine, spurs and ruins are copied into immutable lists; roles and sizes are passed as
        // the maps built here.
        return new LairLayout(grid, List.copyOf(spine), roles, sizes, List.copyOf(spurs), List.copyOf(ruins), fallback);
    }

    private static boolean tooCloseToArena(Cell c, List<Cell> arenas) {
        for (Cell a : arenas) {
            // True when chebyshev to any placed arena is at most 1.
            if (a.chebyshev(c) <= 1) {
                return true;
            }
        }
        return false;
    }

    /** Adjacent start, waypoint or arena cells a ruin or loot chamber could branch off. */
    private static List<Cell> spineNeighbours(Cell cell, Map<Cell, CellRole> roles) {
        List<Cell> out = new ArrayList<>();
        for (Direction d : Cell.HORIZONTAL) {
            CellRole role = roles.get(cell.offset(d));
            // LOOT, BOSS and EMPTY cells are excluded, so nothing branches off a spur, the boss or
            // another ruin.
            if (role == CellRole.START || role == CellRole.WAYPOINT || role == CellRole.ARENA) {
                out.add(cell.offset(d));
            }
        }
        return out;
    }

    private static RuinKind pickRuin(RandomSource random, boolean canBridge, boolean canStatue) {
        List<RuinKind> pool = new ArrayList<>();
        // Weights are 3 pillars, 3 bridges, 2 columns, 1 statue and 2 rubble. With both flags set,
        // a statue has a 1 in 11 chance; without a bridge or a statue, pillars have a 3 in 7
        // chance.
        addN(pool, RuinKind.SUNKEN_PILLARS, 3);
        if (canBridge) {
            addN(pool, RuinKind.BROKEN_BRIDGE, 3);
        }
        addN(pool, RuinKind.TOPPLED_COLUMN, 2);
        if (canStatue) {
            addN(pool, RuinKind.SERPENT_STATUE, 1);
        }
        addN(pool, RuinKind.RUBBLE_SHOAL, 2);
        return pool.get(random.nextInt(pool.size()));
    }

    private static void addN(List<RuinKind> pool, RuinKind kind, int n) {
        for (int i = 0; i < n; i++) {
            pool.add(kind);
        }
    }

    private static int pick(int[] options, RandomSource random) {
        return options[random.nextInt(options.length)];
    }
}
