package com.midadex.guardians.boss.hydra;

import com.midadex.guardians.boss.GuardianBossEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Hydra: a five-headed boss whose heads throw {@link HydraFangEntity} fangs and which also looses
 * real arrows. Its attacks are the crown volley, leap-and-rain, fang throws and an archer barrage,
 * registered as goals in priority order.
 */
public class HydraEntity extends GuardianBossEntity {

	// -- The five heads -----------------------------------------------------------------------

	public static final int HEAD_LEFT_OUTER = 0;
	public static final int HEAD_LEFT_INNER = 1;
	public static final int HEAD_RIGHT_INNER = 2;
	public static final int HEAD_RIGHT_OUTER = 3;
	public static final int HEAD_CENTRE = 4;
	public static final int HEAD_COUNT = 5;

	/** Model bone a fang pops out of for each head index. */
	public static final String[] HEAD_BONES = { "head1", "head2", "head3", "head4", "head5" };

	/**
	 * Fang-origin offset from the hydra's position, per head, as {x = sideways (left = +), y = height}.
	 */
	private static final double[][] HEAD_OFFSETS = {
		{ 0.281, 3.29 },    // outer-left
		{ 0.219, 2.91 },    // inner-left
		{ -0.219, 2.91 },   // inner-right
		{ -0.281, 3.29 },   // outer-right
		{ -0.031, 3.29 }    // centre
	};
	/** How far in front of the hydra's position the fang origins sit. */
	private static final double HEAD_FORWARD = 0.45;

	// -- Animation names -----------------------------------------------------------------------

	public static final String REST = "anim.hydra.rest";
	public static final String HOSTILE = "anim.hydra.hostile";
	public static final String RUNNING = "anim.hydra.running";
	public static final String FIRE = "anim.hydra.fire";

	// -- Barrage phase animations ----------------------------------------------------------------

	/** Loop held by HydraBarrageGoal while it skitters. */
	public static final String STRAFE = "anim.hydra.strafe";
	/** Loop held by HydraBarrageGoal while it fires. */
	public static final String STRAFE_SHOOT = "anim.hydra.strafe_shoot";
	public static final String AIM_UP = "anim.hydra.aim_up";
	public static final String RAIN_SHOT = "anim.hydra.rain_shot";
	/** How long the fire animation plays in {@link #shootAt}. */
	private static final int FIRE_ANIM_TICKS = 24;

	/**
	 * Arrow gravity (blocks/tick²) and per-tick drag, used to pre-compensate the flight of the arrows
	 * the hydra looses.
	 */
	private static final double ARROW_GRAVITY = 0.05;
	private static final double ARROW_DRAG = 0.99;
	/** Arrow speed used by the barrage and by {@link #shootAt}. */
	public static final float ARROW_SPEED = 2.6F;

	// -- Throw beats (server → client synced recoil) -------------------------------------------

	/** How long after a throw the head keeps recoiling. */
	public static final int RECOIL_TICKS = 18;
	private static final List<EntityDataAccessor<Integer>> HEAD_RECOIL;
	static {
		List<EntityDataAccessor<Integer>> recoil = new ArrayList<>();
		for (int i = 0; i < HEAD_COUNT; i++) {
			recoil.add(SynchedEntityData.defineId(HydraEntity.class, EntityDataSerializers.INT));
		}
		HEAD_RECOIL = List.copyOf(recoil);
	}
	/** Synced flag for whether the hydra is winding up an attack. */
	private static final EntityDataAccessor<Boolean> WINDING_UP = SynchedEntityData.defineId(HydraEntity.class,
		EntityDataSerializers.BOOLEAN);

	/**
	 * Cooldown put on the crown volley when the hydra first ticks, so the fight doesn't open with it.
	 */
	private static final int OPENING_VOLLEY_DELAY = 160;

	/** Position captured on the first server tick; used as the arena centre. */
	@Nullable
	private BlockPos anchor;

	@Override
	public float maxUpStep() {
		// Steps up ledges of at least 1.25 blocks.
		return Math.max(1.25F, super.maxUpStep());
	}

	public HydraEntity(EntityType<? extends HydraEntity> type, Level world) {
		super(type, world);
		this.xpReward = 100;
		// Wades freely.
		this.setPathfindingMalus(PathType.WATER, 0.0F);
	}

