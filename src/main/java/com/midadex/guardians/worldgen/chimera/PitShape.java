/*
 * Sorts each world column around a circular pit into a region by combining its radial distance
 * from the layout centre with straight strips laid along fixed angles for the boss, the entry,
 * each tunnel and each platform. Radii give the ramp ring [12.5, 15.5), the wall ring [15.5, 17.5)
 * and one-block palisade rings starting at 17.5 and 37.5. Every method is a pure query on the
 * layout, callable in any order, and glyph chains them in a fixed precedence into an ASCII map.
 */
package com.midadex.guardians.worldgen.chimera;

/**
 * Maps world columns to the regions of a {@link PitLayout}: the ramp, the
 * wall with its gate and tunnels, the stepping-stone platforms and the camp
 * around the pit.
 */
public final class PitShape {

  private final PitLayout layout;

  public PitShape(PitLayout layout) {
    this.layout = layout;
  }

  public PitLayout layout() {
    return layout;
  }

  public double theta(int x, int z) {
    // Math.atan2 angle of the column about the layout centre, in radians, with 0 along +x.
    return Math.atan2(z - layout.centreZ(), x - layout.centreX());
  }

  /** The angle the entry path and camp gate point along, just past the ramp's angle. */
  public double entryAngle() {
    // A fixed offset from rampAngle(). The path, the inner palisade gap and the camp gate are all
    // cut along this one angle, so they line up.
    return layout.rampAngle() + 0.10714285714285714;
  }

  // ------------------------------------------------------------------- ramp

  /** The ramp's top y at this column, or MIN_VALUE off the ramp. */
  public int rampTop(int x, int z) {
    double r = layout.distance(x, z);
    if (r < PitLayout.RAMP_INNER || r >= PitLayout.FLOOR_R) {
      return Integer.MIN_VALUE;
    }
    double f = layout.rampFraction(theta(x, z));
    if (f < 0.0 || f > 1.0) {
      return Integer.MIN_VALUE;
    }
    // Drops 8 blocks over the ramp: f = 0 gives rimY, f = 0.5 gives rimY - 4, and f = 1 gives rimY
    // - 8.
    return layout.rimY() - (int) Math.round(PitLayout.DEPTH * f);
  }

  public boolean rampRail(int x, int z) {
    double r = layout.distance(x, z);
    if (r >= 13.5) {
      return false;
    }
    double f = layout.rampFraction(theta(x, z));
    // rampTop needs r >= 12.5, so rails sit in the inner ring from 12.5 to 13.5, and the first and
    // last 6% of the ramp get none.
    return f > 0.06 && f < 0.94 && rampTop(x, z) != Integer.MIN_VALUE;
  }

  // -------------------------------------------------------------------- wall

  /** The boss gate's opening through the wall. */
  public boolean gateOpening(int x, int z) {
    double r = layout.distance(x, z);
    double a = layout.bossAngle();
    // along() > 0 keeps only one side of the wall ring, and |across| <= 3.5 sets the opening's
    // width.
    return r >= PitLayout.FLOOR_R
        && r < PitLayout.WALL_R
        && layout.along(x, z, a) > 0.0
        && Math.abs(layout.across(x, z, a)) <= PitLayout.GATE_HALF_WIDTH;
  }

  /** The boss gate's hall, beyond the wall. */
  public boolean gateHall(int x, int z) {
    double a = layout.bossAngle();
    double u = layout.along(x, z, a);
    double v = Math.abs(layout.across(x, z, a));
    // There is no radius test. The strip begins at along 17.5, where the wall ring ends, and runs
    // to 27.
    return u >= PitLayout.WALL_R
        && u < PitLayout.HALL_END
        && v <= PitLayout.HALL_HALF_WIDTH;
  }

