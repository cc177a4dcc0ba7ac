/*
 * Drives one fang projectile of the hydra boss from spawn to removal. Its phase depends only on
 * the synced flight-tick counter, which the server alone advances. Each tick the counter picks
 * travel (along an OrbitPath or a ring around the owner), hold at a fixed station, or straight
 * flight. After that the server checks whether the owner is still alive, times out the flight, and
 * deals damage with a per-victim cooldown. The server keeps the frozen hold station and the strike
 * direction in memory, while the client replays movement from the synced fields and the synced
 * velocity.
 */
package com.midadex.guardians.boss.hydra;

import com.midadex.guardians.boss.BossDamage;
import com.midadex.guardians.boss.GuardianBossEntity;
import com.midadex.guardians.registry.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * One flying fang attack.
 *
 * Two launch modes:
 *  - PATH riders: travel their {@link OrbitPath}, hold while locked, then fly
 *    toward the tracked target or along the path heading.
 *  - VOLLEY riders: spin on a ring around the boss, hold while locked, then
 *    fly toward the tracked target or the given direction.
 *
 * While locked the fang stays at its held station, shows an end-rod marker
 * and deals no damage. Flying fangs dissipate after a fixed flight time.
 */
public class HydraFangEntity extends Entity {
    /**
     * Added on every axis of the bounding box to make the damage sweep box, so the reach is a box
     * and not a sphere.
     */
    private static final double HIT_RADIUS = 0.9;
    /**
     * Measured in this entity's own tickCount, not in flight ticks, so one victim is hit at most
     * once every 25 ticks.
     */
    private static final int HIT_COOLDOWN = 25;
    public static final int ARM_TICKS = 4;          // no damage before this flight tick
    public static final int VOLLEY_SPIN_TICKS = 55; // ring dwell before locking
    public static final int VOLLEY_LOCK_TICKS = 22; // ... and its own wind-up
    public static final int ORBIT_CONVERT_TICKS = 160;
    public static final int ORBIT_LOCK_TICKS = 28;  // conversion wind-up
    private static final int FLY_TICKS = 80;        // flight ticks before dissipating
    private static final double FLY_SPEED = 1.45;

