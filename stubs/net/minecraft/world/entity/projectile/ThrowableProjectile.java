// Stand-in for Minecraft's ThrowableProjectile: flies with drag and gravity until it hits something.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
    }

    @Override
    protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        HitResult hit = nextHit();
        if (hit.getType() != HitResult.Type.MISS && !level().isClientSide()) onHit(hit);
        if (isRemoved()) return;
        Vec3 motion = getDeltaMovement();
        setPos(position().add(motion));
        // Drag stays 0.99 even in water, where the game uses 0.8.
        setDeltaMovement(motion.scale(0.99));
        applyGravity();
    }
}
