package com.midadex.guardians.worldgen.piece;

/**
 * Typed identity used by the registry to classify NBT pieces.
 */
public enum DungeonPieceType {

    CORRIDOR("corridor"),

    ARENA("arena"),

    BRANCH("branch"),

    TRANSITION("transition"),

    END_CAP("end_cap");

    private final String id;

    DungeonPieceType(String id) {
        this.id = id;
    }

    public String getId() { return id; }
}
