/*
 * The Templar style: it favours range. From six blocks out it calls a Divine Fall on the target
 * whenever one is ready; when the target is inside that range while a fall is ready it hops back
 * to make room. Otherwise it closes in for a slash, followed by a lunging thrust when the slash
 * lands. While idle it parries close direct hits (the entity answers with a riposte and halves the
 * blow).
 */
package com.midadex.guardians.boss.champion.brain.style;

import com.midadex.guardians.boss.champion.ChampionAnimations;
import com.midadex.guardians.boss.champion.ChampionEntity;
import com.midadex.guardians.boss.champion.brain.ChampionBrain;
import com.midadex.guardians.boss.champion.brain.MobBrain;
import com.midadex.guardians.boss.champion.combat.MovementOwner;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Ranged-leaning holy knight: Divine Fall from afar, sword work and parries up close.
 */
public final class TemplarStyle extends MobBrain {

	private static final String DIVINE_FALL = "divine_fall";
	private static final String SLASH = "templar_slash";
	private static final String THRUST = "templar_thrust";
	private static final String PARRY = "templar_parry";
	private static final String BACKSTEP = "templar_backstep";

	/** Distance from which the Divine Fall is called rather than walked into. */
	private static final float FALL_MIN_RANGE = 6.0F;
	private static final int PARRY_COOLDOWN = 40;
	private static final int BACKSTEP_COOLDOWN = 60;
	/** The backstep hop: speed (blocks per tick) and length in ticks. */
	private static final double BACKSTEP_SPEED = 0.45;
	private static final int BACKSTEP_TICKS = 6;

	public TemplarStyle(ChampionEntity entity, ChampionBrain brain) {
		super(entity, brain);
	}

	@Override
	protected void fight(LivingEntity target) {
		float distance = this.stimulus.targetDistance;
		if (distance >= FALL_MIN_RANGE && perform(DIVINE_FALL, target)) {
			return;
		}
		// Too close to call the fall: step back out to its range first.
		if (distance < FALL_MIN_RANGE && this.brain.cooldowns.isReady(DIVINE_FALL)
				&& this.brain.cooldowns.isReady(BACKSTEP)) {
			backstep(target);
			return;
		}
		if (perform(SLASH, target)) {
			chain(THRUST);
			return;
		}
		this.brain.locomotion.approach(target, 1.0, 2.5);
	}

	/**
	 * Called from the entity's hurt() for a close direct hit: parries when idle and off cooldown.
	 */
	public boolean tryParry() {
		if (this.brain.actions.isBusy() || this.brain.locomotion.owner() != MovementOwner.NAVIGATION
				|| !this.brain.cooldowns.isReady(PARRY)) {
			return false;
		}
		this.brain.cooldowns.trigger(PARRY, PARRY_COOLDOWN);
		this.entity.dispatcher.playOwn(ChampionAnimations.DASH, "parry", false, 1.0F);
		return true;
	}

	private void backstep(LivingEntity target) {
		Vec3 away = new Vec3(this.entity.getX() - target.getX(), 0.0, this.entity.getZ() - target.getZ());
		if (away.lengthSqr() < 1.0E-6) {
			return;
		}
		this.brain.cooldowns.trigger(BACKSTEP, BACKSTEP_COOLDOWN);
		// Face the target and hop away from it.
		this.entity.faceHeading(-away.x, -away.z);
		this.brain.locomotion.commit(away.normalize().scale(BACKSTEP_SPEED), BACKSTEP_TICKS);
		this.entity.dispatcher.playOwn(ChampionAnimations.DASH, ChampionAnimations.BACKSTEP, false, 1.5F);
	}
}
