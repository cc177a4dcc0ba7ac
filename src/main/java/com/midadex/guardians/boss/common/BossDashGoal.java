/*
 * Drives a boss through a three-phase dash as a vanilla Goal. canUse needs a live, visible target
 * inside the min–max horizontal band and a ready cooldown; start enters wind-up and spends the
 * cooldown; tick hands each server tick to the current phase. Wind-up holds the boss still while
 * it turns toward the target, run pushes it along a fixed heading while testing a damage cone, and
 * recovery bleeds off speed. The phase field is the shared state: reaching DONE makes
 * canContinueToUse false, after which stop releases animation and yaw.
 */
package com.midadex.guardians.boss.common;

import com.midadex.guardians.boss.BossDamage;
import com.midadex.guardians.boss.GuardianBossEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A line charge: aim with no movement, then a committed dash along a heading
 * that is locked when the run begins, then a short recovery.
 *
 * <p>The dash hits one cone in front of it as it passes; once something is hit
 * there is no second resolve. An optional particle trail is emitted during the run.
 */
public class BossDashGoal extends Goal {

    private final GuardianBossEntity boss;
    private final String abilityId;
    private final String windupAnim;
    private final int cooldownTicks;
    private final int windupTicks, runTicks, recoverTicks;
    private final double speed;
    private final double minRange, maxRange;
    private final double hitRange;
    private final float halfAngleDeg, damageCoeff;
    private final double lift;
    @Nullable
    private final ParticleOptions trail;

    /**
     * DONE is both the idle state and the end signal read by canContinueToUse.
     */
    private enum Phase { WINDUP, RUN, RECOVER, DONE }

    private Phase phase = Phase.DONE;
    private int phaseTicks = 0;
    private Vec3 heading = Vec3.ZERO;
    /**
     * Set once the cone first returns a victim, so no later run tick of the same dash resolves the
     * cone again.
     */
    private boolean hitSomething = false;

    public BossDashGoal(GuardianBossEntity boss, String abilityId, String windupAnim,
                        int cooldownTicks, int windupTicks, int runTicks, int recoverTicks,
                        double speed, double minRange, double maxRange,
                        double hitRange, float halfAngleDeg, float damageCoeff, double lift,
                        @Nullable ParticleOptions trail) {
        this.boss = boss;
        this.abilityId = abilityId;
        this.windupAnim = windupAnim;
        this.cooldownTicks = cooldownTicks;
        this.windupTicks = windupTicks;
        this.runTicks = runTicks;
        this.recoverTicks = recoverTicks;
        this.speed = speed;
        this.minRange = minRange;
        this.maxRange = maxRange;
        this.hitRange = hitRange;
        this.halfAngleDeg = halfAngleDeg;
        this.damageCoeff = damageCoeff;
        this.lift = lift;
        this.trail = trail;
        // These flags keep the goal selector from running other goals that hold MOVE, LOOK or JUMP
        // alongside the dash.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = boss.getTarget();
        if (target == null || !target.isAlive()) return false;
        if (boss.isStaggered()) return false;
        if (!boss.isReady(abilityId)) return false;
        double distance = boss.horizontalDistanceToTarget();
        return distance >= minRange && distance <= maxRange && boss.hasLineOfSight(target);
    }

    @Override public boolean canContinueToUse() {
        return phase != Phase.DONE && boss.isAlive() && !boss.isStaggered();
    }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void start() {
        phase = Phase.WINDUP;
        phaseTicks = 0;
        hitSomething = false;
        boss.getNavigation().stop();
        // The animation length covers all three phases, e.g. 20 + 10 + 15 = 45 ticks.
        boss.playOnce(windupAnim, windupTicks + runTicks + recoverTicks);
        // The cooldown is spent at start, so a dash cut short by stagger still counts as used.
        boss.triggerCooldown(abilityId, cooldownTicks);
    }

