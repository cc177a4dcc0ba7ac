/*
 * Holds a finished lair plan on a HallGrid: the ordered spine from the start cell to the cell
 * beside the boss, a role per cell, island sizes, spurs, ruin sites, and whether the planner fell
 * back to a shortest path. start and last read the two ends of the spine, so both need a non-empty
 * spine. render turns the plan into text rows. It draws a link wherever a spine step, a spur or
 * the boss entrance joins two cells, and a stub wherever a ruin points at its anchor cell.
 */
package com.midadex.guardians.worldgen.hydra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

/**
 * A planned layout: the spine, plus optional spurs (small loot chambers turning off the spine),
 * plus a ruin in every leftover cell.
 */
public record LairLayout(HallGrid grid, List<Cell> spine, Map<Cell, CellRole> roles,
                         Map<Cell, Integer> islandSizes, List<Spur> spurs, List<RuinSite> ruins,
                         boolean fallback) {

    /** A spur: a small loot chamber turned off a spine cell. */
    public record Spur(Cell from, Cell to) {}

    /** A ruin standing in a cell not used by the spine or a spur. */
    public record RuinSite(Cell cell, RuinKind kind, Direction facing, @Nullable Cell anchor) {}

    public Cell start() {
        // Throws on an empty spine; LairPlanner always supplies at least the start cell.
        return spine.get(0);
    }

    public Cell last() {
        return spine.get(spine.size() - 1);
    }

    public CellRole role(Cell cell) {
        // Cells absent from the map read as EMPTY, so lookups never return null.
        return roles.getOrDefault(cell, CellRole.EMPTY);
    }

    public long count(CellRole role) {
        // Scans every role value on each call, so the cost is linear in the number of cells.
        return roles.values().stream().filter(r -> r == role).count();
    }

    /** Renders the grid as text lines: a glyph per cell, with the links and stubs between cells. */
    public List<String> render() {
        // Both sets hold unordered pair keys from key, so a step from a to b matches the same
        // entry as one from b to a.
        Set<String> links = new HashSet<>();
        Set<String> stubs = new HashSet<>();
        for (int i = 0; i + 1 < spine.size(); i++) {
            links.add(key(spine.get(i), spine.get(i + 1)));
        }
        for (Spur s : spurs) {
            links.add(key(s.from(), s.to()));
        }
        // Null when the last spine cell is not beside the boss span, as with a single-cell
        // fallback spine; no boss link is drawn then.
        Cell bossSide = grid.bossCellBeside(last());
        if (bossSide != null) {
            links.add(key(last(), bossSide));
        }
        for (RuinSite r : ruins) {
            // Only anchored ruins, which the planner gives only to broken bridges, get a stub.
            if (r.anchor() != null) {
                stubs.add(key(r.anchor(), r.cell()));
            }
        }
        List<String> out = new ArrayList<>();
        // Each row yields a glyph line and, except after the last row, a connector line. Each
        // glyph is followed by a three-character gap, and the connector line puts one mark plus
        // three spaces per column. This keeps every '|' or ':' under its glyph: for a 3-column row
        // "S - o   ." the next line might read "    |    ".
        for (int row = 0; row < grid.rows(); row++) {
            StringBuilder cells = new StringBuilder();
            StringBuilder below = new StringBuilder();
            for (int col = 0; col < grid.cols(); col++) {
                Cell c = new Cell(col, row);
                cells.append(glyph(c));
                if (col + 1 < grid.cols()) {
                    String k = key(c, new Cell(col + 1, row));
                    cells.append(links.contains(k) ? " - " : stubs.contains(k) ? " ~ " : "   ");
                }
                // On the bottom row this key names a cell below the grid; no set holds it, and
                // that connector line is never added anyway.
                String kv = key(c, new Cell(col, row + 1));
                below.append(links.contains(kv) ? "|" : stubs.contains(kv) ? ":" : " ");
                if (col + 1 < grid.cols()) {
                    below.append("   ");
                }
            }
            out.add(cells.toString());
            if (row + 1 < grid.rows()) {
                out.add(below.toString());
            }
        }
        return out;
    }

    private char glyph(Cell c) {
        // A boss cell shows 'B' before any ruin or role is consulted.
        if (grid.isBoss(c)) {
            return 'B';
        }
        // A ruin glyph takes precedence over the cell's role; the planner gives ruins only to
        // cells it marks EMPTY.
        for (RuinSite r : ruins) {
            if (r.cell().equals(c)) {
                return switch (r.kind()) {
                    case SUNKEN_PILLARS -> 'p';
                    case BROKEN_BRIDGE -> 'b';
                    case TOPPLED_COLUMN -> 'c';
                    case SERPENT_STATUE -> 's';
                    case RUBBLE_SHOAL -> 'r';
                };
            }
        }
        return switch (role(c)) {
            case START -> 'S';
            case ARENA -> 'A';
            case WAYPOINT -> 'o';
            case LOOT -> 'L';
            case BOSS -> 'B';
            case EMPTY -> '.';
        };
    }

    private static String key(Cell a, Cell b) {
        // Orders the pair row-major so both argument orders give one key; for example, (2,1) and
        // (1,1) both give "1,1>2,1".
        boolean aFirst = a.row() < b.row() || (a.row() == b.row() && a.col() <= b.col());
        Cell lo = aFirst ? a : b;
        Cell hi = aFirst ? b : a;
        return lo.col() + "," + lo.row() + ">" + hi.col() + "," + hi.row();
    }
}