    /**
     * Synced so the client can pick the same travel, hold or fly branch in tick without running
     * the server logic; only the server advances it.
     */
    private static final EntityDataAccessor<Integer> FLIGHT_TICKS = SynchedEntityData.defineId(HydraFangEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> HEAD_INDEX = SynchedEntityData.defineId(HydraFangEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> VOLLEY_MODE = SynchedEntityData.defineId(HydraFangEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * A fraction of a full turn stored as per-mille, because the synced value is an int.
     */
    private static final EntityDataAccessor<Integer> RING_SLOT = SynchedEntityData.defineId(HydraFangEntity.class, EntityDataSerializers.INT);
    /**
     * Network entity id of the aim target; -1 means none. It is not written to NBT, so after a
     * reload the strike falls back to the path heading or to +Z.
     */
    private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.defineId(HydraFangEntity.class, EntityDataSerializers.INT);

    @Nullable
    private UUID ownerUuid;
    @Nullable
    private OrbitPath path;
    private int lifeTicks = 200;
    private float damage = 5.0F;

    // Volley-only geometry.
    private double volleyRadius = 3.2;
    private double volleyHeight = 2.6;
    private double volleyOmega = 0.16;

    // Held-while-locked station and the frozen strike direction.
    @Nullable
    private Vec3 lockedOrigin;
    @Nullable
    private Vec3 lockedDirection;

    /**
     * Victim UUID mapped to the tickCount at which that victim may be hit again. It lives only in
     * memory and is cleared of expired entries every server tick.
     */
    private final Map<UUID, Integer> hitCooldowns = new HashMap<>();

    public HydraFangEntity(EntityType<? extends HydraFangEntity> type, Level world) {
        super(type, world);
        // With no physics and no gravity, the position comes only from the setPos calls in travel,
        // hold and fly.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** Path rider constructor. */
    public HydraFangEntity(Level world, GuardianBossEntity owner, OrbitPath path, int headIndex, int lifeTicks, float damage) {
        this(ModEntities.HYDRA_FANG, world);
        this.ownerUuid = owner.getUUID();
        this.path = path;
        this.lifeTicks = lifeTicks;
        this.damage = damage;
        this.entityData.set(HEAD_INDEX, headIndex);
        this.entityData.set(VOLLEY_MODE, false);
        // Starts at the path's tick-0 point so the first travel step does not jump.
        this.setPos(path.positionAt(0));
    }

    /** Volley ring constructor. */
    public HydraFangEntity(Level world, GuardianBossEntity owner, int ringSlot, int ringSize, double radius, double height, float damage) {
        this(ModEntities.HYDRA_FANG, world);
        this.ownerUuid = owner.getUUID();
        this.damage = damage;
        this.volleyRadius = radius;
        this.volleyHeight = height;
        this.lifeTicks = 167;
        this.entityData.set(VOLLEY_MODE, true);
        this.entityData.set(HEAD_INDEX, ringSlot % HydraEntity.HEAD_COUNT);
        // Example: slot 3 of 8 gives 375, which is 0.375 of a turn, about 2.36 rad at tick 0.
        // Integer rounding makes slots of odd ring sizes slightly uneven.
        this.entityData.set(RING_SLOT, (int) (1000.0 * ringSlot / ringSize));
        this.setPos(ringPosition(owner.position(), 0));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(FLIGHT_TICKS, 0);
        builder.define(HEAD_INDEX, 0);
        builder.define(VOLLEY_MODE, false);
        builder.define(RING_SLOT, 0);
        builder.define(TARGET_ID, -1);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag nbt) {
        if (nbt.hasUUID("Owner")) this.ownerUuid = nbt.getUUID("Owner");
        if (nbt.contains("Path")) this.path = OrbitPath.fromNbt(nbt.getCompound("Path"));
        // Missing keys read as 0. A path fang with LifeTicks 0 still locks at tick 160 through the
        // Math.max in lockStartTick, but Damage becomes 0.
        this.lifeTicks = nbt.getInt("LifeTicks");
        this.damage = nbt.getFloat("Damage");
        this.volleyRadius = nbt.contains("VRadius") ? nbt.getDouble("VRadius") : 3.2;
        this.volleyHeight = nbt.contains("VHeight") ? nbt.getDouble("VHeight") : 2.6;
        this.entityData.set(FLIGHT_TICKS, nbt.getInt("Flight"));
        this.entityData.set(HEAD_INDEX, nbt.getInt("Head"));
        this.entityData.set(VOLLEY_MODE, nbt.getBoolean("Volley"));
        this.entityData.set(RING_SLOT, nbt.getInt("Slot"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag nbt) {
        if (ownerUuid != null) nbt.putUUID("Owner", ownerUuid);
        if (path != null) nbt.put("Path", path.toNbt());
        nbt.putInt("LifeTicks", lifeTicks);
        nbt.putFloat("Damage", damage);
        nbt.putDouble("VRadius", volleyRadius);
        nbt.putDouble("VHeight", volleyHeight);
        nbt.putInt("Flight", entityData.get(FLIGHT_TICKS));
        nbt.putInt("Head", entityData.get(HEAD_INDEX));
        nbt.putBoolean("Volley", entityData.get(VOLLEY_MODE));
        nbt.putInt("Slot", entityData.get(RING_SLOT));
    }

    public int flightTicks() {
        return entityData.get(FLIGHT_TICKS);
    }

    public int headIndex() {
        return entityData.get(HEAD_INDEX);
    }

    public boolean isVolley() {
        return entityData.get(VOLLEY_MODE);
    }

    @Nullable
    public OrbitPath path() {
        return path;
    }

    /** Flight tick when this fang stops travelling and starts holding. */
    public int lockStartTick() {
        return isVolley() ? VOLLEY_SPIN_TICKS : Math.max(lifeTicks, ORBIT_CONVERT_TICKS);
    }

    /** Held ticks between lock and the strike. */
    public int lockLengthTicks() {
        return isVolley() ? VOLLEY_LOCK_TICKS : ORBIT_LOCK_TICKS;
    }

    /** Flight tick at which this fang starts flying. */
    public int fireTick() {
        return lockStartTick() + lockLengthTicks();
    }

    public boolean isLocked() {
        // Locked covers the half-open range lockStart to fireTick, so the fire tick itself already
        // flies.
        int t = flightTicks();
        return t >= lockStartTick() && t < fireTick();
    }

    /** Sets the entity whose live position the strike aims at. */
    public void setTargetId(int entityId) {
        entityData.set(TARGET_ID, entityId);
    }

    /** Direction to the tracked target's centre, or null if there is none. */
    @Nullable
    public Vec3 aimDirection() {
        int id = entityData.get(TARGET_ID);
        if (id < 0) return null;
        Entity target = level().getEntity(id);
        if (target == null) return null;
        // Aims at the target's mid-height rather than its feet. A target closer than 0.001 blocks
        // gives null, so normalize never sees a zero vector.
        Vec3 to = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0).subtract(position());
        return to.lengthSqr() < 1.0e-6 ? null : to.normalize();
    }

    public boolean isOwnedBy(@Nullable Entity entity) {
        return entity != null && ownerUuid != null && ownerUuid.equals(entity.getUUID());
    }

    /** Removes the fang without the dissipate effect. */
    public void expireQuietly() {
        this.discard();
    }

    @Override
    public void tick() {
        super.tick();
        boolean client = level().isClientSide();
        int t = entityData.get(FLIGHT_TICKS);
        // The flight tick read before the server increments it, so on the server tick t the fang
        // moves as phase t and the next tick sees t + 1.
        int lockAt = lockStartTick();
        int fireAt = fireTick();

        // Movement: travel until the wind-up, hold through every locked tick
        // (client included, so nothing visually drifts), then fly.
        if (t < lockAt) travel(t, client);
        else if (t < fireAt) hold(lockAt, client);
        else fly(client);

        if (client) {
            clientTrail();
            return;
        }

        ServerLevel serverWorld = (ServerLevel) level();
        entityData.set(FLIGHT_TICKS, t + 1);

        if (!ownerStillPresent(serverWorld)) {
            dissipate(serverWorld);
            return;
        }
        // Fires once, on the first held tick, because t is exactly lockAt only once.
        if (t == lockAt) announceLock(serverWorld);
        // The fang may fly for exactly FLY_TICKS ticks after fireAt before it is removed.
        if (t >= fireAt + FLY_TICKS) {
            dissipate(serverWorld);
            return;
        }

        // An entry whose ready tick has come is dropped here. The check in damageAlongPath treats
        // such an entry as ready anyway.
        hitCooldowns.entrySet().removeIf(e -> e.getValue() <= tickCount);

        // Only free fangs injure - the locked marker is not a live weapon.
        if (t >= ARM_TICKS && !(t >= lockAt && t < fireAt)) damageAlongPath(serverWorld);

        // A glow particle on every even flight tick, seen from the server side.
        if (t % 2 == 0) {
            serverWorld.sendParticles(ParticleTypes.GLOW, getX(), getY(), getZ(), 1, 0.08, 0.08, 0.08, 0.0);
        }
    }

    private void travel(int t, boolean client) {
        if (isVolley()) {
            // findOwner needs a non-null UUID, so the null check comes first.
            Entity owner = ownerUuid == null ? null : findOwner();
            // On the client the fang simply stays where it is for this tick.
            if (owner == null) return; // server handles mid-spin loss
            Vec3 next = ringPosition(owner.position(), t);
            // The velocity is set to the step just taken, so fly can keep using it on the client
            // when no direction has been frozen there.
            setDeltaMovement(next.subtract(position()));
            setPos(next);
            return;
        }
        if (path == null) {
            // Removal is left to the server; the client only skips the move.
            if (!client) discard();
            return;
        }
        Vec3 next = path.positionAt(t);
        setDeltaMovement(next.subtract(position()));
        setPos(next);
    }

    private void hold(int lockAt, boolean client) {
        // The station is computed once, at the lock tick and not at the last travelled tick, so
        // every held tick pins the same point. It is not saved, so after a reload it is rebuilt
        // from lockAt.
        if (lockedOrigin == null) {
            if (isVolley()) {
                Entity owner = ownerUuid == null ? null : findOwner();
                // If the owner cannot be found, the fang holds wherever it currently is.
                lockedOrigin = owner != null ? ringPosition(owner.position(), lockAt) : position();
            } else {
                lockedOrigin = path != null ? path.positionAt(lockAt) : position();
            }
        }
        setDeltaMovement(Vec3.ZERO);
        setPos(lockedOrigin);
    }

    private void fly(boolean client) {
        // The first server fly tick freezes a direction unless fireAt already did. The order of
        // preference is the live aim, then the path heading at the lock tick, then +Z.
        if (lockedDirection == null && !client) {
            Vec3 aim = aimDirection();
            if (aim != null) {
                lockedDirection = aim;
            } else {
                if (path != null) lockedDirection = path.headingAt(lockStartTick());
                else lockedDirection = new Vec3(0, 0, 1);
            }
            // Makes the server send the new velocity to clients, which have no lockedDirection of
            // their own.
            hurtMarked = true;
        }
        if (lockedDirection != null) {
            setDeltaMovement(lockedDirection.scale(FLY_SPEED));
            // The fang moves FLY_SPEED blocks per tick in a straight line, about 116 blocks over
            // the 80 flight ticks.
            setPos(position().add(lockedDirection.scale(FLY_SPEED)));
        } else if (getDeltaMovement().lengthSqr() > 1.0e-6) {
            setPos(position().add(getDeltaMovement()));
        }
    }

    private void announceLock(ServerLevel world) {
        world.sendParticles(ParticleTypes.END_ROD, getX(), getY(), getZ(), 10, 0.2, 0.2, 0.2, 0.02);
        world.playSound(null, blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 0.9f, 1.7f);
    }

    private Vec3 ringPosition(Vec3 ownerPos, int t) {
        double slot = entityData.get(RING_SLOT) / 1000.0;
        // volleyOmega is in radians per tick. Over the 55 spin ticks that is 8.8 rad, about 1.4
        // turns.
        double angle = slot * Math.PI * 2.0 + t * volleyOmega;
        return new Vec3(
                ownerPos.x + Math.cos(angle) * volleyRadius,
                ownerPos.y + volleyHeight,
                ownerPos.z + Math.sin(angle) * volleyRadius
        );
    }

    /** Server-side: freeze the strike direction. */
    public void fireAt(Vec3 target) {
        Vec3 aim = aimDirection();
        if (aim != null) {
            lockedDirection = aim;
        } else {
            Vec3 from = lockedOrigin != null ? lockedOrigin : position();
            Vec3 d = target.subtract(from);
            lockedDirection = d.lengthSqr() < 1.0e-6 ? new Vec3(0, 0, 1) : d.normalize();
        }
        setDeltaMovement(lockedDirection.scale(FLY_SPEED));
        hurtMarked = true;
    }

    @Nullable
    private Entity findOwner() {
        if (level() instanceof ServerLevel server) {
            return server.getEntity(ownerUuid);
        }
        for (Entity e : level().getEntitiesOfClass(GuardianBossEntity.class, getBoundingBox().inflate(24.0),
                ent -> true)) {
            if (ownerUuid.equals(e.getUUID())) return e;
        }
        return null;
    }

    private void clientTrail() {
        // No trail while locked.
        if (isLocked()) return; // the hold reads as a still marker
        level().addParticle(ParticleTypes.BUBBLE_POP,
                getX() + (random.nextDouble() - 0.5) * 0.25,
                getY() + (random.nextDouble() - 0.5) * 0.25,
                getZ() + (random.nextDouble() - 0.5) * 0.25,
                0.0, 0.0, 0.0);
    }

    private boolean ownerStillPresent(ServerLevel world) {
        // A fang with no owner UUID counts as orphaned and dissipates on its first server tick.
        if (ownerUuid == null) return false;
        Entity owner = world.getEntity(ownerUuid);
        return owner != null && owner.isAlive();
    }

    private void damageAlongPath(ServerLevel world) {
        // When the owner cannot be resolved, the BossDamage filter is skipped and only other
        // guardian bosses are excluded.
        LivingEntity owner = ownerUuid != null && world.getEntity(ownerUuid) instanceof LivingEntity living ? living : null;
        AABB sweep = getBoundingBox().inflate(HIT_RADIUS);
        for (LivingEntity victim : world.getEntitiesOfClass(LivingEntity.class, sweep, LivingEntity::isAlive)) {
            if (victim instanceof GuardianBossEntity) continue;
            if (owner != null && !BossDamage.isValidTarget(owner, victim)) continue;
            Integer readyAt = hitCooldowns.get(victim.getUUID());
            // A victim whose ready tick is still ahead is skipped. A victim whose ready tick has
            // come is hit again.
            if (readyAt != null && readyAt > tickCount) continue;
            DamageSource source = world.damageSources().magic();
            // The cooldown, particles and sound happen only when the hurt call reports that the
            // damage was applied.
            if (victim.hurt(source, damage)) {
                hitCooldowns.put(victim.getUUID(), tickCount + HIT_COOLDOWN);
                world.sendParticles(ParticleTypes.CRIT, victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(), 8, 0.2, 0.3, 0.2, 0.1);
                world.playSound(null, victim.blockPosition(), SoundEvents.ARROW_HIT, SoundSource.HOSTILE, 0.7f, 1.4f);
                // A striking volley fang spends itself on its first hit.
                if (isVolley() && lockedDirection != null) {
                    dissipate(world);
                    return;
                }
            }
        }
    }

    private void dissipate(ServerLevel world) {
        world.sendParticles(ParticleTypes.BUBBLE_COLUMN_UP, getX(), getY(), getZ(), 12, 0.2, 0.2, 0.2, 0.02);
        world.playSound(null, blockPosition(), SoundEvents.GENERIC_SPLASH, SoundSource.HOSTILE, 0.4f, 1.6f);
        this.discard();
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean fireImmune() {
        return true;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // 4096 is 64 squared, so the fang renders out to 64 blocks.
        return distance < 4096.0;
    }
}
