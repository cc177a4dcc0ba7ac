/*
 * An integer grid coordinate whose column follows world x and row follows world z, since offset
 * steps by a Direction's x and z.
 */
package com.midadex.guardians.worldgen.hydra;

import net.minecraft.core.Direction;

/**
 * One position on the lair's layout grid of square cells.
 */
public record Cell(int col, int row) {

  /** The four horizontal directions a cell connects to a neighbour through. */
  public static final Direction[] HORIZONTAL = {
      Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST
  };

  public Cell offset(Direction dir) {
    // NORTH lowers the row and SOUTH raises it, because Minecraft's NORTH steps z by -1.
    return new Cell(col + dir.getStepX(), row + dir.getStepZ());
  }

  /** Direction from {@code this} to an orthogonally adjacent cell. */
  public Direction toward(Cell other) {
    int dc = other.col - col;
    int dr = other.row - row;
    if (dc == 1 && dr == 0) {
      return Direction.EAST;
    }
    if (dc == -1 && dr == 0) {
      return Direction.WEST;
    }
    if (dc == 0 && dr == 1) {
      return Direction.SOUTH;
    }
    if (dc == 0 && dr == -1) {
      return Direction.NORTH;
    }
    // This is the inverse of offset: c.offset(c.toward(n)) equals n. Cells that are diagonal,
    // equal or farther apart throw.
    throw new IllegalArgumentException(this + " is not face-adjacent to " + other);
  }

  /** True if the two cells share an edge. */
  public boolean isFaceAdjacent(Cell other) {
    return Math.abs(col - other.col) + Math.abs(row - other.row) == 1;
  }

  /** Chebyshev distance — how many cells across, diagonals included. */
  public int chebyshev(Cell other) {
    // Example: (0,0) to (3,1) gives 3, the same as (0,0) to (3,3).
    return Math.max(Math.abs(col - other.col), Math.abs(row - other.row));
  }
}
