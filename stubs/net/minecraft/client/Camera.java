// Stand-in for Minecraft's Camera: the eye of the entity it is set up on (first person).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.entity = entity;
        this.position = entity.getPosition(partialTick).add(0.0, entity.getEyeHeight(), 0.0);
    }

    public Vec3 getPosition() { return position; }

    /** The entity the camera was set up on; null before the first setup. */
    public Entity getEntity() { return entity; }
}
