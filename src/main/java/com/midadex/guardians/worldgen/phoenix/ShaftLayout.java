/*
 * Describes the whole shaft as data: a route of tier runs, plus rooms and decorative dressing,
 * each keyed by tier and sector on a ShaftGrid. Sector numbers are stored unwrapped, so code that
 * reads them wraps them through the grid before indexing. ShaftRealizer turns a layout into
 * pieces, and render draws it as text. withGrid reuses the same lists on a different grid.
 */
package com.midadex.guardians.worldgen.phoenix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The macro structure: each tier's run of sectors, the rooms and the dressing.
 *
 * <p>Input to {@code ShaftRealizer}. Each {@link TierRun} runs at constant
 * height from its entry sector to its stair sector.
 */
public record ShaftLayout(ShaftGrid grid, List<TierRun> runs, List<Room> rooms,
                          List<Dressing> dressing) {

    /**
     * @param tier        the tier this run is at
     * @param entrySector the sector where the run begins
     * @param dir         step between consecutive sectors
     * @param length      sectors walked, stair sector included
     */
    public record TierRun(int tier, int entrySector, int dir, int length) {
        public int sector(int i) {
            // Not wrapped: with entrySector 6, dir 1 and 8 sectors, i = 3 gives 9, which grid.wrap
            // turns into 1; a negative dir walks the other way round.
            return entrySector + dir * i;
        }

        public int stairSector() {
            // The last sector walked; with length 0 this gives sector(-1), one step before the
            // entry.
            return sector(length - 1);
        }
    }

    public enum RoomKind {START, ARENA, FORGE}

    public record Room(int tier, int sector, RoomKind kind) {
    }

    public enum DressingKind {ROOST, LAVA_CHANNEL, BROKEN_STUB, CRUCIBLE, SPILL}

    /** A decorative feature placed in a sector at a tier, with an anchor direction. */
    public record Dressing(int tier, int sector, DressingKind kind, int anchorDir) {
    }

    /** Same runs, rooms and dressing on a new grid. */
    public ShaftLayout withGrid(ShaftGrid newGrid) {
        return new ShaftLayout(newGrid, runs, rooms, dressing);
    }

    /** The start room is the first room in the list. */
    public Room startRoom() {
        // Relies on list order, not on kind; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return rooms.get(0);
    }

    /** The wrapped stair sector of the last run. */
    public int bottomSector() {
        // Needs at least one run; ShaftRealizer places the causeway and boss platform at this
        // sector.
        return grid.wrap(runs.get(runs.size() - 1).stairSector());
    }

    /** Total sectors walked across all runs. */
    public int routeCells() {
        int n = 0;
        // Each run's stair sector is counted inside its length, so runs of length 3 and 4 give 7.
        for (TierRun run : runs) n += run.length();
        return n;
    }

    public long count(RoomKind kind) {
        return rooms.stream().filter(r -> r.kind() == kind).count();
    }

    /**
     * Text rendering: one row per tier, one column per sector. Runs are {@code =},
     * stair sectors {@code v}, rooms and dressing by letter; the bottom rim row is
     * {@code ~} with {@code B} at the bottom sector.
     */
    public List<String> render() {
        int sectors = grid.sectors();
        // One row per tier plus a final rim row at index tiers; a tier outside 0..tiers would
        // index out of bounds.
        char[][] cells = new char[grid.tiers() + 1][sectors];
        for (char[] row : cells) Arrays.fill(row, '.');
        for (TierRun run : runs) {
            for (int i = 0; i < run.length(); i++) {
                // Marks every sector of the run, including the stair sector, which the next line
                // overwrites with v.
                cells[run.tier()][grid.wrap(run.sector(i))] = '=';
            }
            cells[run.tier()][grid.wrap(run.stairSector())] = 'v';
        }
        // Rooms are written after runs and dressing after rooms, so where cells are shared the
        // later letter wins.
        for (Room room : rooms) {
            char[] cs = cells[room.tier()];
            int wrap = grid.wrap(room.sector());
            char c = switch (room.kind()) {
                case START -> 'S';
                case ARENA -> 'A';
                case FORGE -> 'F';
            };
            cs[wrap] = c;
        }
        for (Dressing d : dressing) {
            char[] cs = cells[d.tier()];
            int wrap = grid.wrap(d.sector());
            char c = switch (d.kind()) {
                case ROOST -> 'r';
                case LAVA_CHANNEL -> 'l';
                case BROKEN_STUB -> 'b';
                case CRUCIBLE -> 'c';
                case SPILL -> 's';
            };
            cs[wrap] = c;
        }
        // The rim row is filled last, so anything placed at tier == tiers is overwritten.
        Arrays.fill(cells[grid.tiers()], '~');
        cells[grid.tiers()][bottomSector()] = 'B';
        List<String> out = new ArrayList<>();
        // Five leading spaces line up with the five-character row labels such as "t0   " and "rim
        // ", and each sector takes three characters in both the header and the rows.
        StringBuilder header = new StringBuilder("     ");
        for (int s = 0; s < sectors; s++) header.append(String.format("%-3d", s));
        out.add(header.toString());
        for (int t = 0; t <= grid.tiers(); t++) {
            StringBuilder row = new StringBuilder(
                    t < grid.tiers() ? String.format("t%-3d ", t) : "rim  ");
            for (int s = 0; s < sectors; s++) row.append(cells[t][s]).append("  ");
            out.add(row.toString());
        }
        return out;
    }
}
