/*
 * Server-side knife projectile thrown for the Champion. It ignores gravity, flies straight, and
 * removes itself on its first entity or block hit or once its lifetime runs out. Entity hits are
 * filtered through the owning Champion's canHarm when the owner is one. They deal damage scaled
 * from the owner's attack attribute and push living targets along the flight line, while block
 * hits spawn crit particles and a chain sound.
 */
package com.midadex.guardians.boss.champion;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Champion's thrown knife: a gravity-free projectile that flies straight and expires after a short lifetime.
 */
public class ChampionKnifeEntity extends ThrowableItemProjectile {

	/**
	 * Lifetime in ticks; tick() discards the knife on the first server tick where tickCount
	 * exceeds this value.
	 */
	private static final int LIFETIME = 40;
	/** Multiplier applied to the owner's attack damage. */
	private static final float DAMAGE_SCALE = 1.2F;

	public ChampionKnifeEntity(EntityType<? extends ChampionKnifeEntity> type, Level world) {
		super(type, world);
	}

	public ChampionKnifeEntity(EntityType<? extends ChampionKnifeEntity> type, Level world, LivingEntity owner) {
		super(type, owner, world);
	}

	@Override
	protected Item getDefaultItem() {
		return Items.IRON_SWORD;
	}

	@Override
	protected double getDefaultGravity() {
		return 0.0;
	}

	@Override
	public void tick() {
		super.tick();
		// Only the server enforces the lifetime.
		if (!this.level().isClientSide() && this.tickCount > LIFETIME) {
			this.discard();
		}
	}

	@Override
	protected boolean canHitEntity(Entity entity) {
		if (!super.canHitEntity(entity)) {
			return false;
		}
		if (this.getOwner() instanceof ChampionEntity champion) {
			return champion.canHarm(entity);
		}
		return true;
	}

	@Override
	protected void onHitEntity(EntityHitResult hit) {
		super.onHitEntity(hit);
		if (!(this.level() instanceof ServerLevel world)) {
			return;
		}
		// Fallback damage when the owner is missing or not a living entity; with a living owner
		// the damage is attack damage times 1.2, so 10 attack damage gives 12.
		float damage = 6.0F;
		if (this.getOwner() instanceof LivingEntity owner) {
			damage = (float) owner.getAttributeValue(Attributes.ATTACK_DAMAGE) * DAMAGE_SCALE;
		}

		Entity target = hit.getEntity();
		if (target.hurt(this.damageSources().thrown(this, this.getOwner()), damage)
				&& target instanceof LivingEntity living) {
			// A flat horizontal shove along the knife's flight line.
			Vec3 flat = this.getDeltaMovement().multiply(1.0, 0.0, 1.0);
			// Skips the shove when the knife has almost no horizontal speed, since normalizing a
			// near-zero vector has no usable direction.
			if (flat.lengthSqr() > 1.0E-6) {
				flat = flat.normalize();
				// knockback pushes opposite to the given x and z, so negating the direction sends
				// the target the way the knife was flying.
				living.knockback(0.5, -flat.x, -flat.z);
			}
		}
		world.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.TRIDENT_HIT,
				SoundSource.HOSTILE, 0.8F, 1.5F);
		// Discarded even when hurt returns false, so a knife never passes through an entity.
		this.discard();
	}

	@Override
	protected void onHitBlock(BlockHitResult hit) {
		super.onHitBlock(hit);
		if (this.level() instanceof ServerLevel world) {
			world.sendParticles(ParticleTypes.CRIT, this.getX(), this.getY(), this.getZ(), 6, 0.1, 0.1, 0.1, 0.1);
			world.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.CHAIN_HIT,
					SoundSource.HOSTILE, 0.7F, 1.6F);
		}
		this.discard();
	}
}
