package com.midadex.guardians.boss.common;

import com.midadex.guardians.boss.GuardianBossEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Pursuit: walk at the target and stop once within the standoff distance.
 *
 * <p>Subclasses can scale the speed and the standoff. The path is recomputed
 * on an interval rather than every tick.
 */
public class BossPursueGoal extends Goal {

    private static final int REPATH_INTERVAL = 10;

    protected final GuardianBossEntity boss;
    private final double baseSpeed;
    private final double standoff;
    private int repathCooldown = 0;

    public BossPursueGoal(GuardianBossEntity boss, double baseSpeed, double standoff) {
        this.boss = boss;
        this.baseSpeed = baseSpeed;
        this.standoff = standoff;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /** Speed multiplier at which the boss closes the gap. */
    protected double urgency() { return 1.0D; }

    /** Multiplier on the standoff the boss is willing to live at. */
    protected double closeInFactor() { return 1.0D; }

    @Override
    public boolean canUse() {
        LivingEntity target = boss.getTarget();
        return target != null && target.isAlive() && !boss.isStaggered();
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        repathCooldown = 0;
    }

    @Override
    public void stop() {
        boss.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = boss.getTarget();
        if (target == null) return;
        boss.getLookControl().setLookAt(target, 30.0F, 30.0F);

        double distance = boss.horizontalDistanceToTarget();
        if (distance <= standoff * closeInFactor()) {
            boss.getNavigation().stop();
            return;
        }
        if (--repathCooldown <= 0) {
            repathCooldown = REPATH_INTERVAL;
            boss.getNavigation().moveTo(target, baseSpeed * urgency());
        }
    }
}
