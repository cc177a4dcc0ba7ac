/*
 * Converts a LabyrinthLayout into an ordered list of structure pieces and gives the coordinates of
 * the entry point. realize adds the central torus room first, then one maze piece covering the
 * whole layout, then one dressing piece per reward at its cell centre on the floor. Each piece
 * gets its own seed from a running counter, so the same seedBase and layout always yield the same
 * seeds in the same order.
 */
package com.midadex.guardians.worldgen.minotaur;

import com.midadex.guardians.worldgen.piece.LabyrinthDressingPiece;
import com.midadex.guardians.worldgen.piece.LabyrinthPiece;
import com.midadex.guardians.worldgen.piece.MinotaurMazePiece;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/**
 * Turns a carved {@link LabyrinthLayout} into placeable pieces: a torus room at the centre,
 * one {@link LabyrinthPiece} for the maze, and one {@link LabyrinthDressingPiece} on every
 * reward cell.
 */
public final class LabyrinthRealizer {

    private LabyrinthRealizer() {}

    public static List<StructurePiece> realize(LabyrinthLayout layout, MinotaurMazePiece.PaletteKind palette, long seedBase) {
        var grid = layout.grid();
        // One-element array used as a counter: the torus gets seedBase, the maze piece seedBase +
        // 1, and the rewards seedBase + 2 onward in reward list order.
        var seed = new long[]{seedBase};
        var pieces = new ArrayList<StructurePiece>();

        // Half 17 gives a 35-by-35 footprint centred on the grid, and the box is 12 blocks tall
        // starting at floorY.
        int half = 17;
        var torus = new BoundingBox(
                grid.centreX() - half, grid.floorY(), grid.centreZ() - half,
                grid.centreX() + half, grid.floorY() + MinotaurMazePiece.TORUS_H - 1, grid.centreZ() + half);
        pieces.add(new MinotaurMazePiece(MinotaurMazePiece.RoomKind.TORUS, torus, Direction.SOUTH,
                seed[0]++, bitFor(layout.arenaDir()), palette));
        pieces.add(new LabyrinthPiece(layout, palette, seed[0]++));

        for (var reward : layout.rewards()) {
            int k = grid.ringOfIndex(reward.cell());
            int j = grid.sectorOfIndex(reward.cell());
            pieces.add(new LabyrinthDressingPiece(reward.kind(), grid.cellX(k, j), grid.floorY(), grid.cellZ(k, j), seed[0]++));
        }
        return pieces;
    }

    /** X of the point six blocks past the entry start, along the gate angle. */
    public static int entryX(LabyrinthLayout layout) {
        var g = layout.grid();
        // Rounds the polar point to the nearest block; e.g. gate angle 0 and entryStart 10 give
        // centreX + 16.
        return (int) Math.round(g.centreX() + (g.entryStart() + 6.0)
                * Math.cos(layout.gateAngle()));
    }

    public static int entryZ(LabyrinthLayout layout) {
        // Z counterpart of entryX, using the sine of the same gate angle.
        var g = layout.grid();
        return (int) Math.round(g.centreZ() + (g.entryStart() + 6.0)
                * Math.sin(layout.gateAngle()));
    }

    /** Bit flag for a horizontal face; 0 for any other. */
    private static int bitFor(Direction face) {
        // Vertical faces map to 0, so no bit is set for them.
        return switch (face) {
            case NORTH -> MinotaurMazePiece.NORTH_BIT;
            case SOUTH -> MinotaurMazePiece.SOUTH_BIT;
            case EAST -> MinotaurMazePiece.EAST_BIT;
            case WEST -> MinotaurMazePiece.WEST_BIT;
            default -> 0;
        };
    }
}
