package com.midadex.guardians.worldgen.hydra;

/**
 * What fills a cell.
 */
public enum CellRole {
  /** Unused grid position — no room. */
  EMPTY,
  /** Where a player enters the lair. */
  START,
  /** A junction along a path. */
  WAYPOINT,
  /** An open combat arena region. */
  ARENA,
  /** The boss area. */
  BOSS,
  /** A reward room. */
  LOOT
}
