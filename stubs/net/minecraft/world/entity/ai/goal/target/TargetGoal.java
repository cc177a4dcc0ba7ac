// Stand-in for Minecraft's TargetGoal: keeps a target while it lives, stays in follow range and (if required) in sight.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    private int unseenTicks;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    /** Whether the candidate may be targeted: alive, attackable, not a creative or spectator player, in range and sight. */
    protected boolean canAttack(LivingEntity target) {
        if (target == null || target == mob || !target.isAlive() || !target.isAttackable()) return false;
        if (target instanceof Player p && (p.isCreative() || p.isSpectator())) return false;
        if (mob.distanceToSqr(target) > getFollowDistance() * getFollowDistance()) return false;
        return !mustSee || mob.hasLineOfSight(target);
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) return false;
        if (target instanceof Player p && (p.isCreative() || p.isSpectator())) return false;
        if (mob.distanceToSqr(target) > getFollowDistance() * getFollowDistance()) return false;
        if (mustSee) {
            unseenTicks = mob.hasLineOfSight(target) ? 0 : unseenTicks + 1;
            if (unseenTicks > reducedTickDelay(60)) return false;
        }
        return true;
    }

    @Override
    public void start() { unseenTicks = 0; }

    @Override
    public void stop() { mob.setTarget(null); }
}
