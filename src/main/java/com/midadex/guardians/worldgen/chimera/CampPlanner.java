/*
 * Builds a random PitLayout in two stages. The ramp angle is drawn first and fixes the boss
 * direction, the four tunnel mouths and three to five platform angles. Then a list of camp
 * features is drawn, and each is dropped at random polar spots until fits accepts it. The check is
 * made against a PitShape of the feature-free skeleton and against the features already placed.
 * All randomness comes from the one RandomSource.
 */
package com.midadex.guardians.worldgen.chimera;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * Plans the camp that rings the Chimera's pit. It fixes the pit's
 * {@link PitLayout} blueprint (ramp, tunnels, platforms), then scatters the
 * camp's features around the rim, trying each one a limited number of times
 * until it lands clear of the pit, of the other features, and inside the camp
 * ring.
 *
 * <p>The pit layout is fixed before any feature is placed, so the features are
 * only ever tested against a finished pit.
 */
public final class CampPlanner {
	/**
	 * Tries per feature; a feature with no accepted spot after 40 tries is left out without error.
	 */
	private static final int ATTEMPTS = 40;

	/**
	 * Angle off the boss tunnel at which the two live mouths sit, and the angle
	 * at which the two barred mouths sit.
	 */
	private static final double LIVE_OFFSET = Math.toRadians(55);
	/**
	 * Measured from the ramp, where the boss sits at 225 degrees, the live mouths fall at 170 and
	 * 280 degrees and the barred ones at 120 and 330.
	 */
	private static final double BARRED_OFFSET = Math.toRadians(105);

	/**
	 * How far a platform stands clear of the boss mouth and of the ramp.
	 */
	private static final double PLATFORM_CLEAR_OF_BOSS = Math.toRadians(28);
	private static final double PLATFORM_CLEAR_AFTER_RAMP = Math.toRadians(10);
	private static final double PLATFORM_CLEAR_BEFORE_RAMP = Math.toRadians(10);

	private CampPlanner() {
	}

	public static PitLayout plan(int centreX, int centreZ, int rimY, RandomSource rng, int hutMin, int hutMax) {
		// -- The pit. Fixed before anything is placed around it. -------------
		double rampAngle = rng.nextDouble() * Math.PI * 2;

		// The boss tunnel sits 225 degrees round from the ramp.
		double bossAngle = rampAngle + Math.PI / 4 + Math.PI;

		List<PitLayout.Tunnel> tunnels = List.of(
			new PitLayout.Tunnel(bossAngle - LIVE_OFFSET, true),
			new PitLayout.Tunnel(bossAngle + LIVE_OFFSET, true),
			new PitLayout.Tunnel(bossAngle - BARRED_OFFSET, false),
			new PitLayout.Tunnel(bossAngle + BARRED_OFFSET, false));

		// Three to five platforms, spread over the two arcs of the pit that the
		// boss and the ramp do not occupy.
		int count = 3 + rng.nextInt(3);
		// The ramp spans ramp to ramp+90 degrees and the boss sits at ramp+225. So the arcs run
		// from ramp+100 to ramp+197 and from ramp+253 to ramp+350, each 97 degrees wide.
		double walkFrom = rampAngle + PitLayout.RAMP_SWEEP + PLATFORM_CLEAR_AFTER_RAMP;
		double walkTo = bossAngle - PLATFORM_CLEAR_OF_BOSS;
		double walkFrom2 = bossAngle + PLATFORM_CLEAR_OF_BOSS;
		double walkTo2 = rampAngle + 2 * Math.PI - PLATFORM_CLEAR_BEFORE_RAMP;

		// Odd counts give the first arc the extra platform: 3 splits 2+1 and 5 splits 3+2. count/2
		// is never 0 because count is at least 3, so the second loop never divides by zero.
		int half = (count + 1) / 2;
		List<Double> platforms = new ArrayList<>();
		for (int i = 0; i < half; i++) {
			// Each platform takes the middle of an equal slice: two platforms on a 97 degree arc
			// land 24.25 and 72.75 degrees past walkFrom.
			platforms.add(walkFrom + (i + 0.5) * (walkTo - walkFrom) / half);
		}
		for (int i = 0; i < count / 2; i++) {
			platforms.add(walkFrom2 + (i + 0.5) * (walkTo2 - walkFrom2) / (count / 2));
		}

		PitLayout skeleton = new PitLayout(centreX, centreZ, rimY, rampAngle, tunnels, platforms, List.of());
		PitShape shape = new PitShape(skeleton);

		// -- Features: a random set, placed in order. ------------------------
		List<PitLayout.FeatureKind> wanted = new ArrayList<>();
		// Math.max keeps the nextInt bound positive, so a hutMax below hutMin yields exactly
		// hutMin huts. The large hut is always requested, even when hutMin is 0.
		int huts = hutMin + rng.nextInt(Math.max(1, hutMax - hutMin + 1));
		wanted.add(PitLayout.FeatureKind.HUT_LARGE);
		for (int i = 1; i < huts; i++) {
			wanted.add(rng.nextBoolean() ? PitLayout.FeatureKind.HUT_MEDIUM : PitLayout.FeatureKind.HUT_SMALL);
		}
		for (int i = 0, n = 2 + rng.nextInt(2); i < n; i++) wanted.add(PitLayout.FeatureKind.PEN);
		for (int i = 0, n = 2 + rng.nextInt(2); i < n; i++) wanted.add(PitLayout.FeatureKind.FIRE_PIT);
		for (int i = 0, n = 3 + rng.nextInt(2); i < n; i++) wanted.add(PitLayout.FeatureKind.BANNER_POLE);
		for (int i = 0, n = 6 + rng.nextInt(4); i < n; i++) wanted.add(PitLayout.FeatureKind.TROPHY_POLE);

		List<PitLayout.CampFeature> placed = new ArrayList<>();
		for (PitLayout.FeatureKind kind : wanted) {
			for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
				double angle = rng.nextDouble() * Math.PI * 2;
				double radius = 23.5 + rng.nextDouble() * 11;
				PitLayout.CampFeature feature = feature(kind, centreX, centreZ, angle, radius);
				if (fits(feature, shape, skeleton, placed)) {
					placed.add(feature);
					break;
				}
			}
		}

