// Stand-in for Minecraft's VoxelShape: a block's collision box (a full cube or nothing).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final AABB bounds;

    VoxelShape(AABB bounds) {
        this.bounds = bounds;
    }

    public boolean isEmpty() { return bounds == null; }
}
