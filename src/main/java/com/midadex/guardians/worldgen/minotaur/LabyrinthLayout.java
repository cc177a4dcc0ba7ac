/*
 * Holds one finished maze as plain data over a RingGrid. Open passages are stored as bit sets
 * keyed by the low-side cell, and a second pair of bit sets marks which of those openings are
 * collapsed; the door, gate and reward cells complete the record. MazeCarver fills the sets and
 * builds the record, while LabyrinthShape and LabyrinthRealizer read it. openNeighbours decodes
 * the low-side keys back into adjacency, and render draws a text plan of the whole maze.
 */
package com.midadex.guardians.worldgen.minotaur;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import net.minecraft.core.Direction;

/**
 * A carved labyrinth on a {@link RingGrid}: its openings, collapsed openings, door, gate and rewards.
 *
 * {@code angular} and {@code radial} are indexed by the cell ON THE LOW SIDE of the opening
 * (angular: the boundary between sector j and j+1; radial: between the cell and its parent).
 */
public record LabyrinthLayout(
        RingGrid grid,
        BitSet angular,
        BitSet radial,
        BitSet collapsedAngular,
        BitSet collapsedRadial,
        Direction arenaDir,
        int doorCell,
        int gateCell,
        List<Reward> rewards) {

    /**
     * Each kind has its own glyph in glyph and is handed to a dressing piece by LabyrinthRealizer.
     */
    public enum RewardKind { CHEST, RARE_CHEST, SPAWNER, SHRINE }

    public record Reward(int cell, RewardKind kind) {}

    /** Same maze placed on a different grid. */
    public LabyrinthLayout withGrid(RingGrid newGrid) {
        // The bit sets and reward list are shared, not copied, and no cell index is remapped, so
        // newGrid must number its cells the same way as the old grid.
        return new LabyrinthLayout(newGrid, angular, radial, collapsedAngular, collapsedRadial,
                arenaDir, doorCell, gateCell, rewards);
    }

    /** Centre angle of the gate cell's sector on the outer ring. */
    public double gateAngle() {
        // Only the outer ring is used because MazeCarver always picks the gate cell there.
        return grid.centreAngle(grid.rings() - 1, grid.sectorOfIndex(gateCell));
    }

    /** Cells reachable from {@code idx} through an open passage. */
    public List<Integer> openNeighbours(int idx) {
        var out = new ArrayList<Integer>(4);
        int k = grid.ringOfIndex(idx);
        int j = grid.sectorOfIndex(idx);
        // Bit idx holds the wall between sectors j and j+1, and the wall between j-1 and j is
        // keyed by the cell at j-1, hence the second lookup. Sectors j ± 1 are passed unwrapped,
        // so going past either end is left to grid.index.
        if (angular.get(idx)) out.add(grid.index(k, j + 1));
        if (angular.get(grid.index(k, j - 1))) out.add(grid.index(k, j - 1));
        // A cell's own radial bit is its opening towards its parent on ring k-1.
        if (k > 0 && radial.get(idx)) out.add(grid.index(k - 1, grid.parent(k, j)));
        if (k + 1 < grid.rings()) {
            int ratio = grid.ratio(k);
            // A cell on ring k has ratio(k) children at sectors j*ratio onward on ring k+1, each
            // keyed by its own radial bit; e.g. ratio 2 and j 3 give children 6 and 7.
            for (int c = 0; c < ratio; c++) {
                int child = grid.index(k + 1, j * ratio + c);
                if (radial.get(child)) out.add(child);
            }
        }
        return out;
    }

    public long count(RewardKind kind) {
        return rewards.stream().filter(r -> r.kind() == kind).count();
    }

    public int collapsedCount() {
        // Each collapsed opening sets exactly one bit in one of the two sets, so the sum counts
        // openings.
        return collapsedAngular.cardinality() + collapsedRadial.cardinality();
    }

    /**
     * Plan view, outermost ring on top. Cells show content: '.' empty, 'D' door, 'G' gate,
     * 'C'/'R'/'Z'/'s' reward kinds. Angular walls after a cell: '|' closed, ':' collapsed,
     * ' ' open. The line below shows the inward wall: '_' closed, '*' collapsed, '^' open;
     * on ring 0 only the door is marked with 'v'.
     */
    public List<String> render() {
        int widest = 0;
        for (int s : grid.sectors()) widest = Math.max(widest, s);
        var out = new ArrayList<String>();
        for (int k = grid.rings() - 1; k >= 0; k--) {
            int n = grid.sectors()[k];
            // Every cell is drawn pad*2 characters wide so that rings with fewer sectors line up
            // with wider ones; e.g. widest 16 and n 4 give pad 4, so the glyph, six spaces and the
            // wall character make 8.
            int pad = widest / n;
            var cells = new StringBuilder(String.format("r%d ", k));
            var inward = new StringBuilder("   ");
            for (int j = 0; j < n; j++) {
                int idx = grid.index(k, j);
                cells.append(glyph(idx));
                // The collapsed bit is only consulted when the opening bit is set, since
                // MazeCarver marks collapses only on walls it opens.
                char wall = !angular.get(idx) ? '|' : (collapsedAngular.get(idx) ? ':' : ' ');
                inward.append(k == 0
                        ? (idx == doorCell ? 'v' : ' ')
                        : !radial.get(idx) ? '_' : (collapsedRadial.get(idx) ? '*' : '^'));
                // With pad 1 the loop adds nothing, and a cell is just its glyph plus its wall.
                for (int p = 1; p < pad * 2 - 1; p++) {
                    cells.append(' ');
                    inward.append(' ');
                }
                cells.append(wall);
                inward.append(' ');
            }
            out.add(cells.toString());
            out.add(inward.toString());
        }
        out.add("   (arena " + arenaDir.getSerializedName() + ")");
        return out;
    }

    private char glyph(int idx) {
        // Door and gate win over any reward on the same cell, and the first matching reward in the
        // list wins.
        if (idx == doorCell) return 'D';
        if (idx == gateCell) return 'G';
        for (var r : rewards) {
            if (r.cell() == idx) return switch (r.kind()) {
                case CHEST -> 'C';
                case RARE_CHEST -> 'R';
                case SPAWNER -> 'Z';
                case SHRINE -> 's';
            };
        }
        return '.';
    }
}
