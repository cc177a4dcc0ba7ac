/*
 * Runs one Champion attack at a time, shared by the three styles. An attack plays its clip, tracks
 * the target through the wind-up, resolves on the contact tick (a melee hit, whose slash is sent to
 * clients as a SlashEffect, or one of the abilities) and then holds through its recovery. While it
 * runs the entity is marked as performing, so hits are not parried mid-swing. The outcome of the
 * last attack is kept for the styles' combo chains.
 */
package com.midadex.guardians.boss.champion.combat;

import com.midadex.guardians.boss.champion.ChampionAnimations;
import com.midadex.guardians.boss.champion.ChampionEntity;
import com.midadex.guardians.boss.champion.brain.ActionResult;
import com.midadex.guardians.boss.champion.combat.AttackRegistry.AttackPrototype;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Executes attack prototypes: wind-up, contact, recovery.
 */
public final class ActionRunner {

	/** Degrees per tick the Champion turns after its target during a wind-up. */
	private static final float TRACK_DEGREES = 30.0F;
	/** Ticks a contact lunge pushes the body forward. */
	private static final int LUNGE_TICKS = 3;

	private final ChampionEntity entity;
	private final GroundLocomotion locomotion;

	private @Nullable AttackPrototype attack;
	private @Nullable LivingEntity target;
	private int ticks;
	private boolean resolved;
	private ActionResult lastResult = ActionResult.FAILURE;

	public ActionRunner(ChampionEntity entity, GroundLocomotion locomotion) {
		this.entity = entity;
		this.locomotion = locomotion;
		// Building a runner is how a brain's construction loads the attack table.
		AttackRegistry.bootstrap();
	}

	public boolean isBusy() {
		return this.attack != null;
	}

	/**
	 * Outcome of the last attack that ended: SUCCESS when it connected, FAILURE when it missed,
	 * INTERRUPTED when it was cancelled.
	 */
	public ActionResult lastResult() {
		return this.lastResult;
	}

	/** Starts an attack on the target; the caller checks reach, cooldown and that nothing runs. */
	public void start(AttackPrototype attack, LivingEntity target) {
		this.attack = attack;
		this.target = target;
		this.ticks = 0;
		this.resolved = false;
		this.entity.performing = true;
		this.entity.dispatcher.playOwn(ChampionAnimations.ATTACKS, attack.animation(), false, 1.0F);
	}

	/** Advances the running attack; called once per server tick by the active style. */
	public void tick() {
		if (this.attack == null || this.target == null) {
			return;
		}
		this.ticks++;
		if (!this.resolved) {
			// Turn after the target through the wind-up, unless a committed move owns the body.
			if (this.target.isAlive() && this.locomotion.owner() == MovementOwner.NAVIGATION) {
				this.entity.trackTarget(this.target, TRACK_DEGREES);
			}
			if (this.ticks >= this.attack.windupTicks()) {
				this.resolved = true;
				this.lastResult = this.target.isAlive() ? resolve(this.attack, this.target) : ActionResult.FAILURE;
			}
		}
		if (this.resolved && this.ticks >= this.attack.windupTicks() + this.attack.recoverTicks()) {
			finish();
		}
	}

	/** Stops the running attack at once and cuts its clip; does nothing when idle. */
	public void cancel() {
		if (this.attack == null) {
			return;
		}
		this.entity.dispatcher.cancel(ChampionAnimations.ATTACKS);
		this.lastResult = ActionResult.INTERRUPTED;
		finish();
	}

	private ActionResult resolve(AttackPrototype attack, LivingEntity target) {
		return switch (attack.effect()) {
			case MELEE -> {
				if (attack.lunge() > 0.0) {
					lunge(attack.lunge(), target);
				}
				this.entity.playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.0F, 1.0F);
				SlashEffect.send(this.entity, attack);
				// The hit is resolved on the contact tick, like the other bosses' melee.
				boolean inReach = this.entity.distanceTo(target) <= attack.reach()
						&& this.entity.hasLineOfSight(target);
				yield inReach && this.entity.doHurtTarget(target) ? ActionResult.SUCCESS : ActionResult.FAILURE;
			}
			case DIVINE_FALL -> {
				this.entity.abilities.callDivineFall(target);
				yield ActionResult.SUCCESS;
			}
			case GROUND_POUND -> {
				this.entity.abilities.pound();
				yield ActionResult.SUCCESS;
			}
			case KNIFE -> {
				this.entity.abilities.throwKnife(target);
				yield ActionResult.SUCCESS;
			}
		};
	}

	private void lunge(double speed, LivingEntity target) {
		Vec3 toTarget = new Vec3(target.getX() - this.entity.getX(), 0.0, target.getZ() - this.entity.getZ());
		if (toTarget.lengthSqr() < 1.0E-6) {
			return;
		}
		this.entity.faceHeading(toTarget.x, toTarget.z);
		this.locomotion.commit(toTarget.normalize().scale(speed), LUNGE_TICKS);
	}

	private void finish() {
		this.attack = null;
		this.target = null;
		this.entity.performing = false;
	}
}
