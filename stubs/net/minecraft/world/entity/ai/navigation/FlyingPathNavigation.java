// Stand-in for Minecraft's FlyingPathNavigation: straight-line navigation through the air.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected boolean reached(double dx, double dy, double dz) {
        double reach = Math.max(0.5, mob.getBbWidth() / 2.0);
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }
}
