/*
 * Record describing one pit: its centre, rim height, ramp angle, tunnel mouths, platform angles
 * and camp features, with the shared radii and widths as constants. Its helpers express a block
 * position in the pit's frame, as distance, offsets along and across a direction, or progress up
 * the ramp. render draws a PitShape of this layout as text.
 */
package com.midadex.guardians.worldgen.chimera;

import java.util.ArrayList;
import java.util.List;

/**
 * The planner's output: where everything in the pit goes, in world coordinates.
 *
 * <p>{@link PitShape} reads the numbers in this object directly, so changing a
 * constant here moves the parts of the pit built from it.
 */
public record PitLayout(
	int centreX,
	int centreZ,
	int rimY,
	double rampAngle,
	List<Tunnel> tunnels,
	List<Double> platforms,
	List<CampFeature> features
) {
	/** Shaft depth: rim to floor. */
	public static final int DEPTH = 8;

	/** Floor radius: flat bowl. */
	public static final double FLOOR_R = 15.5;
	/**
	 * The radii grow outward, FLOOR_R < WALL_R < RIM_R < CAMP_R < DISC_R, and CampPlanner keeps
	 * features between 21 and DISC_R minus 2.5.
	 */
	public static final double WALL_R = 17.5;
	/** Where the rim stands. */
	public static final double RIM_R = 20.5;
	public static final double CAMP_R = 37.5;
	public static final double DISC_R = 39.0;
	public static final int SKIRT = 6;
	public static final double RAMP_INNER = 12.5;
	public static final double RAMP_SWEEP = Math.PI / 2;
	public static final double GATE_HALF_WIDTH = 3.5;
	public static final int GATE_HEIGHT = 9;
	public static final double HALL_END = 27.0;
	public static final double HALL_HALF_WIDTH = 4.5;
	public static final double TUNNEL_HALF_WIDTH = 1.5;
	public static final int TUNNEL_HEIGHT = 4;
	public static final double DEN_START = 21.0;
	public static final double DEN_END = 26.0;
	public static final double DEN_HALF_WIDTH = 2.5;
	public static final double CHAMPION_START = 14.0;
	public static final double CHAMPION_END = 28.0;
	public static final double CHAMPION_HALF_WIDTH = 6.0;
	public static final double PLATFORM_START = 14.5;
	public static final double PLATFORM_END   = 20.0;
	public static final double PLATFORM_HALF_WIDTH = 2.5;

	public static final double PATH_HALF_WIDTH = 1.5;

	public record Tunnel(double angle, boolean live) {
	}

	public enum FeatureKind {
		HUT_SMALL, HUT_MEDIUM, HUT_LARGE,
		PEN, FIRE_PIT, TROPHY_POLE, BANNER_POLE
	}

	public record CampFeature(FeatureKind kind, int minX, int minZ, int sizeX, int sizeZ, int facing) {
		public int maxX() {
			return minX + sizeX - 1;
		}

		public int maxZ() {
			return minZ + sizeZ - 1;
		}
	}

	public int floorY() {
		return rimY - DEPTH;
	}

	public double bossAngle() {
		// 225 degrees round from the ramp.
		return rampAngle + Math.PI / 4 + Math.PI;
	}

	/**
	 * A copy of this layout with a different rim height. Returns the whole record
	 * rather than mutating a field so that nothing holding the old layout can
	 * drift out of agreement with it.
	 */
	public PitLayout withRimY(int newRimY) {
		return new PitLayout(centreX, centreZ, newRimY, rampAngle, tunnels, platforms, features);
	}

	/**
	 * Offset from the centre along the direction {@code angle}.
	 */
	public double along(int x, int z, double angle) {
		// Projection onto the unit vector (cos, sin): at angle 0 this is x minus centreX, and at
		// PI/2 it is z minus centreZ.
		return (x - centreX) * Math.cos(angle) + (z - centreZ) * Math.sin(angle);
	}

	/**
	 * Offset from the centre across the direction {@code angle}.
	 */
	public double across(int x, int z, double angle) {
		// Projection onto the perpendicular (-sin, cos): at angle 0 this is z minus centreZ, and
		// at PI/2 it is centreX minus x.
		return -(x - centreX) * Math.sin(angle) + (z - centreZ) * Math.cos(angle);
	}

	public double distance(int x, int z) {
		double dx = x - centreX, dz = z - centreZ;
		return Math.sqrt(dx * dx + dz * dz);
	}

	/**
	 * Absolute shortest angular gap, in [0, PI].
	 */
	public static double angularGap(double a, double b) {
		// IEEEremainder leaves the difference in [-PI, PI], so for 350 and 10 degrees the
		// difference of 340 becomes -20, and abs gives a gap of 20.
		double d = Math.IEEEremainder(a - b, Math.PI * 2);
		return Math.abs(d);
	}

	/**
	 * Progress up the ramp as a fraction, 0 at the foot and 1 at the landing, or
	 * outside [0, 1] when the point is off the ramp's arc entirely.
	 */
	public double rampFraction(double theta) {
		double d = Math.IEEEremainder(theta - rampAngle, Math.PI * 2);
		// Points up to 0.25 radians behind the foot keep a small negative fraction. Anything
		// further behind wraps forward past the landing, so a point 1 radian behind the foot gives
		// about 3.36.
		if (d < -0.25) {
			d += Math.PI * 2;
		}
		return d / RAMP_SWEEP;
	}

	public List<String> render() {
		PitShape shape = new PitShape(this);
		List<String> out = new ArrayList<>();
		int r = 40;
		// Sampling every second block from -40 to 40 gives 41 rows of 41 glyphs, one row per z,
		// with x running along the row.
		for (int z = -r; z <= r; z += 2) {
			StringBuilder row = new StringBuilder();
			for (int x = -r; x <= r; x += 2) {
				row.append(shape.glyph(centreX + x, centreZ + z));
			}
			out.add(row.toString());
		}
		return out;
	}
}
