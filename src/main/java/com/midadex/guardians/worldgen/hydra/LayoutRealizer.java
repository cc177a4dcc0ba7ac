/*
 * Converts a planned layout into structure pieces in a fixed order: the hall, the ruins, the
 * spine, spur and boss-entry bridges, one island per sized cell, and the boss arena last. Bridges
 * and broken-bridge ruins OR direction bits into a per-cell masks map, so islands are emitted only
 * after every bridge is added and read their final masks. The one-element seed array gives each
 * piece the next value counting up from seedBase. It is passed into addBridge so increments made
 * there carry back.
 */
package com.midadex.guardians.worldgen.hydra;

import com.midadex.guardians.worldgen.piece.HydraHallPiece;
import com.midadex.guardians.worldgen.piece.HydraLairPiece;
import com.midadex.guardians.worldgen.piece.HydraRuinPiece;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a {@link LairLayout} into structure pieces: the hall, the ruins, the bridges, the
 * islands and the boss arena.
 */
public final class LayoutRealizer {

    /** Footprint inset per cell for ruins. */
    private static final int RUIN_INSET = 2;
    /** Ruin build height. */
    private static final int RUIN_HEIGHT = 10;

    private LayoutRealizer() {
    }

    public static List<StructurePiece> realize(LairLayout layout, HydraLairPiece.PaletteKind palette, long seedBase) {
        HallGrid grid = layout.grid();
        // An array so that addBridge can advance the shared counter.
        long[] seed = {seedBase};
        List<StructurePiece> pieces = new ArrayList<>();
        pieces.add(new HydraHallPiece(grid, palette, seed[0]++));
        Map<Cell, BoundingBox> islands = new LinkedHashMap<>();
        // Only cells with a size, meaning spine and loot cells, get an island; for ruin and boss
        // cells islands.get returns null.
        layout.islandSizes().forEach((cell, size) -> islands.put(cell, grid.islandBox(cell, size)));
        Map<Cell, Integer> masks = new HashMap<>();
        BoundingBox bossSpan = grid.bossSpanBox();
        int inset = HydraLairPiece.BOSS_PLATFORM_INSET;
        // A one-block-high slab at floor level, inset four blocks on each side of the boss span,
        // serves as the target of the final bridge.
        BoundingBox bossPlatform = new BoundingBox(bossSpan.minX() + inset, grid.floorY(), bossSpan.minZ() + inset, bossSpan.maxX() - inset, grid.floorY(), bossSpan.maxZ() - inset);
        for (LairLayout.RuinSite site : layout.ruins()) {
            BoundingBox box;
            if (site.kind() == RuinKind.BROKEN_BRIDGE && site.anchor() != null) {
                box = brokenBridgeBox(grid, islands.get(site.anchor()), site);
                // A null box, from a missing anchor island or a vertical facing, drops the ruin
                // and leaves the anchor's mask unchanged.
                if (box == null) {
                    continue;
                }
                // Opens the side of the anchor island that faces the stub.
                masks.merge(site.anchor(), HydraLairPiece.bitFor(site.facing()), (oldMask, newMask) -> {
                    return oldMask | newMask;
                });
            } else {
                // Other ruins fill their own cell, inset by RUIN_INSET, with RUIN_HEIGHT as the
                // build height.
                box = grid.cellBox(site.cell(), RUIN_INSET, HydraLairPiece.WATER_PIT_DEPTH, RUIN_HEIGHT);
            }
            pieces.add(new HydraRuinPiece(site.kind(), box, site.facing(), palette, seed[0]++, grid.floorY()));
        }
        List<Cell> spine = layout.spine();
        // One bridge per consecutive pair of spine cells, directed from a to b.
        for (int i = 0; i + 1 < spine.size(); i++) {
            Cell a = spine.get(i);
            Cell b = spine.get(i + 1);
            addBridge(pieces, grid, palette, seed, masks, a, b, islands.get(a), islands.get(b), a.toward(b));
        }
        for (LairLayout.Spur spur : layout.spurs()) {
            addBridge(pieces, grid, palette, seed, masks, spur.from(), spur.to(), islands.get(spur.from()), islands.get(spur.to()), spur.from().toward(spur.to()));
        }
        Cell last = layout.last();
        Cell bossSide = grid.bossCellBeside(last);
        // When the last cell has no boss cell beside it, as with a fallback spine, the entry
        // defaults to SOUTH.
        Direction entryDir = bossSide != null ? last.toward(bossSide) : Direction.SOUTH;
        // b is null, so only the last island's side is opened; the far end is the boss platform.
        addBridge(pieces, grid, palette, seed, masks, last, null, islands.get(last), bossPlatform, entryDir);

        for (Map.Entry<Cell, BoundingBox> e : islands.entrySet()) {
            Cell cell = e.getKey();
            HydraLairPiece.RoomKind kind;
            switch (layout.role(cell)) {
                case START:
                    kind = HydraLairPiece.RoomKind.START;
                    break;
                case ARENA:
                    kind = HydraLairPiece.RoomKind.ARENA;
                    break;
                case LOOT:
                    kind = HydraLairPiece.RoomKind.BRANCH_CAP;
                    break;
                default:
                    kind = HydraLairPiece.RoomKind.WAYPOINT;
                    break;
            }
            // An island with no bridges or stubs gets mask 0; every island faces SOUTH.
            pieces.add(new HydraLairPiece(kind, e.getValue(), Direction.SOUTH, seed[0]++, masks.getOrDefault(cell, 0), palette, true, 0));
        }
        Direction bossFace = entryDir.getOpposite();
        // The coordinate of the last cell's centre across the entry axis: entering along Z uses
        // centreX, along X uses centreZ. The arena opens the side facing back toward the spine. It
        // is the final piece, so the seed is not advanced.
        int entryAlong = entryDir.getAxis() == Direction.Axis.Z ? grid.centreX(last) : grid.centreZ(last);
        pieces.add(new HydraLairPiece(HydraLairPiece.RoomKind.BOSS_ARENA, bossSpan, Direction.SOUTH, seed[0], HydraLairPiece.bitFor(bossFace), palette, true, entryAlong));
        return pieces;
    }

