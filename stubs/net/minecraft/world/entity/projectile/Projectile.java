// Stand-in for Minecraft's Projectile: an owned entity that flies and reports what it hits.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        if (cachedOwner == null && ownerUUID != null && level() instanceof ServerLevel server) {
            cachedOwner = server.getEntity(ownerUUID);
        }
        return cachedOwner;
    }

    /** Sets the motion along the direction, spread by the inaccuracy, and faces it. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize().add(random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(dir);
        setYRot((float) (Mth.atan2(dir.x, dir.z) * Mth.RAD_TO_DEG));
        setXRot((float) (Mth.atan2(dir.y, dir.horizontalDistance()) * Mth.RAD_TO_DEG));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    protected boolean canHitEntity(Entity entity) {
        // The game lets a projectile hit its owner once it has left the owner's hitbox; this stub
        // never lets it hit its owner.
        return !entity.isSpectator() && entity.isAlive() && entity.isPickable() && entity != getOwner();
    }

    /** The first thing the flight this tick meets: the nearest hittable entity before the first block. */
    protected HitResult nextHit() {
        Vec3 from = position(), to = from.add(getDeltaMovement());
        BlockHitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = block.getType() == HitResult.Type.MISS ? to : block.getLocation();
        AABB sweep = getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0);
        EntityHitResult nearest = null;
        double best = Double.MAX_VALUE;
        for (Entity e : level().getEntitiesOfClass(Entity.class, sweep, this::canHitEntity)) {
            var at = e.getBoundingBox().inflate(0.3).clip(from, end);
            if (at.isPresent() && from.distanceToSqr(at.get()) < best) {
                best = from.distanceToSqr(at.get());
                nearest = new EntityHitResult(e, at.get());
            }
        }
        return nearest != null ? nearest : block;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner");
    }
}