	public static AttributeSupplier.Builder createHydraAttributes() {
		return Monster.createMonsterAttributes()
			.add(Attributes.MAX_HEALTH, 120.0)
			.add(Attributes.ATTACK_DAMAGE, 10.0)
			.add(Attributes.MOVEMENT_SPEED, 0.35)
			.add(Attributes.FOLLOW_RANGE, 28.0)
			.add(Attributes.KNOCKBACK_RESISTANCE, 0.25)
			.add(Attributes.ARMOR, 3.0);
	}

	// -- Boss-bar identity ------------------------------------------------------------------

	@Override
	protected BossEvent.BossBarColor bossBarColor() {
		return BossEvent.BossBarColor.GREEN;
	}

	@Override
	protected void registerGoals() {
		// Attacks, in priority order: crown volley, leap-and-rain, fang throws, archer barrage.
		this.goalSelector.addGoal(1, new HydraVolleyGoal(this));
		this.goalSelector.addGoal(2, new HydraLeapRainGoal(this));
		this.goalSelector.addGoal(3, new HydraThrowGoal(this));
		this.goalSelector.addGoal(4, new HydraBarrageGoal(this));
		this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 16.0F));
		this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));

		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		for (EntityDataAccessor<Integer> recoil : HEAD_RECOIL) {
			builder.define(recoil, 0);
		}
		builder.define(WINDING_UP, false);
	}

	/** 0→1 recoil per head (decays over {@link #RECOIL_TICKS} after a throw). */
	public float headRecoil(int headIndex) {
		return this.entityData.get(HEAD_RECOIL.get(headIndex)) / (float) RECOIL_TICKS;
	}

	/** Server: mark a head as having just thrown; the recoil value is synced to clients. */
	public void markHeadThrew(int headIndex) {
		this.entityData.set(HEAD_RECOIL.get(headIndex), RECOIL_TICKS);
	}

	public boolean isWindingUp() {
		return this.entityData.get(WINDING_UP);
	}

	public void setWindingUp(boolean value) {
		this.entityData.set(WINDING_UP, value);
	}

	/** World position of a head's fang pop-out point. */
	public Vec3 fangOrigin(int headIndex) {
		double[] offset = HEAD_OFFSETS[headIndex];
		double yaw = Math.toRadians(this.yBodyRot);
		Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
		Vec3 left = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
		Vec3 root = this.position();
		return root.add(forward.scale(HEAD_FORWARD))
			.add(left.scale(offset[0]))
			.add(0, offset[1], 0);
	}

	/** The anchor's centre once captured, otherwise the current position. */
	public Vec3 arenaCentre() {
		return this.anchor != null ? Vec3.atCenterOf(this.anchor) : this.position();
	}

	/**
	 * Server: captures the anchor on the first tick (starting the crown volley's opening cooldown) and
	 * decays each head's recoil.
	 */
	@Override
	public void tick() {
		super.tick();
		if (this.level().isClientSide()) {
			return;
		}
		if (this.anchor == null) {
			this.anchor = this.blockPosition();
			this.triggerCooldown("crown_volley", OPENING_VOLLEY_DELAY);
		}
		for (EntityDataAccessor<Integer> recoil : HEAD_RECOIL) {
			int value = this.entityData.get(recoil);
			if (value > 0) {
				this.entityData.set(recoil, value - 1);
			}
		}
	}

	/** The live fangs this hydra threw (bounded scan around the hydra). */
	public List<HydraFangEntity> ownedFangs(ServerLevel world) {
		return world.getEntitiesOfClass(HydraFangEntity.class,
			AABB.ofSize(this.position(), 120, 60, 120), fang -> !fang.isRemoved() && fang.isOwnedBy(this));
	}

	/** Quietly removes every fang this hydra threw. */
	@Override
	protected void despawnOwnedEntities(ServerLevel world) {
		for (HydraFangEntity fang : ownedFangs(world)) {
			fang.expireQuietly();
		}
	}

	// -- Throwing ---------------------------------------------------------------------------

	/** Where arrows are born: slightly in front of the hydra, offset to one side, at chest height. */
	public Vec3 bowOrigin() {
		double yaw = Math.toRadians(this.yBodyRot);
		Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
		Vec3 left = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
		return this.position().add(forward.scale(0.3)).add(left.scale(-0.4)).add(0, 1.62, 0);
	}

	/**
	 * Loose one arrow from {@code origin} toward {@code aim}. The horizontal flight time sets how far
	 * gravity drops the arrow over the trip, and the aim is lifted by that drop.
	 *
	 * @param speed       blocks/tick
	 * @param divergence  auto-aim spread (lower = tighter)
	 * @param extraDamage added to the arrow's base damage
	 */
	public Arrow launchArrow(Vec3 origin, Vec3 aim, float speed, float divergence, double extraDamage) {
		Arrow arrow = new Arrow(this.level(), this, new ItemStack(Items.ARROW), null);
		arrow.setPos(origin.x, origin.y, origin.z);

		Vec3 delta = aim.subtract(origin);
		double horizontal = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
		double flightTicks = horizontal / Math.max(0.1, speed);
		// Pre-aim against gravity only, ignoring drag.
		double drop = 0.5 * ARROW_GRAVITY * flightTicks * flightTicks;

		arrow.shoot(delta.x, delta.y + drop, delta.z, speed, divergence);
		arrow.setBaseDamage(arrow.getBaseDamage() + extraDamage);
		arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
		this.level().addFreshEntity(arrow);
		return arrow;
	}

	/**
	 * Loose one arrow on a lobbed arc aimed to land on {@code landing} after {@code flightTicks}, with its
	 * starting velocity scaled to compensate for drag and lifted against gravity.
	 */
	public void lobArrow(Vec3 origin, Vec3 landing, int flightTicks, double extraDamage) {
		Arrow arrow = new Arrow(this.level(), this, new ItemStack(Items.ARROW), null);
		arrow.setPos(origin.x, origin.y, origin.z);

		Vec3 delta = landing.subtract(origin);
		double dragScale = (1.0 - ARROW_DRAG) / (1.0 - Math.pow(ARROW_DRAG, flightTicks));
		double vx = delta.x * dragScale;
		double vz = delta.z * dragScale;
		double vy = delta.y * dragScale + 0.5 * ARROW_GRAVITY * flightTicks;
		arrow.setDeltaMovement(vx, vy, vz);
		arrow.setBaseDamage(arrow.getBaseDamage() + extraDamage);
		arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
		this.level().addFreshEntity(arrow);
	}

	/** Single shot at a target — plays the {@link #FIRE} animation and looses one arrow. */
	public void shootAt(LivingEntity target) {
		Vec3 aim = target.position().add(0, target.getBbHeight() * 0.5, 0);
		this.launchArrow(bowOrigin(), aim, ARROW_SPEED, 2.0F, 1.0);
		this.playOnce(FIRE, FIRE_ANIM_TICKS);
		this.level().playSound(null, this.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 1.0F, 0.9F);
	}

	// -- Animation --------------------------------------------------------------------------

	@Nullable
	@Override
	protected String locomotionAnimation() {
		if (this.isStaggered()) {
			return null;
		}
		if (this.getDeltaMovement().horizontalDistanceSqr() > 1.0e-3) {
			return RUNNING;
		}
		return this.getTarget() != null ? HOSTILE : REST;
	}

	// -- NBT --------------------------------------------------------------------------------

	@Override
	public void addAdditionalSaveData(CompoundTag nbt) {
		super.addAdditionalSaveData(nbt);
		if (this.anchor != null) {
			nbt.putLong("Anchor", this.anchor.asLong());
		}
	}

	@Override
	public void readAdditionalSaveData(CompoundTag nbt) {
		super.readAdditionalSaveData(nbt);
		if (nbt.contains("Anchor")) {
			this.anchor = BlockPos.of(nbt.getLong("Anchor"));
		}
	}

	// -- Sounds -----------------------------------------------------------------------------

	@Override
	protected SoundEvent getAmbientSound() {
		return SoundEvents.RAVAGER_AMBIENT;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.RAVAGER_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.RAVAGER_DEATH;
	}

	// -- Pushability ------------------------------------------------------------------------

	@Override
	public boolean isPushable() {
		return false;
	}
}