    /** Adds a bridge piece between two islands and opens the matching sides in their masks. */
    private static void addBridge(List<StructurePiece> pieces, HallGrid grid, HydraLairPiece.PaletteKind palette, long[] seed, Map<Cell, Integer> masks, Cell a, Cell b, @Nullable BoundingBox from, @Nullable BoundingBox to, Direction dir) {
        // With either island missing, nothing is added and no mask changes.
        if (from == null || to == null) {
            return;
        }
        // The bridge's centre line runs across the direction of travel: X travel uses a's centre
        // Z.
        int centre = dir.getAxis() == Direction.Axis.X ? grid.centreZ(a) : grid.centreX(a);
        // Masks are merged before bridgeBox is checked, so a null box below still leaves both
        // sides marked open.
        masks.merge(a, HydraLairPiece.bitFor(dir), (oldMask, newMask) -> {
            return oldMask | newMask;
        });
        if (b != null) {
            masks.merge(b, HydraLairPiece.bitFor(dir.getOpposite()), (oldMask, newMask) -> {
                return oldMask | newMask;
            });
        }
        BoundingBox box = grid.bridgeBox(from, to, dir, centre);
        if (box == null) {
            return;
        }
        // The bridge's own mask opens both of its ends along its axis.
        int mask = HydraLairPiece.bitFor(dir) | HydraLairPiece.bitFor(dir.getOpposite());
        pieces.add(new HydraLairPiece(HydraLairPiece.RoomKind.BRIDGE, box, dir, seed[0]++, mask, palette, true, 0));
    }

    /** A bridge stub running from the anchor island's edge to the centre of the ruin's cell. */
    @Nullable
    private static BoundingBox brokenBridgeBox(HallGrid grid, @Nullable BoundingBox anchorIsland, LairLayout.RuinSite site) {
        if (anchorIsland == null) {
            return null;
        }
        Cell c = site.cell();
        int cx = grid.centreX(c);
        int cz = grid.centreZ(c);
        // The stub spans cz-2..cz+2 (or cx-2..cx+2), from 8 blocks below the floor to 2 above. It
        // runs from one block past the island edge to the cell centre; for example, EAST with
        // island maxX 40 and cx 48 covers x 41..48.
        int w = HallGrid.BRIDGE_HALF_WIDTH;
        int lo = grid.floorY() - HydraLairPiece.WATER_PIT_DEPTH;
        int hi = grid.floorY() + 2;
        BoundingBox box;
        switch (site.facing()) {
            case EAST:
                box = new BoundingBox(anchorIsland.maxX() + 1, lo, cz - w, cx, hi, cz + w);
                break;
            case WEST:
                box = new BoundingBox(cx, lo, cz - w, anchorIsland.minX() - 1, hi, cz + w);
                break;
            case SOUTH:
                box = new BoundingBox(cx - w, lo, anchorIsland.maxZ() + 1, cx + w, hi, cz);
                break;
            case NORTH:
                box = new BoundingBox(cx - w, lo, cz, cx + w, hi, anchorIsland.minZ() - 1);
                break;
            default:
                // UP or DOWN yields null, which realize treats as a skipped ruin.
                box = null;
                break;
        }
        return box;
    }
}
