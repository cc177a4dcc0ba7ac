/*
 * Runs the Minotaur's enrage as one long AI goal. It can start only when the boss has a living
 * target, is not staggered, is off cooldown and is at or below 75% health. start() enters frenzy:
 * it shrinks cooldowns, adds speed and roars. tick() then alternates between turning toward the
 * target and driving one private charge pass, counting elapsed ticks until the duration runs out.
 * The `done` flag is shared between tick() and canContinueToUse() and ends the goal. stop() ends
 * frenzy and puts the ability on cooldown.
 */
package com.midadex.guardians.boss.minotaur;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Frenzy — the Minotaur's enrage at or below 75% health.
 *
 * <ul>
 *   <li>Cooldowns are scaled down and speed is raised for the duration.</li>
 *   <li>While frenzied the boss repeatedly turns toward its target and
 *       launches short charge passes.</li>
 * </ul>
 *
 * <p>Sequence: roar wind-up → alternating turn and charge-pass phases until
 * the duration runs out → frenzy ends and the ability goes on cooldown.</p>
 */
public class MinotaurFrenzyGoal extends Goal {

    public static final String ABILITY_ID = "frenzy";
    /**
     * 20 × 26 = 520 ticks, or 26 seconds at 20 ticks per second. stop() applies it every time the
     * goal ends.
     */
    private static final int COOLDOWN_TICKS = 20 * 26;

    /**
     * 220 ticks. No new pass begins once elapsed reaches this, but a pass already running is
     * driven to its end.
     */
    private static final int DURATION_TICKS = 20 * 11;
    private static final int TURN_TICKS = 16;
    private static final int SPEED_AMPLIFIER = 1;
    private static final float COOLDOWN_COMPRESSION = 0.4f;
    /**
     * canUse compares current to max health. For example, 150 of 200 gives 0.75 and qualifies,
     * while 151 gives 0.755 and does not.
     */
    private static final float HEALTH_THRESHOLD = 0.75f;

    private final MinotaurEntity boss;
    /**
     * One pass instance is built once and reused for every charge of every frenzy. Only this goal
     * drives it, through beginExternally, driveExternally, isFinished and stop.
     */
    private final FrenzyPassGoal pass; // non-triggering (no cooldown)
    private int elapsed = 0;
    private int turnTimer = 0;
    private boolean charging = false;
    /**
     * Starts true, so canContinueToUse() is false until start() clears it. tick() sets it again
     * once the duration has passed with no pass running.
     */
    private boolean done = true;

    public MinotaurFrenzyGoal(MinotaurEntity boss) {
        this.boss = boss;
        this.pass = new FrenzyPassGoal(boss);
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = boss.getTarget();
        if (target == null || !target.isAlive()) return false;
        if (boss.isStaggered()) return false;
        if (!boss.isReady(ABILITY_ID)) return false;
        return boss.getHealth() / boss.getMaxHealth() <= HEALTH_THRESHOLD;
    }

    @Override
    public boolean canContinueToUse() {
        return !done && boss.isAlive() && !boss.isStaggered()
                && boss.getTarget() != null;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        elapsed = 0;
        // The first pass begins after 16 ticks of turning toward the target.
        turnTimer = TURN_TICKS;
        charging = false;
        done = false;
        boss.setFrenzied(true);
        boss.scaleCooldowns(COOLDOWN_COMPRESSION);
        boss.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED,
                DURATION_TICKS + 40, SPEED_AMPLIFIER, false, true));
        boss.playOnce(MinotaurEntity.CHARGE_WINDUP, 20);
        boss.level().playSound(null, boss.blockPosition(),
                SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.5f, 0.5f);
        if (boss.level() instanceof ServerLevel world) {
            world.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                    boss.getX(), boss.getY() + boss.getBbHeight(), boss.getZ(),
                    12, 0.6, 0.4, 0.6, 0.0);
        }
    }

    @Override
    public void stop() {
        // If frenzy ends mid-charge, for example on stagger or a lost target, the running pass's
        // stop() is still called before the flags are reset.
        if (charging) {
            pass.stop();
            charging = false;
        }
        done = true;
        boss.setFrenzied(false);
        boss.releaseAnimation();
        // This is reached on every end of the goal, including early interruption, so an
        // interrupted frenzy still costs the full cooldown.
        boss.triggerCooldown(ABILITY_ID, COOLDOWN_TICKS);
    }

    @Override
    public void tick() {
        // Elapsed also advances during charge ticks, so time spent in passes uses up the frenzy
        // duration.
        elapsed++;

        if (charging) {
            pass.driveExternally();
            if (pass.isFinished()) {
                pass.stop();
                charging = false;
                turnTimer = TURN_TICKS;
            }
        } else if (turnTimer > 0) {
            turnTimer--;
            LivingEntity target = boss.getTarget();
            if (target != null) {
                boss.getLookControl().setLookAt(target, 45.0f, 45.0f);
                boss.getNavigation().moveTo(target, 1.6);
            }
            // For example, when the turn timer hits 0 on tick 16 with elapsed below 220, a pass
            // begins. If elapsed has already reached 220, no pass starts, and the check below ends
            // the goal on this same tick.
            if (turnTimer <= 0 && elapsed < DURATION_TICKS) {
                pass.beginExternally();
                charging = true;
            }
        }

        // Ending only while not charging lets a pass begun at tick 219 run to completion first.
        // done is then set on the tick the pass finishes.
        if (elapsed >= DURATION_TICKS && !charging) {
            done = true;
        }
    }

    /**
     * Short charge pass driven by the frenzy goal — does not trigger the
     * charge ability's cooldown so it can be repeated.
     */
    private static final class FrenzyPassGoal extends MinotaurChargeGoal {
        /**
         * Unlike the other tuning overrides, which only return fixed numbers, triggersCooldown()
         * returning false is what keeps these repeated passes from touching the charge ability's
         * cooldown.
         */
        private FrenzyPassGoal(MinotaurEntity boss) {
            super(boss);
        }

        @Override
        protected int windupTicks() {
            return 14;
        }

        @Override
        protected int maxRunTicks() {
            return 34;
        }

        @Override
        protected int recoverTicks() {
            return 6;
        }

        @Override
        protected double steerFactor() {
            return 0.015;
        }

        @Override
        protected double chargeSpeed() {
            return 0.95;
        }

        @Override
        protected double minRange() {
            return 3.0;
        }

        @Override
        protected String windupAnim() {
            return MinotaurEntity.FRENZY_WINDUP;
        }

        @Override
        protected boolean triggersCooldown() {
            return false;
        }
    }
}
