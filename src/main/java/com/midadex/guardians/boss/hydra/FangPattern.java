package com.midadex.guardians.boss.hydra;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * One throw a head can perform, as a <em>data-driven description</em>. A {@link FangPattern} turns a small
 * {@link Context} (where the origin is, which way the target lies, where the target and the arena centre
 * are) into one or more concrete {@link Throw}s: the head that throws, an {@link OrbitPath} for the fang,
 * and the fang's lifetime.
 *
 * <p>Each pattern also carries a {@link #cooldownTicks()} before it may be used again and a
 * {@link #recoveryTicks()} beat after the throw.
 *
 * <p>To add a pattern: add an enum constant, return its {@link Throw}(s), give it a
 * {@link #recoveryTicks()} and {@link #cooldownTicks()}.
 */
public enum FangPattern {

	/** One loop out and back in toward the target; even heads loop one way, odd heads the other. */
	HOOK {
		@Override
		public List<Throw> build(Context ctx) {
			boolean left = ctx.headIndex() % 2 == 0;
			OrbitPath path = OrbitPath.loopFrom(ctx.origin(), ctx.toTarget(), 9.0, left, 120);
			return List.of(new Throw(ctx.headIndex(), path, 120));
		}
	},

	/** Two fangs from the outer heads swinging in opposite loops at once. */
	TWIN {
		@Override
		public List<Throw> build(Context ctx) {
			List<Throw> out = new ArrayList<>(2);
			out.add(new Throw(HydraEntity.HEAD_LEFT_OUTER, OrbitPath.loopFrom(ctx.origin(), ctx.toTarget(), 8.5, true, 130), 130));
			out.add(new Throw(HydraEntity.HEAD_RIGHT_OUTER, OrbitPath.loopFrom(ctx.origin(), ctx.toTarget(), 8.5, false, 130), 130));
			return out;
		}
	},

	/**
	 * A wide sweep around the arena centre, starting at the head's origin, drifting inward and slowly
	 * sinking as it goes. The direction depends on whether the head index is even or odd.
	 */
	WIDE {
		@Override
		public List<Throw> build(Context ctx) {
			OrbitPath path = OrbitPath.aroundPoint(ctx.arenaCentre(), ctx.origin(), ctx.headIndex() % 2 == 0, 200)
				.withInwardDrift(0.035)
				.withClimb(-0.004);
			return List.of(new Throw(ctx.headIndex(), path, 200));
		}
	},

	/**
	 * The fang circles around the target's position (or the origin when there is no target), starting
	 * a few blocks beyond it.
	 */
	ANCHOR {
		@Override
		public List<Throw> build(Context ctx) {
			Vec3 anchor = ctx.targetPos() != null ? ctx.targetPos() : ctx.origin();
			// Start the loop 4.5 blocks further along the direction toward the target.
			Vec3 start = anchor.add(ctx.toTarget().scale(4.5));
			OrbitPath path = OrbitPath.aroundPoint(anchor, start, true, 90);
			return List.of(new Throw(ctx.headIndex(), path, 180));
		}
	},

	/**
	 * Two fangs from the inner heads, biased 50 degrees to either side of the target direction and
	 * looping in opposite directions.
	 */
	CROSSING {
		@Override
		public List<Throw> build(Context ctx) {
			Vec3 forward = ctx.toTarget();
			Vec3 leftBias = rotate(forward, Math.toRadians(50));
			Vec3 rightBias = rotate(forward, Math.toRadians(-50));
			List<Throw> out = new ArrayList<>(2);
			out.add(new Throw(HydraEntity.HEAD_LEFT_INNER, OrbitPath.loopFrom(ctx.origin(), leftBias, 7.5, false, 110), 110));
			out.add(new Throw(HydraEntity.HEAD_RIGHT_INNER, OrbitPath.loopFrom(ctx.origin(), rightBias, 7.5, true, 110), 110));
			return out;
		}
	};

	/** Everything needed to build a throw. */
	public record Context(Vec3 origin, Vec3 toTarget, @Nullable Vec3 targetPos, Vec3 arenaCentre, int headIndex) {
	}

	/** One head's throw: which head, the path to follow, and how long the fang lives. */
	public record Throw(int headIndex, OrbitPath path, int lifeTicks) {
	}

	public abstract List<Throw> build(Context ctx);

	/** Minimum gap before this same pattern may be used again. */
	public int cooldownTicks() {
		return switch (this) {
			case HOOK -> 90;
			case TWIN -> 150;
			case WIDE -> 200;
			case ANCHOR -> 160;
			case CROSSING -> 170;
		};
	}

	/**
	 * The beat after this throw finishes. Longer for the multi-fang throws and the wide sweep.
	 */
	public int recoveryTicks() {
		return switch (this) {
			case HOOK -> 20;
			case TWIN, CROSSING -> 28;
			case WIDE -> 34;
			case ANCHOR -> 20;
		};
	}

	/**
	 * Rotate a direction by {@code radians} around the vertical axis.
	 */
	public static Vec3 rotate(Vec3 v, double radians) {
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		return new Vec3(v.x * cos - v.z * sin, v.y, v.x * sin + v.z * cos);
	}

	/** Convenience: the throw frame for a head with this hydra's current state and target. */
	public static Context contextFor(HydraEntity hydra, int headIndex) {
		LivingEntity target = hydra.getTarget();
		Vec3 origin = hydra.fangOrigin(headIndex);
		Vec3 toTarget = target != null
			? new Vec3(target.getX() - hydra.getX(), 0, target.getZ() - hydra.getZ())
			: Vec3.directionFromRotation(0, hydra.yBodyRot);
		toTarget = toTarget.lengthSqr() < 1.0e-6 ? new Vec3(0, 0, 1) : toTarget.normalize();
		return new Context(origin, toTarget, target != null ? target.position() : null, hydra.arenaCentre(), headIndex);
	}
}
