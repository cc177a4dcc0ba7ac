/*
 * Defines a flying, fire-immune hostile minion bound to a PhoenixEntity through a saved owner
 * UUID. Its state and breath charge are kept in synced entity data, so the client can draw charge
 * flames at the muzzle. Meanwhile the server runs goals and counts down a lifetime, and it
 * discards the bird with smoke once the owner can no longer be found in the level. While the owner
 * has a living target, the bird reports that target as its own. flyToward and faceToward give
 * callers velocity and yaw steering that eases toward a point instead of snapping to it.
 */
package com.midadex.guardians.boss.phoenix;

import com.midadex.guardians.boss.GuardianBossEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class PhoenixBirdEntity extends Monster {
    /**
     * Offsets used by muzzlePosition: blocks ahead along the body yaw and blocks above the feet.
     */
    public static final double MUZZLE_FORWARD = 0.76;

    public static final double MUZZLE_UP = 0.63;

    /**
     * Starting lifetime in server ticks, which is 17 seconds at 20 ticks per second; it is also
     * the fallback when a save has no LifeTicks tag.
     */
    public static final int PRESSURE_TICKS = 340;

    public static final double HOVER_HEIGHT = 3.4;

    public enum State {
        FLYING,
        STATION,
        AIM,
        BREATH,
        DIVE,
        DYING
    }

    /**
     * Stored as the enum ordinal in a byte; getState maps it back.
     */
    private static final EntityDataAccessor<Byte> STATE =
            SynchedEntityData.defineId(PhoenixBirdEntity.class, EntityDataSerializers.BYTE);
    /**
     * Charge in hundredths, 0 to 100, so a fraction survives syncing as an integer.
     */
    private static final EntityDataAccessor<Integer> CHARGE =
            SynchedEntityData.defineId(PhoenixBirdEntity.class, EntityDataSerializers.INT);

    @Nullable
    private UUID ownerUuid;
    /**
     * Counted down once per server tick and held at zero; isSpent reports when it gets there.
     */
    private int lifeTicks = PRESSURE_TICKS;
    /**
     * Held only in memory: it is neither synced nor written to NBT, so it is null after a reload
     * until something sets it again.
     */
    @Nullable
    private Vec3 station;

    public PhoenixBirdEntity(EntityType<? extends PhoenixBirdEntity> type, Level world) {
        super(type, world);
        this.setNoGravity(true);
        // Turns at most 20 degrees per tick and, with the flag true, hovers instead of sinking
        // when it has no move target.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        this.xpReward = 3;
    }

    public static AttributeSupplier.Builder createBirdAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 14.0)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FLYING_SPEED, 0.6)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.0);
    }

    @Override
    protected PathNavigation createNavigation(Level world) {
        FlyingPathNavigation navigation = new FlyingPathNavigation(this, world);
        navigation.setCanOpenDoors(false);
        navigation.setCanFloat(false);
        return navigation;
    }

    /**
     * Lower numbers win when goals compete for the same control flags; HurtByTargetGoal lets the
     * bird pick its own target when its owner has none.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new BirdDiveGoal(this));
        this.goalSelector.addGoal(2, new BirdFlameGoal(this));
        this.goalSelector.addGoal(3, new BirdStationGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(STATE, (byte) State.FLYING.ordinal());
        builder.define(CHARGE, 0);
    }

    public State getState() {
        byte ordinal = this.entityData.get(STATE);
        State[] values = State.values();
        // An ordinal outside 0..5 falls back to FLYING instead of throwing.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : State.FLYING;
    }

    public void setState(State state) {
        this.entityData.set(STATE, (byte) state.ordinal());
    }

    public float getCharge() {
        return this.entityData.get(CHARGE) / 100f;
    }

    public void setCharge(float charge) {
        // Truncates to hundredths and clamps: 0.456 stores 45 and reads back 0.45, 1.7 stores 100,
        // and a negative value stores 0.
        this.entityData.set(CHARGE, Mth.clamp((int) (charge * 100f), 0, 100));
    }

    @Nullable
    public Vec3 getStation() {
        return this.station;
    }

    public void setStation(@Nullable Vec3 station) {
        this.station = station;
    }

    public int lifeTicks() {
        return this.lifeTicks;
    }

    public boolean isSpent() {
        return this.lifeTicks <= 0;
    }

    public void setOwnerUuid(UUID id) {
        this.ownerUuid = id;
    }

    @Nullable
    public UUID getOwnerUuid() {
        return this.ownerUuid;
    }

    /**
     * False whenever either side is missing, so an ownerless bird owns nothing and matches no
     * entity.
     */
    public boolean isOwnedBy(@Nullable Entity entity) {
        return entity != null && this.ownerUuid != null && this.ownerUuid.equals(entity.getUUID());
    }

    @Nullable
    public PhoenixEntity findOwner(ServerLevel world) {
        if (this.ownerUuid == null) {
            return null;
        }
        // Returns null if the UUID is not loaded in this level or belongs to something other than
        // a PhoenixEntity.
        return world.getEntity(this.ownerUuid) instanceof PhoenixEntity phoenix ? phoenix : null;
    }

    @Override
    @Nullable
    public LivingEntity getTarget() {
        // On the server, a living target of the owner overrides the bird's own; otherwise, and
        // always on the client, the inherited target is used.
        if (this.level() instanceof ServerLevel world) {
            PhoenixEntity owner = findOwner(world);
            if (owner != null && owner.getTarget() != null && owner.getTarget().isAlive()) {
                return owner.getTarget();
            }
        }
        return super.getTarget();
    }

    public Vec3 muzzlePosition() {
        // Yaw 0 gives forward (0, 0, 1), so the muzzle sits 0.76 blocks along +Z and 0.63 above
        // the feet; yaw 90 points it along -X.
        double yaw = Math.toRadians(this.yBodyRot);
        Vec3 forward = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        return this.position().add(forward.scale(MUZZLE_FORWARD)).add(0.0, MUZZLE_UP, 0.0);
    }

    public void flyToward(Vec3 destination, double speed, double acceleration) {
        Vec3 delta = destination.subtract(this.position());
        double distance = delta.length();
        // Already at the point: the current velocity is left unchanged.
        if (distance < 0.001) {
            return;
        }

        // Scales the offset to length speed while the point is at least 4*speed away, and to
        // distance/4 when closer, so the bird slows on arrival; with speed 0.5, a point 1 block
        // away asks for 0.25.
        Vec3 wanted = delta.scale(speed / Math.max(distance, speed * 4.0));
        // Moves only the fraction acceleration of the way from the current velocity each call
        // rather than setting it, so turns and stops are smooth.
        Vec3 current = this.getDeltaMovement();
        this.setDeltaMovement(
                Mth.lerp(acceleration, current.x, wanted.x),
                Mth.lerp(acceleration, current.y, wanted.y),
                Mth.lerp(acceleration, current.z, wanted.z)
        );
    }

    public void faceToward(Vec3 point, float degreesPerTick) {
        double dx = point.x - this.getX();
        double dz = point.z - this.getZ();
        // A point straight above or below gives no horizontal direction, so the yaw is kept.
        if (dx * dx + dz * dz < 1.0E-6) {
            return;
        }
        // atan2 measures from +X while yaw 0 faces +Z, hence the minus 90: a point along +Z yields
        // 0 and one along -X yields 90.
        float wanted = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        // Wrapped into -180..180 so the turn goes the short way, then clamped to the per-tick
        // limit.
        float delta = Mth.wrapDegrees(wanted - this.yBodyRot);
        float turned = this.yBodyRot + Mth.clamp(delta, -degreesPerTick, degreesPerTick);
        // Yaw, body and head are set together; muzzlePosition reads the body yaw, so the muzzle
        // follows this turn.
        this.setYRot(turned);
        this.yBodyRot = turned;
        this.yHeadRot = turned;

    }

    @Override
    public void tick() {
        super.tick();
        // The client only draws charge flames; lifetime, owner checks and server particles run on
        // the server alone.
        if (this.level().isClientSide()) {
            clientEffects();
            return;
        }

        ServerLevel world = (ServerLevel) this.level();
        if (this.lifeTicks > 0) {
            this.lifeTicks--;
        }

        // Checked every tick, so a bird whose owner dies or unloads disappears on the next tick.
        if (findOwner(world) == null) {
            deactivate(world);
            return;
        }

        // A trailing flame puff every third tick, skipped while diving or dying.
        if (this.getState() != State.DIVE && this.getState() != State.DYING && this.tickCount % 3 == 0) {
            world.sendParticles(ParticleTypes.SMALL_FLAME, this.getX(), this.getY() - 0.15,
                    this.getZ(), 1, 0.1, 0.02, 0.1, 0.0);
        }
    }

    private void clientEffects() {
        float charge = this.getCharge();
        // Below 0.05 nothing is drawn; above it, the chance of one flame per tick equals the
        // charge, so a full charge gives one every tick.
        if (charge > 0.05f && this.random.nextFloat() < charge) {
            Vec3 muzzle = muzzlePosition();
            this.level().addParticle(ParticleTypes.FLAME,
                    muzzle.x + (this.random.nextDouble() - 0.5) * 0.2,
                    muzzle.y + (this.random.nextDouble() - 0.5) * 0.2,
                    muzzle.z + (this.random.nextDouble() - 0.5) * 0.2,
                    0.0, 0.01, 0.0);
        }
    }

    public void deactivate(ServerLevel world) {
        world.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY(), this.getZ(),
                14, 0.25, 0.25, 0.25, 0.02);
        world.playSound(null, this.blockPosition(), SoundEvents.FIRE_EXTINGUISH,
                SoundSource.HOSTILE, 0.6f, 1.4f);
        // discard removes the entity without the death path, so die's lava burst and any drops do
        // not happen here.
        this.discard();
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (this.level() instanceof ServerLevel world) {
            world.sendParticles(ParticleTypes.LAVA, this.getX(), this.getY(), this.getZ(),
                    8, 0.2, 0.2, 0.2, 0.0);
            world.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY(), this.getZ(),
                    20, 0.3, 0.3, 0.3, 0.03);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag nbt) {
        super.addAdditionalSaveData(nbt);
        if (this.ownerUuid != null) {
            nbt.putUUID("Owner", this.ownerUuid);
        }
        nbt.putInt("LifeTicks", this.lifeTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag nbt) {
        super.readAdditionalSaveData(nbt);
        // An absent Owner tag leaves the field as it was; a missing LifeTicks tag restores the
        // full lifetime rather than zero.
        if (nbt.hasUUID("Owner")) {
            this.ownerUuid = nbt.getUUID("Owner");
        }
        this.lifeTicks = nbt.contains("LifeTicks") ? nbt.getInt("LifeTicks") : PRESSURE_TICKS;
    }

    /**
     * Always true regardless of setNoGravity, so gravity can never be switched back on.
     */
    @Override public boolean isNoGravity() { return true; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean canBeLeashed() { return false; }
    @Override public boolean fireImmune() { return true; }

    @Override
    public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // getEntity is the responsible entity, so hits from guardian bosses or other birds,
        // whether direct or through their projectiles, are ignored and return false.
        if (source.getEntity() instanceof GuardianBossEntity) {
            return false;
        }
        if (source.getEntity() instanceof PhoenixBirdEntity) {
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.BLAZE_BURN;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.COPPER_BREAK;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.FIRE_EXTINGUISH;
    }

    /**
     * Empty: a flying body makes no footstep sounds.
     */
    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
    }
}
