/*
 * The goal through which the Champion's brain fights. It runs while the Champion has a live
 * target, ticks the brain every tick, marks the Champion aggressive (the client picks its combat
 * clips from that flag) and, when the target is lost, tells the brain so it stands down. It holds
 * the move and look flags, so the idle look goals run only out of combat.
 */
package com.midadex.guardians.boss.champion.brain;

import com.midadex.guardians.boss.champion.ChampionEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Drives a {@link ChampionBrain} from the Champion's goal selector.
 */
public class MobBrainGoal extends Goal {

	private final ChampionEntity entity;
	private final ChampionBrain brain;

	public MobBrainGoal(ChampionEntity entity, ChampionBrain brain) {
		this.entity = entity;
		this.brain = brain;
		this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		LivingEntity target = this.entity.getTarget();
		return target != null && target.isAlive();
	}

	@Override
	public boolean canContinueToUse() {
		return this.entity.isAlive() && canUse();
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void start() {
		this.entity.setAggressive(true);
	}

	@Override
	public void stop() {
		this.entity.setAggressive(false);
		this.brain.onTargetLost();
	}

	@Override
	public void tick() {
		this.brain.tick();
	}
}
