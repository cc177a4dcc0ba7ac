/*
 * What one style brain knows about the fight, read by ChampionBrain when it scores the styles.
 * refresh() runs once per server tick for every style (the idle ones from ChampionBrain, the
 * active one from its own tick): it ages the timers and re-reads the target. Damage taken is
 * written in by the brain's onDamageTaken.
 */
package com.midadex.guardians.boss.champion.brain;

import com.midadex.guardians.boss.champion.ChampionEntity;

import net.minecraft.world.entity.LivingEntity;

/**
 * Per-tick readings about the Champion's target and recent exchanges; times are in ticks.
 */
public final class AIStimulus {

	/**
	 * Large starting value for the timers, so nothing counts as recent before it has happened.
	 */
	private static final int LONG_AGO = 9999;

	private final ChampionEntity entity;

	/** Distance to the target in blocks; Float.MAX_VALUE without a live target. */
	public float targetDistance = Float.MAX_VALUE;
	/** Ticks since the target was last seen swinging. */
	public int timeSinceLastPlayerAttack = LONG_AGO;
	/** Ticks since the Champion last took damage. */
	public int timeSinceLastHit = LONG_AGO;
	/** Whether the target is blocking with a shield right now. */
	public boolean playerIsBlocking;
	/** Ticks since the target was last seen blocking. */
	public int timeSincePlayerUsedDefensive = LONG_AGO;

	public AIStimulus(ChampionEntity entity) {
		this.entity = entity;
	}

	public void refresh() {
		// The timers stop at LONG_AGO so they never overflow in a long fight.
		this.timeSinceLastPlayerAttack = Math.min(LONG_AGO, this.timeSinceLastPlayerAttack + 1);
		this.timeSinceLastHit = Math.min(LONG_AGO, this.timeSinceLastHit + 1);
		this.timeSincePlayerUsedDefensive = Math.min(LONG_AGO, this.timeSincePlayerUsedDefensive + 1);

		LivingEntity target = this.entity.getTarget();
		if (target == null || !target.isAlive()) {
			this.targetDistance = Float.MAX_VALUE;
			this.playerIsBlocking = false;
			return;
		}
		this.targetDistance = this.entity.distanceTo(target);
		this.playerIsBlocking = target.isBlocking();
		if (this.playerIsBlocking) {
			this.timeSincePlayerUsedDefensive = 0;
		}
		if (target.swinging) {
			this.timeSinceLastPlayerAttack = 0;
		}
	}
}
