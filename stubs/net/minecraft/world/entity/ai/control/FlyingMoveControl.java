// Stand-in for Minecraft's FlyingMoveControl: flies straight toward a wanted position without gravity.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void tick() {
        if (!moving) {
            if (!hoversInPlace) mob.setNoGravity(false);
            mob.setYya(0.0F);
            mob.setZza(0.0F);
            return;
        }
        moving = false;
        mob.setNoGravity(true);
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
            mob.setYya(0.0F);
            mob.setZza(0.0F);
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        mob.setYRot(Mth.approachDegrees(mob.getYRot(), yaw, 90.0F));
        // The game uses movement speed while the mob is on the ground and flying speed in the air;
        // this stub uses flying speed whenever the mob has that attribute.
        double attribute = mob.getAttribute(Attributes.FLYING_SPEED) != null
                ? mob.getAttributeValue(Attributes.FLYING_SPEED) : mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        float speed = (float) (speedModifier * attribute);
        mob.setSpeed(speed);
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (Math.abs(dy) > 1.0E-5 || Math.abs(horizontal) > 1.0E-5) {
            float pitch = (float) -(Mth.atan2(dy, horizontal) * Mth.RAD_TO_DEG);
            mob.setXRot(Mth.approachDegrees(mob.getXRot(), pitch, maxTurn));
            mob.setYya(dy > 0.0 ? speed : -speed);
        }
    }
}
