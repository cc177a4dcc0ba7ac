/*
 * Runs a timed ground-slam attack. canUse needs a live target within range, a boss that is not
 * staggered and a ready ability. start stops navigation, plays the animation for windup plus
 * recovery ticks and starts the cooldown. Each tick then damps horizontal movement and keeps
 * aiming early in the windup. At windupTicks it strikes once with a damage cone plus knockback,
 * then draws an expanding particle ring for six ticks. done ends the goal once recovery passes.
 * The two factory presets differ mainly in half-angle, and 180 switches knockback from the facing
 * direction to outward from the boss.
 */
package com.midadex.guardians.boss.minotaur;

import com.midadex.guardians.boss.BossDamage;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Ground-pound attack. With {@code halfAngleDeg} < 180 it sweeps a frontal cone; at
 * 180 it becomes a full radial shockwave.
 */
public class MinotaurSlamGoal extends Goal {

    private final MinotaurEntity boss;
    private final String abilityId;
    private final String animation;
    private final int cooldownTicks;
    private final int windupTicks;
    private final int recoverTicks;
    private final double range;
    private final float halfAngleDeg;
    private final float damageCoeff;
    private final double knockback;

    private int ticks = 0;
    private boolean resolved = false;
    /**
     * Starts true so canContinueToUse is false until start runs, and stop sets it back.
     */
    private boolean done = true;

    private MinotaurSlamGoal(MinotaurEntity boss, String abilityId, String animation, int cooldownTicks,
                             int windupTicks, int recoverTicks, double range, float halfAngleDeg,
                             float damageCoeff, double knockback) {
        this.boss = boss;
        this.abilityId = abilityId;
        this.animation = animation;
        this.cooldownTicks = cooldownTicks;
        this.windupTicks = windupTicks;
        this.recoverTicks = recoverTicks;
        this.range = range;
        this.halfAngleDeg = halfAngleDeg;
        this.damageCoeff = damageCoeff;
        this.knockback = knockback;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    public static MinotaurSlamGoal frontalCone(MinotaurEntity boss) {
        return new MinotaurSlamGoal(boss, "slam_cone", MinotaurEntity.SLAM_FORWARD,
                180 /*9s*/, 25 /*1.25s*/, 15, 7.0D, 70F, 1.4F, 1.1D);
    }

    public static MinotaurSlamGoal radial(MinotaurEntity boss) {
        return new MinotaurSlamGoal(boss, "slam_radial", MinotaurEntity.SLAM_RADIAL,
                280 /*14s*/, 25 /*1.25s*/, 15, 6.0D, 180F, 1.2F, 0.85D);
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.boss.getTarget();
        if (target == null || !target.isAlive()) return false;
        if (this.boss.isStaggered()) return false;
        if (!this.boss.isReady(this.abilityId)) return false;
        return this.boss.horizontalDistanceToTarget() <= this.range;
    }

    @Override
    public boolean canContinueToUse() {
        return !this.done && this.boss.isAlive() && !this.boss.isStaggered();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        this.ticks = 0;
        this.resolved = false;
        this.done = false;
        this.boss.getNavigation().stop();
        this.boss.playOnce(this.animation, this.windupTicks + this.recoverTicks);
        // The cooldown is spent at start, so a slam cut short by a stagger still goes on cooldown.
        this.boss.triggerCooldown(this.abilityId, this.cooldownTicks);
    }

    @Override
    public void stop() {
        this.done = true;
        this.boss.releaseAnimation();
    }

    @Override
    public void tick() {
        if (!(this.boss.level() instanceof ServerLevel world)) return;
        this.ticks++;
        this.boss.getNavigation().stop();
        // Lock movement and re-aim during the windup, then strike.
        this.boss.setDeltaMovement(this.boss.getDeltaMovement().multiply(0.3D, 1.0D, 0.3D));
        LivingEntity target = this.boss.getTarget();
        // Aiming stops four ticks before impact. With a 25-tick windup, the boss tracks the target
        // only on ticks 1 to 20.
        if (target != null && !this.resolved && this.ticks < this.windupTicks - 4) {
            this.boss.getLookControl().setLookAt(target, 30F, 30F);
        }

        // resolved makes the slam fire exactly once, on tick 25 for both presets.
        if (!this.resolved && this.ticks >= this.windupTicks) {
            this.resolved = true;
            this.slam(world);
        }
        // Expanding shockwave particles for a few ticks after impact.
        if (this.resolved) {
            int since = this.ticks - this.windupTicks;
            // since runs 0 to 6, giving seven rings whose radius is range times since/6. For the
            // cone, since 3 gives 7 × 0.5 = 3.5 blocks.
            if (since <= 6) {
                this.spawnWave(world, since);
            }
        }
        // Both presets finish at 25 + 15 = 40 ticks. canContinueToUse then fails, and stop
        // releases the animation.
        if (this.ticks >= this.windupTicks + this.recoverTicks) this.done = true;
    }

    private void slam(ServerLevel world) {
        // Damage scales with the boss's attack attribute. The cone preset with 10 attack damage
        // deals 1.4 × 10 = 14.
        float damage = this.damageCoeff * (float) this.boss.getAttributeValue(Attributes.ATTACK_DAMAGE);
        List<LivingEntity> hit = BossDamage.cone(this.boss, world, this.range, this.halfAngleDeg, damage, null);
        Vec3 facing = BossDamage.horizontalFacing(this.boss);
        for (LivingEntity entity : hit) {
            // Radial hits are pushed along the boss-to-entity vector, so they scatter outward.
            // Cone hits all share the boss's horizontal facing.
            Vec3 outward = this.halfAngleDeg >= 180F
                    ? entity.position().subtract(this.boss.position())
                    : facing;
            BossDamage.knock(entity, outward, this.knockback, 0.42D);
        }
        world.playSound(null, this.boss.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.0F, 0.7F);
        world.playSound(null, this.boss.blockPosition(), SoundEvents.RAVAGER_ATTACK, SoundSource.HOSTILE, 1.0F, 0.8F);
    }

    private void spawnWave(ServerLevel world, int since) {
        double progress = since / 6.0D;
        double radius = this.range * progress;
        // At least 8 points. At full cone range, radius 7 gives 42 points, and the inclusive loop
        // spawns 43 particles.
        int points = Math.max(8, (int) (radius * 6));
        // Adding 90° to the body yaw turns it into the cos/sin angle of the facing direction. For
        // the 70° cone, the arc runs from yaw+20° to yaw+160°, centred on the facing. The sweep
        // below covers twice the half-angle, or the full circle at 180.
        double start = this.halfAngleDeg >= 180F ? 0D : Math.toRadians(this.boss.yBodyRot + 90F - this.halfAngleDeg);
        double sweep = this.halfAngleDeg >= 180F ? Math.PI * 2D : Math.toRadians(this.halfAngleDeg * 2F);
        for (int i = 0; i <= points; i++) {
            double angle = start + sweep * ((double) i / points);
            double x = this.boss.getX() + Math.cos(angle) * radius;
            double z = this.boss.getZ() + Math.sin(angle) * radius;
            world.sendParticles(ParticleTypes.CLOUD, x, this.boss.getY() + 0.15D, z, 1, 0.05D, 0.02D, 0.05D, 0.01D);
        }
    }
}
