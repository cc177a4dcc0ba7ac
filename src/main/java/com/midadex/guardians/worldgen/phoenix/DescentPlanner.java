/*
 * Builds a ShaftLayout in three passes that draw from one RandomSource in a fixed order. First
 * comes a run per tier from the top down, then arena and forge rooms on run tiles, then dressing
 * on tiles that no run touched. Bounding boxes go into a shared reserved list as they are
 * accepted: the start room first, then each stairwell, then the rooms. Every later placement is
 * tested against that list, so earlier picks win. Each random draw depends on all the draws before
 * it, so reordering calls or adding a draw changes every later part of the layout for the same
 * seed.
 */
package com.midadex.guardians.worldgen.phoenix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Seeded downward walk through the shaft's tiers. Each tier gets a run of
 * sectors in a heading that may reverse between tiers with {@code turnBias};
 * the next tier starts at the previous run's stair sector. Arenas and forges
 * are placed on the runs' middle tiles, and dressing fills unused tiles.
 * Stateless: identical for (grid, seed, params).
 */
public final class DescentPlanner
{

    /**
     * Run lengths are drawn from 3..6, which is four choices in all.
     */
    private static final int MIN_RUN = 3;
    private static final int MAX_RUN = 6;
    private static final int MAX_FORGE_EXTRA = 2;

    private DescentPlanner()
    {
    }

    public static ShaftLayout plan(ShaftGrid grid, RandomSource random, int arenaCount,
                                   float forgeChance, float turnBias)
    {
        // ---- the descent: one run per tier ----
        List<ShaftLayout.TierRun> runs = new ArrayList<>();
        // Volumes already taken by rooms and stairwells.
        List<BoundingBox> reserved = new ArrayList<>();
        // Tiles walked by the runs, keyed by (tier, sector).
        Set<Long> used = new HashSet<>();
        int entry = random.nextInt(grid.sectors());
        int dir = random.nextBoolean() ? 1 : -1;
        List<ShaftLayout.Room> rooms = new ArrayList<>();
        ShaftLayout.Room start = new ShaftLayout.Room(0, entry, ShaftLayout.RoomKind.START);
        rooms.add(start);
        // The start room is reserved before any stairwell, so tier 0's stairwell is steered away
        // from it.
        reserved.add(ShaftBoxes.room(grid, start));
        for (int t = 0; t < grid.tiers(); t++)
        {
            // Occasionally reverse the heading between tiers.
            if (t > 0 && random.nextFloat() < turnBias)
            {
                dir = -dir;
            }
            int firstLength = MIN_RUN + random.nextInt(MAX_RUN - MIN_RUN + 1);
            ShaftLayout.TierRun run = null;
            for (int flip = 0; flip < 2 && run == null; flip++)
            {
                int d = flip == 0 ? dir : -dir;
                for (int k = 0; k < (MAX_RUN - MIN_RUN + 1); k++)
                {
                    // Cycles through the four lengths starting at the drawn one: firstLength 5
                    // tries 5, 6, 3, 4. The outer loop then repeats them with the opposite
                    // heading, for up to eight candidates.
                    int length = MIN_RUN + Math.floorMod(firstLength - MIN_RUN + k, MAX_RUN - MIN_RUN + 1);
                    ShaftLayout.TierRun candidate = new ShaftLayout.TierRun(t, grid.wrap(entry), d, length);
                    // Prefer a heading and length whose stairwell does not clip a
                    // reserved volume: a seeded scan instead of a reroll.
                    BoundingBox stair = ShaftBoxes.stairwell(grid, grid.wrap(candidate.stairSector()), t);
                    if (!intersectsAny(stair, reserved))
                    {
                        run = candidate;
                        break;
                    }
                }
            }
            // The fallback keeps the heading and length first rolled, even though its stairwell
            // overlaps a reserved box.
            if (run == null)
            {
                // Every candidate clips something: accept the firstLength pick.
                run = new ShaftLayout.TierRun(t, grid.wrap(entry), dir, firstLength);
            }
            // A flipped heading carries on to the next tier, where turnBias may reverse it again.
            dir = run.dir();
            runs.add(run);
            for (int i = 0; i < run.length(); i++)
            {
                used.add(key(t, grid.wrap(run.sector(i))));
            }
            // Reserve the stairwell this tier's last tile drops into.
            reserved.add(ShaftBoxes.stairwell(grid, grid.wrap(run.stairSector()), t));
            // The next tier begins at this stair sector, which is wrapped where it is used.
            entry = run.stairSector();
        }

        // ---- rooms along the descent: arenas and forges on the runs' middle tiles ----
        List<int[]> middles = new ArrayList<>();
        for (ShaftLayout.TierRun run : runs)
        {
            // Starts at 1 and stops before the last tile, so a run's first and stair tiles never
            // get rooms; a three-tile run offers one middle tile.
            for (int i = 1; i < run.length() - 1; i++)
            {
                middles.add(new int[]{run.tier(), grid.wrap(run.sector(i))});
            }
        }
        // Arenas: up to arenaCount of them, spread along the middle tiles.
        List<ShaftLayout.Room> arenas = new ArrayList<>();
        int n = middles.size();
        for (int k = 0; k < arenaCount && n > 0; k++)
        {
            // The k-th arena's ideal fraction along the run, then nearest free cell.
            int ideal = Math.round((k + 0.5f) * n / arenaCount);
            // Scans forward from the ideal tile, wrapping, and tries every middle once. If none
            // fits, this arena is skipped and fewer than arenaCount are placed.
            for (int step = 0; step < n; step++)
            {
                int[] cell = middles.get(Math.floorMod(ideal + step, n));
                ShaftLayout.Room room = new ShaftLayout.Room(cell[0], cell[1], ShaftLayout.RoomKind.ARENA);
                if (hasRoom(rooms, cell) || tooCloseToArena(grid, room, arenas))
                {
                    continue;
                }
                BoundingBox box = ShaftBoxes.room(grid, room);
                if (!intersectsAny(box, reserved))
                {
                    rooms.add(room);
                    arenas.add(room);
                    reserved.add(box);
                    break;
                }
            }
        }
        // Forges: an independent chance per free middle tile, capped at
        // arenaCount plus a few extra.
        int forges = 0;
        for (int[] cell : middles)
        {
            // The cap counts only forges actually placed: arenaCount plus two.
            if (forges >= arenaCount + MAX_FORGE_EXTRA)
            {
                break;
            }
            // An occupied tile skips before the float is drawn, so a roll is spent only on free
            // tiles. forgeChance 0 never places a forge, and 1 always tries.
            if (hasRoom(rooms, cell) || random.nextFloat() >= forgeChance)
            {
                continue;
            }
            ShaftLayout.Room room = new ShaftLayout.Room(cell[0], cell[1], ShaftLayout.RoomKind.FORGE);
            BoundingBox box = ShaftBoxes.room(grid, room);
            if (!intersectsAny(box, reserved))
            {
                rooms.add(room);
                reserved.add(box);
                forges++;
            }
        }

        // ---- dressing on tiles no run used ----
        List<ShaftLayout.Dressing> dressing = new ArrayList<>();
        for (int t = 0; t < grid.tiers(); t++)
        {
            for (int s = 0; s < grid.sectors(); s++)
            {
                if (used.contains(key(t, s)))
                {
                    continue;
                }
                // Attachment off the adjacent used tile.
                int anchor = 0;
                if (used.contains(key(t, grid.wrap(s - 1))))
                {
                    anchor = -1;
                }
                else if (used.contains(key(t, grid.wrap(s + 1))))
                {
                    anchor = 1;
                }
                ShaftLayout.DressingKind kind = pickDressing(random, grid, t, anchor != 0);
                if (kind != null)
                {
                    dressing.add(new ShaftLayout.Dressing(t, s, kind,
                            kind == ShaftLayout.DressingKind.BROKEN_STUB ? anchor : 0));
                }
            }
        }
        // List.copyOf returns unmodifiable lists, so the layout cannot be changed through the
        // working lists.
        return new ShaftLayout(grid, List.copyOf(runs), List.copyOf(rooms), List.copyOf(dressing));
    }

