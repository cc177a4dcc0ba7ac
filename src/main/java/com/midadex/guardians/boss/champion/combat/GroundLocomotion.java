/*
 * Ground movement shared by the Champion's three styles. Approaching a target goes through vanilla
 * navigation, re-pathing on an interval. A committed move instead hands the body to a fixed
 * horizontal velocity for a few ticks (owner ATTACK_MOTION) and gives it back to navigation when it
 * runs out or is cancelled.
 */
package com.midadex.guardians.boss.champion.combat;

import com.midadex.guardians.boss.champion.ChampionEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * One owner at a time for the Champion's body: navigation, or a committed attack motion.
 */
public final class GroundLocomotion {

	/** Ticks between two path requests while approaching. */
	private static final int REPATH_INTERVAL = 10;

	private final ChampionEntity entity;
	private MovementOwner owner = MovementOwner.NAVIGATION;
	/** Horizontal velocity re-applied every tick of a committed move. */
	private Vec3 committed = Vec3.ZERO;
	private int committedTicks;
	private int repathCooldown;

	public GroundLocomotion(ChampionEntity entity) {
		this.entity = entity;
	}

	public MovementOwner owner() {
		return this.owner;
	}

	/**
	 * Walks at the target and stops once within the standoff distance; does nothing while a
	 * committed move owns the body.
	 */
	public void approach(LivingEntity target, double speed, double standoff) {
		if (this.owner != MovementOwner.NAVIGATION) {
			return;
		}
		if (this.entity.distanceTo(target) <= standoff) {
			stop();
			return;
		}
		if (--this.repathCooldown <= 0) {
			this.repathCooldown = REPATH_INTERVAL;
			this.entity.getNavigation().moveTo(target, speed);
		}
	}

	/** Drops the current path; the next approach re-paths at once. */
	public void stop() {
		this.entity.getNavigation().stop();
		this.repathCooldown = 0;
	}

	/**
	 * Hands the body to a committed move: the horizontal part of {@code velocity} is applied every
	 * tick for {@code ticks} ticks. The caller sets the facing first, since the body stays on the
	 * entity's yaw while the move runs.
	 */
	public void commit(Vec3 velocity, int ticks) {
		stop();
		this.owner = MovementOwner.ATTACK_MOTION;
		this.committed = new Vec3(velocity.x, 0.0, velocity.z);
		this.committedTicks = ticks;
	}

	/** Drives a committed move; called once per server tick by the active style. */
	public void tick() {
		if (this.owner != MovementOwner.ATTACK_MOTION) {
			return;
		}
		// The vertical motion is left alone so gravity and steps still work.
		this.entity.setDeltaMovement(this.committed.x, this.entity.getDeltaMovement().y, this.committed.z);
		if (--this.committedTicks <= 0) {
			cancelCommitted();
		}
	}

	/**
	 * Ends any committed move and gives the body back to navigation. The momentum already given is
	 * kept, so a knockback taken in the same tick is not erased.
	 */
	public void cancelCommitted() {
		this.owner = MovementOwner.NAVIGATION;
		this.committed = Vec3.ZERO;
		this.committedTicks = 0;
	}
}
