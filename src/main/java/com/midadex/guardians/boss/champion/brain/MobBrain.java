/*
 * Base of the Champion's style brains. Each keeps its own stimulus and an optional chained
 * follow-up attack, and shares the cooldowns, locomotion and action runner of the ChampionBrain it
 * was built with. Only the active style is ticked: it refreshes its stimulus, advances the shared
 * timers, movement and running attack, and when nothing is running either fires the chained
 * follow-up (only after a landed hit) or lets the style choose its next move.
 */
package com.midadex.guardians.boss.champion.brain;

import com.midadex.guardians.boss.champion.ChampionEntity;
import com.midadex.guardians.boss.champion.combat.AttackRegistry;
import com.midadex.guardians.boss.champion.combat.AttackRegistry.AttackPrototype;
import com.midadex.guardians.boss.champion.combat.MovementOwner;

import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * One fighting style's decision making on top of the shared combat parts.
 */
public abstract class MobBrain {

	protected final ChampionEntity entity;
	protected final ChampionBrain brain;
	/** This style's view of the fight; ChampionBrain reads it to score the styles. */
	public final AIStimulus stimulus;
	/**
	 * Ticks a style waits after an attack or a committed move before it picks its next one (a
	 * chained follow-up goes at once). As long as the brain's evaluation interval, so every pause
	 * gives the brain one look at switching styles, which it only does while nothing runs.
	 */
	private static final int PACE_TICKS = 20;

	/** Name of the attack queued to follow the running one, or null. */
	private @Nullable String chain;
	/** Ticks left of the pause before the next move. */
	private int pace;

	protected MobBrain(ChampionEntity entity, ChampionBrain brain) {
		this.entity = entity;
		this.brain = brain;
		this.stimulus = new AIStimulus(entity);
	}

	/** One server tick of the active style. */
	public void tick() {
		this.stimulus.refresh();
		// Only the active style ticks, so the shared parts advance exactly once per tick.
		this.brain.cooldowns.tick();
		this.brain.locomotion.tick();
		this.brain.actions.tick();

		LivingEntity target = this.entity.getTarget();
		if (target == null || !target.isAlive() || this.entity.isStaggered()) {
			return;
		}
		// A running attack or a committed move finishes before anything new starts.
		if (this.brain.actions.isBusy() || this.brain.locomotion.owner() == MovementOwner.ATTACK_MOTION) {
			this.pace = PACE_TICKS;
			return;
		}
		this.entity.getLookControl().setLookAt(target, 30.0F, 30.0F);
		if (this.chain != null) {
			String next = this.chain;
			this.chain = null;
			// A combo only carries on from a hit that landed.
			if (this.brain.actions.lastResult() == ActionResult.SUCCESS && perform(next, target)) {
				return;
			}
		}
		if (this.pace > 0) {
			this.pace--;
			return;
		}
		fight(target);
	}

	/** Chooses and starts this style's next move against a live target while nothing runs. */
	protected abstract void fight(LivingEntity target);

	public boolean hasChain() {
		return this.chain != null;
	}

	/** Queues the named attack to follow the running one; null clears the queue. */
	public void chain(@Nullable String next) {
		this.chain = next;
	}

	/** The entity was knocked back: a committed move gives way to the knockback. */
	public void onKnockback() {
		this.brain.locomotion.cancelCommitted();
	}

	/** The target was lost: stop whatever is running and stand down. */
	public void onTargetLost() {
		this.chain = null;
		this.brain.actions.cancel();
		this.brain.locomotion.cancelCommitted();
		this.brain.locomotion.stop();
	}

	/** Every style hears about damage taken, active or not. */
	public void onDamageTaken(float amount) {
		this.stimulus.timeSinceLastHit = 0;
	}

	/** True while this style is the one in control. */
	protected boolean isActive() {
		return this.brain.active() == this;
	}

	/**
	 * Starts the named attack through the shared runner when it is off cooldown, the target is
	 * within its reach and in sight; then starts its cooldown. Returns whether it started.
	 */
	protected boolean perform(String name, LivingEntity target) {
		AttackPrototype attack = AttackRegistry.get(name);
		if (this.brain.actions.isBusy() || !this.brain.cooldowns.isReady(name)
				|| this.stimulus.targetDistance > attack.reach() || !this.entity.hasLineOfSight(target)) {
			return false;
		}
		this.brain.locomotion.stop();
		this.brain.actions.start(attack, target);
		int cooldown = (int) Math.ceil(attack.cooldownTicks() * this.entity.getCooldownCoeff());
		this.brain.cooldowns.trigger(name, cooldown);
		return true;
	}
}
