/*
 * The Warrior style: it closes in and trades blows. Up close it opens with a Ground Pound when one
 * is ready, otherwise a heavy cleave followed by a bash when the cleave lands. It braces through
 * both heavy swings, and when it is knocked back or takes a solid hit it braces for two seconds;
 * while bracing the entity cuts knockback to a tenth and halves damage, and the Warrior advances
 * more slowly.
 */
package com.midadex.guardians.boss.champion.brain.style;

import com.midadex.guardians.boss.champion.ChampionAnimations;
import com.midadex.guardians.boss.champion.ChampionEntity;
import com.midadex.guardians.boss.champion.brain.ChampionBrain;
import com.midadex.guardians.boss.champion.brain.MobBrain;
import com.midadex.guardians.boss.champion.combat.AttackRegistry;

import net.minecraft.world.entity.LivingEntity;

/**
 * Close-range bruiser: pounds, cleaves and braces against what comes back.
 */
public final class WarriorStyle extends MobBrain {

	private static final String POUND = "ground_pound";
	private static final String CLEAVE = "warrior_cleave";
	private static final String BASH = "warrior_bash";
	private static final String BRACE = "warrior_brace";

	/** Length of a reactive brace and the wait before the next one. */
	private static final int BRACE_TICKS = 40;
	private static final int BRACE_COOLDOWN = 100;
	/** Damage that counts as a solid hit worth bracing against. */
	private static final float BRACE_DAMAGE = 4.0F;

	/** Ticks of bracing left. */
	private int braceTicks;

	public WarriorStyle(ChampionEntity entity, ChampionBrain brain) {
		super(entity, brain);
	}

	@Override
	public void tick() {
		if (this.braceTicks > 0) {
			this.braceTicks--;
		}
		super.tick();
	}

	@Override
	protected void fight(LivingEntity target) {
		if (perform(POUND, target)) {
			braceThrough(POUND);
			return;
		}
		if (perform(CLEAVE, target)) {
			braceThrough(CLEAVE);
			chain(BASH);
			return;
		}
		this.brain.locomotion.approach(target, isBracing() ? 0.7 : 1.15, 2.0);
	}

	public boolean isBracing() {
		return this.braceTicks > 0;
	}

	@Override
	public void onKnockback() {
		super.onKnockback();
		brace();
	}

	@Override
	public void onDamageTaken(float amount) {
		super.onDamageTaken(amount);
		if (amount >= BRACE_DAMAGE && isActive()) {
			brace();
		}
	}

	@Override
	public void onTargetLost() {
		super.onTargetLost();
		this.braceTicks = 0;
	}

	/** A reactive brace, when not already bracing and off cooldown. */
	private void brace() {
		if (isBracing() || !this.brain.cooldowns.isReady(BRACE)) {
			return;
		}
		this.brain.cooldowns.trigger(BRACE, BRACE_COOLDOWN);
		this.braceTicks = BRACE_TICKS;
		this.entity.dispatcher.playOwn(ChampionAnimations.DASH, "brace", false, 1.0F);
	}

	/** Braces for the whole of a heavy attack that has just started. */
	private void braceThrough(String name) {
		AttackRegistry.AttackPrototype attack = AttackRegistry.get(name);
		this.braceTicks = Math.max(this.braceTicks, attack.windupTicks() + attack.recoverTicks());
	}
}