		return new PitLayout(centreX, centreZ, rimY, rampAngle, tunnels, platforms, List.copyOf(placed));
	}

	private static PitLayout.CampFeature feature(PitLayout.FeatureKind kind, int cx, int cz, double angle, double radius) {
		int fx = (int) Math.round(cx + radius * Math.cos(angle));
		int fz = (int) Math.round(cz + radius * Math.sin(angle));
		// Faces towards the pit centre, snapped to the nearest horizontal axis.
		double inX = -Math.cos(angle);
		double inZ = -Math.sin(angle);
		// The codes are 1 facing +X, 3 facing -X, 2 facing +Z and 0 facing -Z, and a diagonal tie
		// goes to the X axis. A feature due east of the centre, at angle 0, faces inward with code
		// 3.
		int facing = Math.abs(inX) >= Math.abs(inZ) ? (inX > 0 ? 1 : 3) : (inZ > 0 ? 2 : 0);

		int longSide = switch (kind) {
			case HUT_SMALL -> 5;
			case HUT_MEDIUM -> 7;
			case HUT_LARGE, PEN -> 9;
			case FIRE_PIT -> 3;
			case TROPHY_POLE, BANNER_POLE -> 1;
		}, shortSide = switch (kind) {
			case HUT_SMALL, HUT_MEDIUM -> 5;
			case HUT_LARGE, PEN -> 7;
			case FIRE_PIT -> 3;
			case TROPHY_POLE, BANNER_POLE -> 1;
		};
		boolean facesZ = facing == 0 || facing == 2;
		// Facing 0 or 2 lays the long side along X, otherwise along Z. At angle 0, a large hut is
		// 7 wide in X and 9 in Z.
		int sx = facesZ ? longSide : shortSide;
		int sz = facesZ ? shortSide : longSide;
		return new PitLayout.CampFeature(kind, fx - sx / 2, fz - sz / 2, sx, sz, facing);
	}

	private static boolean fits(PitLayout.CampFeature f, PitShape shape, PitLayout layout, List<PitLayout.CampFeature> placed) {
		// Margin is the least number of empty blocks required between this feature and any placed
		// one, chosen from the new feature's kind only.
		int margin = (f.kind() == PitLayout.FeatureKind.TROPHY_POLE
			|| f.kind() == PitLayout.FeatureKind.BANNER_POLE) ? 1 : 2;
		for (int x = f.minX() - 1; x <= f.maxX() + 1; x++) {
			for (int z = f.minZ() - 1; z <= f.maxZ() + 1; z++) {
				double r = layout.distance(x, z);
				// The feature, and a fringe around it, must stand on the camp
				// ring clear of the rim and clear of the pit.
				if (r < 21.0 || r > PitLayout.DISC_R - 2.5) return false;
				if (shape.keepOut(x, z)) return false;
			}
		}
		for (PitLayout.CampFeature o : placed) {
			boolean apart = f.maxX() + margin < o.minX() || o.maxX() + margin < f.minX()
				|| f.maxZ() + margin < o.minZ() || o.maxZ() + margin < f.minZ();
			if (!apart) return false;
		}
		return true;
	}
}