  /** Shell forming the boss gate hall, leaving the gate opening through the wall clear. */
  public boolean gateHallShell(int x, int z) {
    double a = layout.bossAngle();
    double u = layout.along(x, z, a);
    double v = Math.abs(layout.across(x, z, a));
    if (u < PitLayout.FLOOR_R || u >= 28.0
        || v > 5.5) {
      return false;
    }
    // What remains beside the hall and the gateOpening slot: side walls at 4.5 < |v| <= 5.5, an
    // end cap at 27 <= u < 28, and wall flanking the opening for u < 17.5.
    return !gateHall(x, z)
        && !(u < PitLayout.WALL_R && v <= PitLayout.GATE_HALF_WIDTH);
  }

  // ---------------------------------------------------------------- tunnels

  /** The tunnel through the wall at this column, or null. */
  public PitLayout.Tunnel tunnelAt(int x, int z) {
    for (PitLayout.Tunnel t : layout.tunnels()) {
      double u = layout.along(x, z, t.angle());
      double v = Math.abs(layout.across(x, z, t.angle()));
      // The passage is half-width 1.5 from 15.5 to 21, then half-width 2.5 up to 26. The first
      // tunnel in list order that matches wins.
      if (u >= PitLayout.FLOOR_R && u < PitLayout.DEN_START
          && v <= PitLayout.TUNNEL_HALF_WIDTH) {
        return t;
      }
      if (u >= PitLayout.DEN_START && u < PitLayout.DEN_END
          && v <= PitLayout.DEN_HALF_WIDTH) {
        return t;
      }
    }
    return null;
  }

  /** Shell around a tunnel passage. */
  public boolean tunnelShell(int x, int z) {
    // No tunnel's passage is ever shell, so one tunnel's shell cannot block another tunnel's
    // passage.
    if (tunnelAt(x, z) != null) {
      return false;
    }
    for (PitLayout.Tunnel t : layout.tunnels()) {
      double u = layout.along(x, z, t.angle());
      double v = Math.abs(layout.across(x, z, t.angle()));
      if (u >= PitLayout.FLOOR_R && u < PitLayout.DEN_START
          && v <= 2.5) {
        return true;
      }
      // The shell is one unit wider than the passage and widens at 20, so the step at 21 stays
      // enclosed; the band from 26 to 27 caps the end.
      if (u >= 20.0 && u < 27.0
          && v <= 3.5) {
        return true;
      }
    }
    return false;
  }

  /** A tunnel mouth on the wall face. */
  public boolean tunnelMouth(int x, int z) {
    double r = layout.distance(x, z);
    return r >= PitLayout.FLOOR_R && r < 16.5
        && tunnelAt(x, z) != null;
  }

  // ----------------------------------------------------------------- boss

  public boolean championZone(int x, int z) {
    double a = layout.bossAngle();
    double u = layout.along(x, z, a);
    double v = Math.abs(layout.across(x, z, a));
    // Covers all of gateHall's strip (along up to 27, |across| up to 4.5), and glyph tests it
    // before anything else.
    return u >= PitLayout.CHAMPION_START
        && u < 30.0
        && v <= PitLayout.CHAMPION_HALF_WIDTH;
  }

  // ------------------------------------------------------------ stepping stones

  /** The index of the platform under this column, or -1. */
  public int platformAt(int x, int z) {
    for (int i = 0; i < layout.platforms().size(); i++) {
      double a = layout.platforms().get(i);
      double u = layout.along(x, z, a);
      double v = Math.abs(layout.across(x, z, a));
      if (u >= PitLayout.PLATFORM_START
          && u < PitLayout.PLATFORM_END
          && v <= PitLayout.PLATFORM_HALF_WIDTH) {
        // The first platform in list order wins. Past the landing, from 20 to 22, only a thin
        // spine with |v| strictly under 0.5 counts.
        return i;
      }
      if (u >= PitLayout.PLATFORM_END
          && u < 22.0
          && v < 0.5) {
        return i;
      }
    }
    return -1;
  }

  // ------------------------------------------------------------------ camp

  public boolean onPath(int x, int z) {
    double a = entryAngle();
    double u = layout.along(x, z, a);
    return u >= PitLayout.WALL_R
        && u < 40.0
        && Math.abs(layout.across(x, z, a)) <= PitLayout.PATH_HALF_WIDTH;
  }

