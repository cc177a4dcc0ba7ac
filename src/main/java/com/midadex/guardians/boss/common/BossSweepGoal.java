package com.midadex.guardians.boss.common;

import com.midadex.guardians.boss.BossDamage;
import com.midadex.guardians.boss.GuardianBossEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * The cone sweep: face the target, wait out the telegraph, then resolve a
 * frontal cone.
 *
 * <p>Two variants:
 * <ul>
 *   <li><b>Lunging</b> ({@code lunge > 0}): lurch forward on the connect
 *       frame, even when the cone misses.</li>
 *   <li><b>Planted</b> (see {@link #planted(double)}): horizontal momentum is
 *       damped every tick of the swing.</li>
 * </ul>
 *
 * <p>Both can {@linkplain #tracking(float) track} the target's turn during
 * the wind-up.
 */
public class BossSweepGoal extends Goal {

    private final GuardianBossEntity boss;
    private final String abilityId;
    private final String animation;

    private final int cooldownTicks;
    private final int contactTick;
    private final int totalTicks;
    private final double range;
    private final float halfAngleDeg;
    private final float damageCoeff;

    private final double lunge;

    // 0 uses the look control instead of turn-rate tracking
    private float trackDegrees = 0.0F;
    // multiplier applied to horizontal velocity each tick; 1 disables damping
    private double plantedDamping = 1.0D;

    private int ticks = 0;
    private boolean resolved = false;
    private boolean done = true;

    private BossSweepGoal(GuardianBossEntity boss, String abilityId, String animation,
                          int cooldownTicks, int contactTick, int totalTicks,
                          double range, float halfAngleDeg, float damageCoeff, double lunge) {
        this.boss = boss;
        this.abilityId = abilityId;
        this.animation = animation;
        this.cooldownTicks = cooldownTicks;
        this.contactTick = contactTick;
        this.totalTicks = totalTicks;
        this.range = range;
        this.halfAngleDeg = halfAngleDeg;
        this.damageCoeff = damageCoeff;
        this.lunge = lunge;
        this.setFlags(EnumSet.of(Flag.LOOK));
    }

    /** A frontal swing. lunge > 0 pushes the boss forward on the contact tick. */
    public static BossSweepGoal of(GuardianBossEntity boss, String abilityId, String animation,
                                   int cooldownTicks, int contactTick, int totalTicks,
                                   double range, float halfAngleDeg, float damageCoeff,
                                   double lunge) {
        return new BossSweepGoal(boss, abilityId, animation, cooldownTicks, contactTick, totalTicks,
                range, halfAngleDeg, damageCoeff, lunge);
    }

    /**
     * Track the target's turn at up to {@code degreesPerTick} during the wind-up.
     */
    public BossSweepGoal tracking(float degreesPerTick) {
        this.trackDegrees = degreesPerTick;
        return this;
    }

    /** Root the boss: damp horizontal momentum each tick, except after a lunge has fired. */
    public BossSweepGoal planted(double dampingPerTick) {
        this.plantedDamping = dampingPerTick;
        return this;
    }

    @Override
    public boolean canUse() {
        LivingEntity target = boss.getTarget();
        if (target == null || !target.isAlive()) return false;
        if (boss.isStaggered()) return false;
        if (!boss.isReady(abilityId)) return false;
        return boss.horizontalDistanceToTarget() <= range;
    }

    @Override
    public boolean canContinueToUse() {
        return !done && boss.isAlive() && !boss.isStaggered();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        ticks = 0;
        resolved = false;
        done = false;
        // Damp leftover momentum before the swing begins.
        if (plantedDamping < 1.0D) damp();
        boss.playOnce(animation, totalTicks);
        boss.triggerCooldown(abilityId, cooldownTicks);
    }

    @Override
    public void stop() {
        done = true;
        boss.releaseAnimation();
    }

    @Override
    public void tick() {
        if (!(boss.level() instanceof ServerLevel world)) return;
        ticks++;

        LivingEntity target = boss.getTarget();
        if (target != null && !resolved) {
            if (trackDegrees > 0.0F) boss.trackTarget(target, trackDegrees);
            else boss.getLookControl().setLookAt(target, 30.0F, 30.0F);
        }

        if (plantedDamping < 1.0D && !(resolved && lunge > 0.0D)) {
            // don't damp away the lunge once it has fired
            damp();
        }

        if (!resolved && ticks >= contactTick) {
            resolved = true;
            if (lunge > 0.0D) {
                // The lunge fires even if the cone misses.
                Vec3 facing = BossDamage.horizontalFacing(boss);
                boss.setDeltaMovement(facing.x * lunge, boss.getDeltaMovement().y, facing.z * lunge);
                boss.hurtMarked = true;
            }
            connect(world);
        }
        if (ticks >= totalTicks) done = true;
    }

    private void damp() {
        boss.setDeltaMovement(boss.getDeltaMovement().multiply(plantedDamping, 1.0D, plantedDamping));
    }

    private void connect(ServerLevel world) {
        float damage = damageCoeff * (float) boss.getAttributeValue(Attributes.ATTACK_DAMAGE);
        List<LivingEntity> hit = BossDamage.cone(boss, world, range, halfAngleDeg, damage, null);

        world.playSound(null, boss.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 1.0F, 0.8F);
        if (hit.isEmpty()) return;

        Vec3 facing = BossDamage.horizontalFacing(boss);
        hit.forEach(victim -> BossDamage.knock(victim, facing, 0.4D, 0.24D));
        world.playSound(null, boss.blockPosition(), SoundEvents.RAVAGER_ATTACK,
                SoundSource.HOSTILE, 0.9F, 1.0F);
    }
}