    @Override
    public void stop() {
        phase = Phase.DONE;
        boss.releaseAnimation();
        boss.releaseYaw();
        // Keeps vertical velocity but leaves only 20% of horizontal, so an interrupted run does
        // not carry its full speed on.
        boss.setDeltaMovement(boss.getDeltaMovement().multiply(0.2D, 1.0D, 0.2D));
    }

    @Override
    public void tick() {
        if (!(boss.level() instanceof ServerLevel world)) return;
        // Counted before dispatch, and reset to 0 on each phase change, so the first tick of any
        // phase sees 1.
        phaseTicks++;
        switch (phase) {
            case WINDUP -> tickWindup();
            case RUN -> tickRun(world);
            case RECOVER -> tickRecover();
            default -> { }
        }
    }

    private void tickWindup() {
        boss.getNavigation().stop();
        // Horizontal velocity is zeroed every wind-up tick while y is kept, so gravity still acts.
        boss.setDeltaMovement(0.0D, boss.getDeltaMovement().y, 0.0D);
        LivingEntity target = boss.getTarget();
        if (target != null) boss.getLookControl().setLookAt(target, 40.0F, 40.0F);
        if (phaseTicks >= windupTicks) {
            // The heading comes from the horizontal offset at the moment wind-up ends and is never
            // updated during the run, so a target that sidesteps is not followed.
            heading = target != null
                    ? new Vec3(target.getX() - boss.getX(), 0.0D, target.getZ() - boss.getZ())
                    : BossDamage.horizontalFacing(boss);
            // Offsets with squared length under 1e-4 fall back to +Z instead of normalizing a
            // near-zero vector.
            heading = heading.lengthSqr() < 1.0e-4D ? new Vec3(0.0D, 0.0D, 1.0D) : heading.normalize();
            if (lift > 0.0D) boss.setDeltaMovement(boss.getDeltaMovement().add(0.0D, lift, 0.0D));
            phase = Phase.RUN;
            phaseTicks = 0;
            boss.level().playSound(null, boss.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.0F, 0.7F);
        }
    }

    private void tickRun(ServerLevel world) {
        boss.getNavigation().stop();
        // Velocity is overwritten every tick, e.g. speed 0.8 with heading (0.6, 0, 0.8) gives
        // (0.48, y, 0.64).
        boss.setDeltaMovement(heading.x * speed, boss.getDeltaMovement().y, heading.z * speed);
        // Marks the velocity change so the server sends it to clients.
        boss.hurtMarked = true;
        boss.faceHeading(heading.x, heading.z);

        if (trail != null) {
            world.sendParticles(trail, boss.getX(), boss.getY() + boss.getBbHeight() * 0.4D, boss.getZ(),
                    3, 0.3D, 0.3D, 0.3D, 0.01D);
        }
        // The lance hits once.
        if (!hitSomething) {
            // Damage scales with the attack-damage attribute, e.g. coefficient 1.5 × 10 = 15.
            float damage = damageCoeff * (float) boss.getAttributeValue(Attributes.ATTACK_DAMAGE);
            List<LivingEntity> hit = BossDamage.cone(boss, world, hitRange, halfAngleDeg, damage, null);
            if (!hit.isEmpty()) {
                hitSomething = true;
                // Knockback follows the locked heading, not the boss's current facing.
                hit.forEach(victim -> BossDamage.knock(victim, heading, 0.9D, 0.4D));
                world.playSound(null, boss.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                        SoundSource.HOSTILE, 0.8F, 1.2F);
            }
        }
        // A hit on run tick 2 keeps the boss moving until tick 5, the first tick above 4, unless
        // runTicks ends the run sooner.
        if (phaseTicks >= runTicks || hitSomething && phaseTicks > 4) {
            phase = Phase.RECOVER;
            phaseTicks = 0;
        }
    }

    private void tickRecover() {
        // At 0.6 per tick, horizontal speed is about 0.22 of its start after three ticks.
        boss.setDeltaMovement(boss.getDeltaMovement().multiply(0.6D, 1.0D, 0.6D));
        if (phaseTicks >= recoverTicks) {
            boss.releaseAnimation();
            phase = Phase.DONE;
        }
    }
}