    private static boolean tooCloseToArena(ShaftGrid grid, ShaftLayout.Room room, List<ShaftLayout.Room> arenas)
    {
        for (ShaftLayout.Room a : arenas)
        {
            // Takes the shorter way round the ring: with 8 sectors, sectors 7 and 0 differ by 7,
            // then min(7, 1) = 1.
            int ds = Math.abs(grid.wrap(a.sector() - room.sector()));
            ds = Math.min(ds, grid.sectors() - ds);
            int dt = Math.abs(a.tier() - room.tier());
            // Rejects the same tile and both side neighbours on one tier, and the tile directly
            // above or below. Diagonal neighbours on adjacent tiers stay allowed.
            if (dt == 0 && ds <= 1)
            {
                return true;
            }
            if (dt == 1 && ds == 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Weighted pick of a dressing kind, or null for a bare tile. Broken stubs
     * only appear beside a used tile; crucibles only on tiers at least 16
     * blocks above the shaft floor.
     */
    private static ShaftLayout.DressingKind pickDressing(RandomSource random, ShaftGrid grid,
                                                         int tier, boolean besideRoute)
    {
        // The pool is rebuilt on every call with weights roost 3, lava 3, stub 2, crucible 2,
        // spill 2 and bare 3. A bare tile is therefore 3 in 11 with neither optional kind and 3 in
        // 15 with both.
        List<ShaftLayout.DressingKind> pool = new ArrayList<>();
        addN(pool, ShaftLayout.DressingKind.ROOST, 3);
        addN(pool, ShaftLayout.DressingKind.LAVA_CHANNEL, 3);
        if (besideRoute)
        {
            addN(pool, ShaftLayout.DressingKind.BROKEN_STUB, 2);
        }
        if (grid.tierY(tier) - grid.floorY() >= 16)
        {
            addN(pool, ShaftLayout.DressingKind.CRUCIBLE, 2);
        }
        addN(pool, ShaftLayout.DressingKind.SPILL, 2);
        addN(pool, null, 3);
        // A null entry means a bare tile, which the caller skips.
        return pool.get(random.nextInt(pool.size()));
    }

    private static void addN(List<ShaftLayout.DressingKind> pool, ShaftLayout.DressingKind kind, int n)
    {
        for (int i = 0; i < n; i++)
        {
            pool.add(kind);
        }
    }

    private static boolean hasRoom(List<ShaftLayout.Room> rooms, int[] cell)
    {
        for (ShaftLayout.Room r : rooms)
        {
            if (r.tier() == cell[0] && r.sector() == cell[1])
            {
                return true;
            }
        }
        return false;
    }

    private static boolean intersectsAny(BoundingBox box, List<BoundingBox> reserved)
    {
        for (BoundingBox r : reserved)
        {
            if (box.intersects(r))
            {
                return true;
            }
        }
        return false;
    }

    private static long key(int tier, int sector)
    {
        // The sector is masked to its low 32 bits so a negative sector does not sign-extend over
        // the tier: key(2, 5) is 2 << 32 | 5.
        return ((long) tier << 32) | (sector & 0xFFFFFFFFL);
    }

}
