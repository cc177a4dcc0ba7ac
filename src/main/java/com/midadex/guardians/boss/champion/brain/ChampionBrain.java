/*
 * Server-side coordinator for the Champion's three style brains, which are built here alongside
 * one shared cooldown registry, ground locomotion and action runner. Each tick refreshes the idle
 * styles' stimuli and advances the timers. It then either locks into Warrior at low health or,
 * every 20 ticks, scores the styles and switches when allowed, before ticking the active style.
 * Switching clears both styles' chains, drops stealth when leaving Rogue and notifies the entity,
 * and damage, knockback and target-loss events are forwarded to the styles.
 */
package com.midadex.guardians.boss.champion.brain;

import com.midadex.guardians.boss.champion.ChampionEntity;
import com.midadex.guardians.boss.champion.ChampionStyle;
import com.midadex.guardians.boss.champion.brain.style.RogueStyle;
import com.midadex.guardians.boss.champion.brain.style.TemplarStyle;
import com.midadex.guardians.boss.champion.brain.style.WarriorStyle;
import com.midadex.guardians.boss.champion.combat.ActionRunner;
import com.midadex.guardians.boss.champion.combat.GroundLocomotion;
import com.midadex.guardians.boss.champion.combat.MovementOwner;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Orchestrates the three style brains and decides which one is in control. The active style is
 * re-evaluated every second from the stimulus (range, recent hits, fleeing, blocking, ranged damage).
 */
public final class ChampionBrain {

	private static final int EVAL_INTERVAL = 20;

	/** Minimum ticks a style holds before the brain may switch away from it. */
	private static final int MIN_DWELL = 160;

	/** Ticks after which the current style is penalised instead of favoured. */
	private static final int STALE_AFTER = 400;

	/** How long a ranged hit keeps voting for Rogue. */
	private static final int RANGED_MEMORY = 100;

	private final ChampionEntity entity;
	/**
	 * Public and created once, so every style constructed with this brain reaches the same
	 * instances.
	 */
	public final AbilityCooldownRegistry cooldowns = new AbilityCooldownRegistry();
	public final GroundLocomotion locomotion;
	public final ActionRunner actions;
	public final TemplarStyle templar;
	public final WarriorStyle warrior;
	public final RogueStyle rogue;

	private ChampionStyle style;
	/**
	 * Starts at MIN_DWELL so the very first evaluation is not held back by the dwell rule.
	 */
	private int styleTicks = MIN_DWELL;
	/**
	 * Starts at zero, so the first server tick evaluates styles immediately.
	 */
	private int evalCountdown;
	/**
	 * Large starting value keeps Rogue from receiving the ranged vote before any projectile hit.
	 */
	private int ticksSinceRangedHit = 9999;
	/**
	 * One-way latch: once set, no further style evaluation happens.
	 */
	private boolean lastStand;

	public ChampionBrain(ChampionEntity entity) {
		this.entity = entity;
		this.locomotion = new GroundLocomotion(entity);
		this.actions = new ActionRunner(entity, this.locomotion);
		this.templar = new TemplarStyle(entity, this);
		this.warrior = new WarriorStyle(entity, this);
		this.rogue = new RogueStyle(entity, this);
		this.style = entity.getStyle();
	}

	public MobBrain active() {
		return brainFor(this.style);
	}

	private MobBrain brainFor(ChampionStyle style) {
		return switch (style) {
			case TEMPLAR -> this.templar;
			case WARRIOR -> this.warrior;
			case ROGUE -> this.rogue;
		};
	}

	public ChampionStyle style() {
		return this.style;
	}

	public void tick() {
		if (this.entity.level().isClientSide()) {
			return;
		}
		// Keep the inactive styles' stimuli up to date so a switch never starts from stale readings.
		for (ChampionStyle other : ChampionStyle.values()) {
			if (other != this.style) {
				brainFor(other).stimulus.refresh();
			}
		}

		this.ticksSinceRangedHit++;
		this.styleTicks++;
		// Math.max keeps the division defined when max health is below 1.
		float fraction = this.entity.getHealth() / Math.max(1.0F, this.entity.getMaxHealth());

		// For example 40 of 200 health gives 0.2 and triggers the lock; this branch runs only once
		// because lastStand is then set.
		if (!this.lastStand && fraction <= 0.2F) {
			// At 20% health the Champion commits to the Warrior style for the rest of the fight.
			this.lastStand = true;
			this.actions.cancel();
			this.locomotion.cancelCommitted();
			switchTo(ChampionStyle.WARRIOR);
		} else if (!this.lastStand && --this.evalCountdown <= 0) {
			this.evalCountdown = EVAL_INTERVAL;
			if (canSwitch()) {
				ChampionStyle next = chooseStyle();
				if (next != this.style) {
					switchTo(next);
				}
			}
		}
		// Runs after any switch, so a newly chosen style gets its first tick in the same server
		// tick.
		active().tick();
	}

