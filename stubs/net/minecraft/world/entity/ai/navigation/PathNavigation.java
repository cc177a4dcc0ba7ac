// Stand-in for Minecraft's PathNavigation: straight-line navigation to a point or an entity.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Entity targetEntity;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speedModifier;
    private boolean inProgress;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.speedModifier = speed;
        this.inProgress = true;
        // This stub always returns true, but the game's moveTo returns false when it cannot build
        // a path to the point.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        this.targetEntity = entity;
        return true;
    }

    public void stop() {
        inProgress = false;
        targetEntity = null;
    }

    /**
     * Does nothing in this stub, while the game passes the setting to its path node evaluator so
     * paths may cross water.
     */
    public void setCanFloat(boolean canFloat) {
    }

    public void setCanOpenDoors(boolean canOpenDoors) {
    }

    public void setCanPassDoors(boolean canPassDoors) {
    }

    /** Whether the mob stands close enough to the end point. */
    protected boolean reached(double dx, double dy, double dz) {
        double reach = Math.max(0.5, mob.getBbWidth() / 2.0);
        return dx * dx + dz * dz < reach * reach && Math.abs(dy) < 2.0;
    }

    public void tick() {
        if (!inProgress) return;
        if (targetEntity != null) {
            if (!targetEntity.isAlive()) {
                stop();
                return;
            }
            targetX = targetEntity.getX();
            targetY = targetEntity.getY();
            targetZ = targetEntity.getZ();
        }
        if (reached(targetX - mob.getX(), targetY - mob.getY(), targetZ - mob.getZ())) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(targetX, targetY, targetZ, speedModifier);
    }
}
