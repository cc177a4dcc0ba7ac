// Stand-in for Minecraft's BodyRotationControl: keeps the body with the heading while moving, else near the head.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

public class BodyRotationControl {
    private final Mob mob;

    public BodyRotationControl(Mob mob) {
        this.mob = mob;
    }

    public void clientTick() {
        double dx = mob.getX() - mob.xo, dz = mob.getZ() - mob.zo;
        if (dx * dx + dz * dz > 2.5E-7) {
            mob.yBodyRot = mob.getYRot();
        } else {
            float diff = Mth.wrapDegrees(mob.yHeadRot - mob.yBodyRot);
            mob.yBodyRot = mob.yHeadRot - Mth.clamp(diff, -75.0F, 75.0F);
        }
    }
}