  /**
   * Columns that stay clear of buildings: the path, the platform landings and
   * the approach to the boss gate.
   */
  public boolean keepOut(int x, int z) {
    double a = entryAngle();
    double u = layout.along(x, z, a);
    // The entry corridor has no outer limit and reaches 3.5 each way versus the path's 1.5, so
    // buildings stand back from the path.
    if (u > 0.0 && Math.abs(layout.across(x, z, a)) <= 3.5) {
      return true;
    }
    // Platform landings stay clear of the quarters.
    for (double p : layout.platforms()) {
      double up = layout.along(x, z, p);
      if (up >= PitLayout.PLATFORM_START
          && up < 24.0
          && Math.abs(layout.across(x, z, p)) <= 3.5) {
        return true;
      }
    }
    double b = layout.bossAngle();
    double ub = layout.along(x, z, b);
    // The boss approach reaches wider (8) and further (32) than championZone's 6 and 30.
    return ub >= PitLayout.CHAMPION_START
        && ub < 32.0
        && Math.abs(layout.across(x, z, b)) <= 8.0;
  }

  /** The inner palisade ring, broken by the champion zone, the platforms and the entry path. */
  public boolean innerPalisade(int x, int z) {
    double r = layout.distance(x, z);
    if (r < PitLayout.WALL_R || r >= 18.5) {
      return false;
    }
    if (championZone(x, z) || platformAt(x, z) >= 0) {
      return false;
    }
    double a = entryAngle();
    // The entry gap has half-width 2.5, the same as campGate's, so both palisades open along one
    // line.
    return !(layout.along(x, z, a) > 0.0 && Math.abs(layout.across(x, z, a)) <= 2.5);
  }

  public boolean outerPalisade(int x, int z) {
    double r = layout.distance(x, z);
    if (r < PitLayout.CAMP_R || r >= 38.5) {
      return false;
    }
    return !campGate(x, z);
  }

  public boolean campGate(int x, int z) {
    double r = layout.distance(x, z);
    double a = entryAngle();
    return r >= PitLayout.CAMP_R
        && r < 38.5
        && layout.along(x, z, a) > 0.0
        && Math.abs(layout.across(x, z, a)) <= 2.5;
  }

  public PitLayout.CampFeature featureAt(int x, int z) {
    for (PitLayout.CampFeature f : layout.features()) {
      // Bounds are inclusive at both ends, and on overlap the first feature in list order wins.
      if (x >= f.minX() && x <= f.maxX() && z >= f.minZ() && z <= f.maxZ()) {
        return f;
      }
    }
    return null;
  }

  // --------------------------------------------------------------- ASCII

  public char glyph(int x, int z) {
    double r = layout.distance(x, z);
    if (r >= PitLayout.DISC_R) {
      return ' ';
    }
    // The order of tests sets precedence: champion zone and platforms override ramp and wall, and
    // features are only looked up beyond the wall ring.
    if (championZone(x, z)) {
      return 'C';
    }
    if (platformAt(x, z) >= 0) {
      return 'S';
    }
    if (r < PitLayout.FLOOR_R) {
      return rampTop(x, z) != Integer.MIN_VALUE ? '/' : 'o';
    }
    if (gateOpening(x, z)) {
      return 'G';
    }
    if (r < PitLayout.WALL_R) {
      PitLayout.Tunnel t = tunnelAt(x, z);
      return t == null ? '#' : t.live() ? 'B' : 'x';
    }
    PitLayout.CampFeature f = featureAt(x, z);
    if (f != null) {
      return switch (f.kind()) {
        case HUT_LARGE -> 'H';
        case HUT_MEDIUM -> 'h';
        case HUT_SMALL -> 'n';
        case PEN -> 'P';
        case FIRE_PIT -> 'f';
        case TROPHY_POLE -> 't';
        case BANNER_POLE -> 'b';
      };
    }
    if (onPath(x, z)) {
      return '=';
    }
    if (innerPalisade(x, z) || outerPalisade(x, z)) {
      return '|';
    }
    return '.';
  }
}
