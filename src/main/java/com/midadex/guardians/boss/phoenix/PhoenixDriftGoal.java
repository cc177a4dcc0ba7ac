/*
 * Keeps a PhoenixEntity circling its target in the horizontal plane. It closes in beyond 3.57
 * blocks, backs off inside 2.31 and holds range in between, always adding a sideways orbit whose
 * direction flips every 90 ticks. Speed ramps up from zero over 12 ticks after each start, and
 * vertical velocity is never touched. The goal runs while the target is alive and within 34 blocks
 * and the phoenix is not staggered.
 */
package com.midadex.guardians.boss.phoenix;

import java.util.EnumSet;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class PhoenixDriftGoal extends Goal {
    private static final double DRIFT_SPEED = 0.155 ;
    private static final double ACCELERATION = 0.09;
    private static final int RESUME_TICKS = 12;
    private static final double ORBIT_BIAS = 0.55;
    private static final double STANDOFF = 3.57;
    private static final double TOO_CLOSE = 2.2 * 1.05;

    private static final double DISENGAGE = 34.0;
    private static final int ORBIT_FLIP_INTERVAL = 90;

    private final PhoenixEntity phoenix;
    /**
     * Not reset by start, so the orbit flip schedule and direction carry over between activations.
     */
    private int orbitTimer;
    private int orbitSign;
    private int resumeTicks;

    public PhoenixDriftGoal(PhoenixEntity phoenix) {
        this.phoenix = phoenix;
        this.orbitTimer = ORBIT_FLIP_INTERVAL;
        this.orbitSign = phoenix.getRandom().nextBoolean() ? 1 : -1;
        this.resumeTicks = RESUME_TICKS;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.phoenix.getTarget();
        return target != null && target.isAlive() && !this.phoenix.isStaggered()
                && this.phoenix.horizontalDistanceToTarget() <= DISENGAGE;
    }

    @Override
    public boolean canContinueToUse() {
        return this.canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        this.resumeTicks = RESUME_TICKS;
    }

    @Override
    public void stop() {
        this.phoenix.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = this.phoenix.getTarget();
        if (target == null) {
            return;
        }

        this.phoenix.getNavigation().stop();

        if (--this.orbitTimer <= 0) {
            this.orbitTimer = ORBIT_FLIP_INTERVAL;
            this.orbitSign = -this.orbitSign;
        }

        Vec3 toTarget = new Vec3(target.getX() - this.phoenix.getX(), 0.0,
                target.getZ() - this.phoenix.getZ());
        if (toTarget.lengthSqr() < 1.0E-4) {
            return;
        }
        toTarget = toTarget.normalize();

        double distance = this.phoenix.horizontalDistanceToTarget();
        double closing = distance > STANDOFF ? 1.0 : distance < TOO_CLOSE ? -1.0 : 0.0;

        // Rotates the target direction 90 degrees: a target toward +X gives an orbit along +Z,
        // times 0.55 and the current sign.
        Vec3 orbit = new Vec3(-toTarget.z, 0.0, toTarget.x).scale(ORBIT_BIAS * this.orbitSign);
        Vec3 wanted = toTarget.scale(closing).add(orbit);

        // Read before the decrement, so the first tick after start gives 0, the seventh 0.5 and
        // the thirteenth full speed.
        double resume = 1.0 - this.resumeTicks / (double) RESUME_TICKS;
        if (this.resumeTicks > 0) {
            this.resumeTicks--;
        }
        if (wanted.lengthSqr() > 1.0E-6) {
            // Normalising makes speed independent of the mix: at 10 blocks, (1, 0, 0.55) becomes
            // about (0.88, 0, 0.48) times 0.155.
            wanted = wanted.normalize().scale(DRIFT_SPEED * resume);
        }

        Vec3 current = this.phoenix.getDeltaMovement();
        this.phoenix.setDeltaMovement(
                Mth.lerp(ACCELERATION, current.x, wanted.x),
                current.y,
                Mth.lerp(ACCELERATION, current.z, wanted.z)
        );
    }
}