	private boolean canSwitch() {
		// A switch waits for the 160-tick dwell, an idle action runner and no pending chain on the
		// active style.
		if (this.styleTicks < MIN_DWELL || this.actions.isBusy() || active().hasChain()) {
			return false;
		}
		// Mid-leap, mid-charge, mid-shove: the executor owns the body until the move resolves.
		if (this.locomotion.owner() == MovementOwner.ATTACK_MOTION) {
			return false;
		}
		// Never yank the Warrior out from under a bracing swing.
		return this.style != ChampionStyle.WARRIOR || !this.warrior.isBracing();
	}

	private ChampionStyle chooseStyle() {
		LivingEntity target = this.entity.getTarget();
		if (target == null) {
			return this.style;
		}
		AIStimulus s = active().stimulus;
		Vec3 toTarget = target.position().subtract(this.entity.position());
		Vec3 horizontal = new Vec3(toTarget.x, 0.0, toTarget.z);
		// Horizontal component of the target's velocity along the line from the Champion to the
		// target; it is positive when the target moves away, e.g. running off at 0.1 blocks per
		// tick gives 0.1, which earns Templar its 2 points.
		double receding = horizontal.lengthSqr() > 1.0E-6
				? target.getDeltaMovement().dot(horizontal.normalize()) : 0.0;

		int[] score = new int[ChampionStyle.values().length];
		// Example: distance 9 with a target moving away gives Templar 3 + 2 = 5; distance 3 with a
		// player attack 20 ticks ago and a hit 10 ticks ago gives Warrior 2 + 2 + 1 = 5.
		score[ChampionStyle.TEMPLAR.ordinal()] = (s.targetDistance >= 8.0F ? 3 : s.targetDistance >= 5.0F ? 2 : 0)
				+ (receding > 0.08 ? 2 : 0);
		score[ChampionStyle.WARRIOR.ordinal()] = (s.targetDistance <= 4.0F ? 2 : 0)
				+ (s.targetDistance <= 5.0F && s.timeSinceLastPlayerAttack < 40 ? 2 : 0)
				+ (s.targetDistance <= 5.0F && s.timeSinceLastHit < 40 ? 1 : 0);
		// Rogue answers recent ranged damage and a player who is blocking or defending.
		score[ChampionStyle.ROGUE.ordinal()] = (this.ticksSinceRangedHit < RANGED_MEMORY ? 4 : 0)
				+ (s.playerIsBlocking || s.timeSincePlayerUsedDefensive < 40 ? 3 : 0);

		// The current style gets +1 to resist switching, but after 400 ticks in it gets -3 to push
		// the brain elsewhere.
		score[this.style.ordinal()] += this.styleTicks >= STALE_AFTER ? -3 : 1;

		ChampionStyle best = this.style;
		// Candidates must beat the current style strictly, so ties keep the current style; ties
		// between two others go to whichever the rotated scan reaches first.
		int bestScore = score[this.style.ordinal()];
		// Start the scan at a random style so ties are not always broken in declaration order.
		int offset = this.entity.getRandom().nextInt(score.length);
		for (int i = 0; i < score.length; i++) {
			ChampionStyle candidate = ChampionStyle.byOrdinal((i + offset) % score.length);
			if (score[candidate.ordinal()] > bestScore) {
				best = candidate;
				bestScore = score[candidate.ordinal()];
			}
		}
		return best;
	}

	private void switchTo(ChampionStyle next) {
		// Clear the outgoing style's chain and drop stealth when leaving Rogue.
		MobBrain previous = active();
		previous.chain(null);
		if (previous == this.rogue) {
			this.rogue.dropStealth();
		}
		this.style = next;
		// Resetting both timers blocks another switch for 160 ticks and delays the next evaluation
		// by 20.
		this.styleTicks = 0;
		this.evalCountdown = EVAL_INTERVAL;
		active().chain(null);
		this.entity.onStyleChanged(next);
	}

	/* ---- hooks the brain forwards to the active style ---- */

	public boolean tryParry() {
		return this.style == ChampionStyle.TEMPLAR && this.templar.tryParry();
	}

	public boolean tryDodge() {
		return this.style == ChampionStyle.ROGUE && this.rogue.tryDodge();
	}

	public boolean isBracing() {
		return this.style == ChampionStyle.WARRIOR && this.warrior.isBracing();
	}

	public void onDamageTaken(DamageSource source, float amount) {
		// Every style hears about damage, not only the active one.
		this.templar.onDamageTaken(amount);
		this.warrior.onDamageTaken(amount);
		this.rogue.onDamageTaken(amount);
		// A projectile hit restarts the ranged timer, giving Rogue 4 points for the next 100
		// ticks.
		if (source.is(DamageTypeTags.IS_PROJECTILE)) {
			this.ticksSinceRangedHit = 0;
		}
	}

	/** The entity was knocked back; forwarded to the active style. */
	public void onKnockback() {
		this.active().onKnockback();
	}

	public void onTargetLost() {
		active().onTargetLost();
		// Stealth is dropped whichever style is active.
		this.rogue.dropStealth();
	}

}
