/*
 * Builds the full piece list for one shaft from a layout in a fixed order: the shaft itself, then
 * dressing, room interiors, one stairwell per run, one doorway per room, one catwalk per walked
 * sector, and finally the causeway and boss platform. Every piece gets its own seed, counted up
 * from seedBase in that order. Reordering the loops or changing the length of any list therefore
 * shifts the seeds of every later piece. Boxes come from ShaftBoxes and from PhoenixFeaturePiece's
 * box helpers.
 */
package com.midadex.guardians.worldgen.phoenix;

import com.midadex.guardians.worldgen.piece.PhoenixDressingPiece;
import com.midadex.guardians.worldgen.piece.PhoenixFeaturePiece;
import com.midadex.guardians.worldgen.piece.PhoenixForgePiece;
import com.midadex.guardians.worldgen.piece.PhoenixShaftPiece;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/**
 * Turns a {@link ShaftLayout} into placed pieces: the shaft, dressing, rooms,
 * stairwells, doorways and catwalks per tier run, then the causeway and boss
 * platform at the bottom sector. Each piece gets its own seed, counted up from
 * {@code seedBase}.
 */
public final class ShaftRealizer {

    private ShaftRealizer() {
    }

    public static List<StructurePiece> realize(ShaftLayout layout,
                                               PhoenixForgePiece.PaletteKind palette,
                                               long seedBase) {
        ShaftGrid grid = layout.grid();
        // A one-element array serves as a mutable counter: seed[0]++ hands out the current value
        // and then advances it.
        long[] seed = {seedBase};
        List<StructurePiece> pieces = new ArrayList<>();

        // The shaft piece always takes seedBase itself.
        pieces.add(new PhoenixShaftPiece(grid, palette, seed[0]++));
        for (ShaftLayout.Dressing d : layout.dressing()) {
            pieces.add(new PhoenixDressingPiece(
                    d.kind(), grid, d.sector(), d.tier(), d.anchorDir(), palette, seed[0]++));
        }

        for (ShaftLayout.Room room : layout.rooms()) {
            // The forge piece gets the interior box, not the larger ShaftBoxes.room box.
            BoundingBox box = ShaftBoxes.roomInterior(grid, room);
            // cardinal points outward from the shaft, so its opposite is the room side that faces
            // back toward the shaft, where the doorway arrives.
            Direction towardShaft = grid.cardinal(room.sector()).getOpposite();
            PhoenixForgePiece.RoomKind kind = switch (room.kind()) {
                case START -> PhoenixForgePiece.RoomKind.START;
                // ARENA maps to CROSS_ROOM and FORGE maps to SIDE_FORGE.
                case ARENA -> PhoenixForgePiece.RoomKind.CROSS_ROOM;
                case FORGE -> PhoenixForgePiece.RoomKind.SIDE_FORGE;
            };
            // bitFor turns the shaft-facing side into the opening bit passed to the piece.
            pieces.add(new PhoenixForgePiece(kind, box, towardShaft, seed[0]++,
                    bitFor(towardShaft), palette));
        }

        for (ShaftLayout.TierRun run : layout.runs()) {
            // The stairwell sits at the wrapped stair sector and reaches from this tier's deck
            // down to the next.
            int s = grid.wrap(run.stairSector());
            pieces.add(new PhoenixFeaturePiece(
                    PhoenixFeaturePiece.Kind.STAIRWELL,
                    ShaftBoxes.stairwell(grid, s, run.tier()), grid, s, run.tier(),
                    palette, seed[0]++));
        }

        for (ShaftLayout.Room room : layout.rooms()) {
            pieces.add(new PhoenixFeaturePiece(
                    PhoenixFeaturePiece.Kind.DOOR,
                    ShaftBoxes.door(grid, room), grid, room.sector(), room.tier(), palette,
                    seed[0]++));
        }

        for (ShaftLayout.TierRun run : layout.runs()) {
            // Every sector of a run, the stair sector included, gets its own catwalk, so this loop
            // adds layout.routeCells() pieces.
            for (int i = 0; i < run.length(); i++) {
                int s = grid.wrap(run.sector(i));
                pieces.add(new PhoenixFeaturePiece(
                        PhoenixFeaturePiece.Kind.CATWALK,
                        PhoenixFeaturePiece
                                .catwalkBox(grid, s, run.tier()), grid, s, run.tier(), palette,
                        seed[0]++));
            }
        }

        // The causeway and boss platform use tier == tiers, whose deck height is floorY.
        int bottom = layout.bottomSector();
        pieces.add(new PhoenixFeaturePiece(
                PhoenixFeaturePiece.Kind.CAUSEWAY,
                PhoenixFeaturePiece
                        .causewayBox(grid, bottom), grid, bottom, grid.tiers(), palette,
                seed[0]++));
        // The boss platform takes the counter's current value without advancing it. With D
        // dressings, R rooms, N runs and C walked sectors, its seed is seedBase + 2 + D + 2R + N +
        // C; for example one of each room, run and sector and no dressing gives seedBase + 6.
        pieces.add(new PhoenixFeaturePiece(
                PhoenixFeaturePiece.Kind.BOSS_PLATFORM,
                PhoenixFeaturePiece.bossBox(grid),
                grid, bottom, grid.tiers(), palette, seed[0]));
        return pieces;
    }

    /** Opening bit for a room face: north 1, south 2, east 4, west 8. */
    private static int bitFor(Direction face) {
        // Non-horizontal faces give 0; rooms here are always passed a horizontal face, so they
        // always get a nonzero bit.
        return switch (face) {
            case NORTH -> PhoenixForgePiece.NORTH_BIT;
            case SOUTH -> PhoenixForgePiece.SOUTH_BIT;
            case EAST -> PhoenixForgePiece.EAST_BIT;
            case WEST -> PhoenixForgePiece.WEST_BIT;
            default -> 0;
        };
    }
}
