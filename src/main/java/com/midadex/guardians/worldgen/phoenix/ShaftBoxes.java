/*
 * Derives the room, doorway and stairwell boxes from a ShaftGrid and a layout entry, so pieces
 * built from the same grid line up with each other. Rooms start at the u that ShaftGrid.roomStartU
 * computes from the room's half-width and the sector count. Vertical extents all come from
 * ShaftGrid.tierY. Every method is static and keeps no state.
 */
package com.midadex.guardians.worldgen.phoenix;

import com.midadex.guardians.worldgen.piece.PhoenixForgePiece;

import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Bounding boxes for every piece of a shaft layout, expressed once in
 * {@linkplain ShaftGrid sector-local coordinates} ({@code u} = distance out from the
 * sector's wall point, half-width across it) and transformed to world space by
 * {@link ShaftGrid#alongBox}.
 */
public final class ShaftBoxes {

    private ShaftBoxes() {
    }

    // ---- stairwell cavity ----------------------------------------------------
    /** Half-width of the stair cavity (9 wide). */
    public static final int STAIR_HALF_WIDTH = 4;
    /** {@code u} of the stair cavity's near end. */
    public static final int STAIR_NEAR_U = -3;
    /** {@code u} of the stair cavity's far end. */
    public static final int STAIR_FAR_U = 12;

    // ---- room doorways -------------------------------------------------------
    /** Half-width of a room doorway (5 wide). */
    public static final int DOOR_HALF_WIDTH = 2;
    /** {@code u} of the doorway box's near end, reaching in over the shaft. */
    public static final int DOOR_NEAR_U = -3;
    /** Doorway height above the tier's deck: y .. y + this. */
    public static final int DOOR_HEIGHT = 5;

    // ---- room interiors ------------------------------------------------------
    /** Room size by kind: total width across the heading, depth out from the
     *  room start and interior height. */
    public static int roomWidth(ShaftLayout.RoomKind kind) {
        // Widths are odd, so width / 2 plus the centre column rebuilds the full width: 13 gives
        // half-width 6 and 17 gives 8.
        return switch (kind) {
            case START -> 13;
            case ARENA -> 17;
            case FORGE -> 13;
        };
    }

    public static int roomDepth(ShaftLayout.RoomKind kind) {
        return switch (kind) {
            case START -> 11;
            case ARENA -> 17;
            case FORGE -> 13;
        };
    }

    public static int roomHeight(ShaftLayout.RoomKind kind) {
        // The interior spans y .. y + height - 1, so ARENA rooms are 8 blocks tall and the others
        // 7.
        return kind == ShaftLayout.RoomKind.ARENA ? 8 : 7;
    }

    /** {@code u} where a room of this kind starts, solved from its half-width. */
    public static int roomStartU(ShaftGrid grid, ShaftLayout.RoomKind kind) {
        // Example with 8 sectors: the START half-width of 6 gives ceil(6 * tan(pi/4) + 2 + 1) = 9.
        return grid.roomStartU(roomWidth(kind) / 2);
    }

    /** The room's interior as a world box. */
    public static BoundingBox roomInterior(ShaftGrid grid, ShaftLayout.Room room) {
        // The interior starts on the tier's deck; depth counts from u0 inclusive, so a START room
        // with u0 = 9 and depth 11 ends at u = 19.
        int y = grid.tierY(room.tier());
        int u0 = roomStartU(grid, room.kind());
        return grid.alongBox(room.sector(),
                u0, u0 + roomDepth(room.kind()) - 1, roomWidth(room.kind()) / 2,
                y, y + roomHeight(room.kind()) - 1);
    }

    /**
     * The room's full box, from {@code u = -3} to the back of the interior and from
     * six blocks below the tier's deck to the interior's top.
     */
    public static BoundingBox room(ShaftGrid grid, ShaftLayout.Room room) {
        int y = grid.tierY(room.tier());
        int u0 = roomStartU(grid, room.kind());
        // Unlike roomInterior, this box starts at u = -3, back over the shaft, and goes down to y
        // - 6, so it also takes in the doorway span and the ground under the room.
        return grid.alongBox(room.sector(),
                DOOR_NEAR_U, u0 + roomDepth(room.kind()) - 1, roomWidth(room.kind()) / 2,
                y - PhoenixForgePiece.LAVA_PIT_DEPTH - 1, y + roomHeight(room.kind()) - 1);
    }

    /** The doorway from the shaft up to the room's start at a tier. */
    public static BoundingBox door(ShaftGrid grid, ShaftLayout.Room room) {
        int y = grid.tierY(room.tier());
        int u0 = roomStartU(grid, room.kind());
        // The doorway fills u = -3 up to the block before the room's start, for example u -3..8
        // when u0 = 9. It is 5 wide, and y .. y + 5 inclusive makes it six blocks tall.
        return grid.alongBox(room.sector(), DOOR_NEAR_U, u0 - 1, DOOR_HALF_WIDTH,
                y, y + DOOR_HEIGHT);
    }

    /**
     * The stair cavity in a shaft sector: from one block under the {@code tier + 1}
     * deck up to five blocks above the {@code tier} deck.
     */
    public static BoundingBox stairwell(ShaftGrid grid, int sector, int tier) {
        int top = grid.tierY(tier);
        // tierY falls as tier rises, so tier + 1 is the deck below. With floorY 64, tierSpacing 8,
        // tiers 4 and tier 1, top is 88, bottom is 80 and the box covers y 79..93; for the last
        // tier, tier + 1 equals tiers, which maps to floorY.
        int bottom = grid.tierY(tier + 1);
        return grid.alongBox(sector,
                STAIR_NEAR_U, STAIR_FAR_U, STAIR_HALF_WIDTH,
                bottom - 1, top + 5);
    }
}
