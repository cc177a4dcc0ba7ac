package com.midadex.guardians.boss.hydra;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * The archer attack. The hydra skitters sideways around the target, settles briefly, then fires a short,
 * steady-paced barrage of 3 to 5 arrows at it before skittering again. Runs while the target is alive and
 * within range and the hydra isn't staggered.
 */
public class HydraBarrageGoal extends Goal {

	private static final int BARRAGE_MIN = 3;
	private static final int BARRAGE_MAX = 5;
	private static final int SHOT_INTERVAL = 4;

	/** Movement-dominant skitter: most of each cycle is spent sidestepping, only a few shots. */
	private static final int SKITTER_TICKS = 18;
	private static final double SKITTER_SPEED = 0.28;
	private static final int SETTLE_TICKS = 6;

	/** Distance band the skitter maintains: back off inside it, close in beyond it. */
	private static final double PREFERRED_RANGE = 11.0;
	private static final double TOO_CLOSE = 6.5;
	private static final double TOO_FAR = 20.0;
	private static final double MAX_RANGE = 26.0;

	/** Auto-aimed arrows get a touch of spread, and the barrage tracks hard so it keeps up mid-skitter. */
	private static final float ARROW_DIVERGENCE = 2.4F;
	private static final float TRACK_DEGREES = 32;

	private enum Phase { SKITTER, SETTLE, FIRING }

	private final HydraEntity hydra;
	private Phase phase = Phase.SKITTER;
	private int phaseTicks = 0;
	private int shotsLeft = 0;
	private Vec3 skitterDir = Vec3.ZERO;

	public HydraBarrageGoal(HydraEntity hydra) {
		this.hydra = hydra;
		this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		LivingEntity target = hydra.getTarget();
		// Only while the target is alive and within range, and the hydra isn't staggered.
		return target != null && target.isAlive() && !hydra.isStaggered()
			&& hydra.horizontalDistanceToTarget() <= MAX_RANGE;
	}

	@Override
	public boolean canContinueToUse() {
		return this.canUse();
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void start() {
		this.beginSkitter();
	}

	@Override
	public void stop() {
		hydra.getNavigation().stop();
		hydra.releaseAnimation();
	}

	@Override
	public void tick() {
		if (!(hydra.level() instanceof ServerLevel world)) {
			return;
		}
		LivingEntity target = hydra.getTarget();
		if (target == null) {
			return;
		}
		phaseTicks++;
		hydra.trackTarget(target, TRACK_DEGREES);
		hydra.getNavigation().stop();

		switch (phase) {
			case SKITTER -> this.tickSkitter(world);
			case SETTLE -> {
				if (phaseTicks >= SETTLE_TICKS) {
					this.beginBarrage();
				}
			}
			case FIRING -> this.tickFiring(world, target);
		}
	}

	private void beginSkitter() {
		phase = Phase.SKITTER;
		phaseTicks = 0;
		LivingEntity target = hydra.getTarget();
		if (target == null) {
			skitterDir = Vec3.ZERO;
			return;
		}
		// Sidestep around the target, drifting toward or away from it to hold PREFERRED_RANGE.
		// Radial weight: positive = back off, negative = close in.
		Vec3 away = hydra.position().subtract(target.position());
		Vec3 flat = new Vec3(away.x, 0, away.z);
		if (flat.lengthSqr() < 1.0e-4) {
			flat = new Vec3(0, 0, 1);
		}
		flat = flat.normalize();

		// Strafe direction — a random side so the loop doesn't bias one way forever.
		Vec3 strafe = new Vec3(-flat.z, 0, flat.x);
		if (hydra.getRandom().nextBoolean()) {
			strafe = strafe.scale(-1);
		}
		double distance = hydra.horizontalDistanceToTarget();
		double radial;
		if (distance < TOO_CLOSE) {
			radial = 1.0;
		} else if (distance > TOO_FAR) {
			radial = -1.0;
		} else {
			// Inside the band: weight a gentle drift toward the preferred range either way.
			radial = (PREFERRED_RANGE - distance) / PREFERRED_RANGE * 0.5;
		}
		skitterDir = strafe.scale(1.0).add(flat.scale(radial)).normalize();
	}

	private void tickSkitter(ServerLevel world) {
		hydra.holdLoop(HydraEntity.STRAFE);
		// Drive the movement directly; navigation is stopped every tick.
		hydra.setDeltaMovement(skitterDir.x * SKITTER_SPEED, hydra.getDeltaMovement().y, skitterDir.z * SKITTER_SPEED);
		hydra.hurtMarked = true;

		if (phaseTicks % 2 == 0) {
			world.sendParticles(ParticleTypes.SPLASH, hydra.getX(), hydra.getY() + 0.1, hydra.getZ(),
				2, 0.2, 0.02, 0.2, 0);
		}
		if (phaseTicks >= SKITTER_TICKS || hydra.horizontalCollision) {
			phase = Phase.SETTLE;
			phaseTicks = 0;
			hydra.setDeltaMovement(hydra.getDeltaMovement().multiply(0.2, 1, 0.2));
		}
	}

	private void beginBarrage() {
		phase = Phase.FIRING;
		phaseTicks = 0;
		shotsLeft = BARRAGE_MIN + hydra.getRandom().nextInt(BARRAGE_MAX - BARRAGE_MIN + 1);
	}

	private void tickFiring(ServerLevel world, LivingEntity target) {
		hydra.holdLoop(HydraEntity.STRAFE_SHOOT);
		hydra.setDeltaMovement(hydra.getDeltaMovement().multiply(0.6, 1, 0.6));

		if (phaseTicks % SHOT_INTERVAL == 0 && shotsLeft > 0) {
			shotsLeft--;
			// Snap-track the instant before each shot so the aim is right even mid-skitter.
			hydra.trackTarget(target, 180);
			Vec3 aim = target.position().add(0, target.getBbHeight() * 0.5, 0);
			hydra.launchArrow(hydra.bowOrigin(), aim, HydraEntity.ARROW_SPEED, ARROW_DIVERGENCE, 0.5);
			world.playSound(null, hydra.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 0.9F,
				1.1F + hydra.getRandom().nextFloat() * 0.2F);
		}
		if (shotsLeft <= 0 && phaseTicks >= SHOT_INTERVAL) {
			this.beginSkitter(); // resume skittering after the volley
		}
	}
}
