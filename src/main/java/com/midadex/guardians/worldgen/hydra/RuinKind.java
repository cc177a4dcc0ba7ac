package com.midadex.guardians.worldgen.hydra;

/**
 * The ruins the planner scatters over cells the spine and spurs leave free.
 */
public enum RuinKind {
    /** Sunken pillar stumps. */
    SUNKEN_PILLARS,
    /** A short stub of old span poking off an anchor cell. */
    BROKEN_BRIDGE,
    /** A column lying on its side. */
    TOPPLED_COLUMN,
    /** A serpent statue; only a few are placed per layout. */
    SERPENT_STATUE,
    /** A shoal of rubble. */
    RUBBLE_SHOAL
}
