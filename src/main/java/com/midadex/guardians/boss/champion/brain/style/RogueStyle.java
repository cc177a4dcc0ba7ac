/*
 * The Rogue style: slippery and opportunistic. Far from its target it slips into stealth (the
 * entity turns invisible) and runs in; the first strike, a hit taken, six seconds, leaving the
 * style or losing the target drops the stealth. In the open it throws knives from range, and up
 * close it stabs, following a landed stab with a lunging flurry. It dodges hits above 4 damage
 * with a sideways hop while its dodge is off cooldown.
 */
package com.midadex.guardians.boss.champion.brain.style;

import com.midadex.guardians.boss.champion.ChampionAbilities;
import com.midadex.guardians.boss.champion.ChampionAnimations;
import com.midadex.guardians.boss.champion.ChampionEntity;
import com.midadex.guardians.boss.champion.brain.ChampionBrain;
import com.midadex.guardians.boss.champion.brain.MobBrain;

import dev.eann.atlasvfx.cue.FxCueArgs;
import dev.eann.atlasvfx.cue.FxCues;
import dev.eann.atlasvfx.cue.FxEmitter;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Evasive skirmisher: stealth approaches, knives from range, quick stabs and dodges.
 */
public final class RogueStyle extends MobBrain {

	private static final String STAB = "rogue_stab";
	private static final String FLURRY = "rogue_flurry";
	private static final String KNIFE = "knife_throw";
	private static final String DODGE = "rogue_dodge";
	private static final String STEALTH = "rogue_stealth";

	private static final int DODGE_COOLDOWN = 60;
	private static final int STEALTH_COOLDOWN = 240;
	/** Longest a stealth run lasts before the Rogue shows itself anyway. */
	private static final int STEALTH_TICKS = 120;
	/** Distance from which the Rogue vanishes to run in unseen. */
	private static final float STEALTH_RANGE = 8.0F;
	/** Distance from which a knife is thrown rather than closing in. */
	private static final float KNIFE_MIN_RANGE = 5.0F;
	/** The dodge hop: speed (blocks per tick) and length in ticks. */
	private static final double DODGE_SPEED = 0.6;
	private static final int DODGE_TICKS = 4;

	private boolean stealthed;
	private int stealthTicks;

	public RogueStyle(ChampionEntity entity, ChampionBrain brain) {
		super(entity, brain);
	}

	@Override
	public void tick() {
		if (this.stealthed && ++this.stealthTicks > STEALTH_TICKS) {
			dropStealth();
		}
		super.tick();
	}

	@Override
	protected void fight(LivingEntity target) {
		float distance = this.stimulus.targetDistance;
		if (this.stealthed) {
			// In stealth it only closes in; the ambush stab reveals it.
			if (perform(STAB, target)) {
				dropStealth();
				chain(FLURRY);
				return;
			}
			this.brain.locomotion.approach(target, 1.4, 1.5);
			return;
		}
		if (distance >= STEALTH_RANGE && this.brain.cooldowns.isReady(STEALTH)) {
			enterStealth();
			return;
		}
		if (distance >= KNIFE_MIN_RANGE && perform(KNIFE, target)) {
			return;
		}
		if (perform(STAB, target)) {
			chain(FLURRY);
			return;
		}
		this.brain.locomotion.approach(target, 1.2, 1.5);
	}

	/**
	 * Called from the entity's hurt() for a hit above 4 damage: hops aside instead of taking it,
	 * cutting short any running attack, while the dodge is off cooldown.
	 */
	public boolean tryDodge() {
		LivingEntity target = this.entity.getTarget();
		if (target == null || !this.brain.cooldowns.isReady(DODGE)) {
			return false;
		}
		Vec3 toTarget = new Vec3(target.getX() - this.entity.getX(), 0.0, target.getZ() - this.entity.getZ());
		if (toTarget.lengthSqr() < 1.0E-6) {
			return false;
		}
		this.brain.cooldowns.trigger(DODGE, DODGE_COOLDOWN);
		this.brain.actions.cancel();
		chain(null);
		// Sideways to the line to the target, to a random side, still facing it.
		Vec3 side = new Vec3(-toTarget.z, 0.0, toTarget.x).normalize();
		if (this.entity.getRandom().nextBoolean()) {
			side = side.scale(-1.0);
		}
		this.entity.faceHeading(toTarget.x, toTarget.z);
		this.brain.locomotion.commit(side.scale(DODGE_SPEED), DODGE_TICKS);
		this.entity.dispatcher.playOwn(ChampionAnimations.DASH, "dodge", false, 1.0F);
		return true;
	}

	/** Leaves stealth; safe to call when not stealthed. */
	public void dropStealth() {
		if (!this.stealthed) {
			return;
		}
		this.stealthed = false;
		this.entity.setInvisible(false);
		this.brain.cooldowns.trigger(STEALTH, STEALTH_COOLDOWN);
	}

	@Override
	public void onDamageTaken(float amount) {
		super.onDamageTaken(amount);
		// A hit that lands breaks the stealth.
		dropStealth();
	}

	private void enterStealth() {
		this.stealthed = true;
		this.stealthTicks = 0;
		this.entity.setInvisible(true);
		this.entity.dispatcher.playOwn(ChampionAnimations.DASH, "stealth", false, 1.0F);
		// A puff of shadow where it vanished is the only tell.
		if (this.entity.level() instanceof ServerLevel world) {
			Vec3 at = this.entity.position().add(0.0, this.entity.getBbHeight() * 0.5, 0.0);
			FxEmitter.emit(world, FxCues.BURST,
					FxCueArgs.at(ChampionAbilities.SHADOW, at, 1.5F, 1, world.random.nextLong()));
		}
	}
}
