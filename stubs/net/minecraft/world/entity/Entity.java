// Stand-in for Minecraft's Entity: position, rotation, motion and box in a level; moves with gravity and collides with full blocks.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    public int tickCount;
    public int invulnerableTime;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean noPhysics;
    /** Set when the motion was changed by force and must reach the client at once; kept for the mod's writes. */
    public boolean hurtMarked;
    private boolean invisible;
    public float fallDistance;
    private boolean onGround;
    private boolean noGravity;
    private int remainingFireTicks;
    private Component customName;
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public SynchedEntityData getEntityData() { return entityData; }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return level.damageSources(); }

    // ---- position, rotation, box ----

    public Vec3 position() { return position; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public BlockPos blockPosition() { return BlockPos.containing(position); }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    protected AABB makeBoundingBox() {
        double hw = getBbWidth() / 2.0;
        return new AABB(position.x - hw, position.y, position.z - hw, position.x + hw, position.y + getBbHeight(), position.z + hw);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        setYRot(yRot);
        setXRot(xRot);
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, getYRot(), getXRot()); }

    /** The server's position and rotation reaching the client: taken at once (a living entity interpolates over the steps). */
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public AABB getBoundingBox() { return bb; }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public float getEyeHeight() { return getBbHeight() * 0.85F; }

    public double getEyeY() { return position.y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }

    /**
     * The partial tick is ignored and the current eye position is returned, unlike Minecraft,
     * which interpolates from the previous tick's position.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, position.x), Mth.lerp(partialTick, yo, position.y), Mth.lerp(partialTick, zo, position.z));
    }

    public Vec3 getLookAngle() { return Vec3.directionFromRotation(getXRot(), getYRot()); }

    /**
     * The look vector comes from the current rotation, with the partial tick ignored, unlike
     * Minecraft, which interpolates between the old and new rotation.
     */
    public Vec3 getViewVector(float partialTick) { return getLookAngle(); }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(x, y, z)); }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }

    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }

    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // ---- movement ----

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    protected double getDefaultGravity() { return 0.0; }

    public final double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) setDeltaMovement(deltaMovement.add(0.0, -g, 0.0));
    }

    public float maxUpStep() { return 0.0F; }

    /** Moves by the offset, stopped by blocks with a collision shape (each a full cube), Y first, then X, then Z. */
    public void move(MoverType type, Vec3 offset) {
        if (noPhysics) {
            setPos(position.add(offset));
            return;
        }
        // Y is always resolved first, then X, then Z, unlike Minecraft, which resolves Y first and
        // then takes whichever horizontal axis has the larger movement before the other.
        AABB box = bb;
        double dy = collide(box, 1, offset.y);
        box = box.move(0, dy, 0);
        double dx = collide(box, 0, offset.x);
        box = box.move(dx, 0, 0);
        double dz = collide(box, 2, offset.z);
        box = box.move(0, 0, dz);
        boolean blockedX = dx != offset.x, blockedZ = dz != offset.z;
        boolean landed = offset.y < 0 && dy != offset.y;
        // A step happens only when maxUpStep is at least 1, and then by exactly one block, unlike
        // Minecraft, which steps up any height up to maxUpStep.
        if ((blockedX || blockedZ) && (onGround || landed) && maxUpStep() >= 1.0F) {
            // Step up one block where the way on is clear, then settle back down.
            AABB raised = bb.move(0, dy + 1.0, 0);
            if (level.noCollision(raised)) {
                double sx = collide(raised, 0, offset.x);
                double sz = collide(raised.move(sx, 0, 0), 2, offset.z);
                if (Math.abs(sx) + Math.abs(sz) > Math.abs(dx) + Math.abs(dz)) {
                    double down = collide(raised.move(sx, 0, sz), 1, -1.0);
                    dx = sx;
                    dz = sz;
                    dy += 1.0 + down;
                    blockedX = sx != offset.x;
                    blockedZ = sz != offset.z;
                }
            }
        }
        setPos(position.x + dx, position.y + dy, position.z + dz);
        this.horizontalCollision = blockedX || blockedZ;
        this.verticalCollision = dy != offset.y;
        boolean wasOnGround = onGround;
        this.onGround = landed;
        if (onGround) {
            if (fallDistance > 0 && !wasOnGround) {
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            }
            fallDistance = 0;
        } else if (dy < 0) {
            fallDistance -= (float) dy;
        }
        if (blockedX) setDeltaMovement(0, deltaMovement.y, deltaMovement.z);
        if (blockedZ) setDeltaMovement(deltaMovement.x, deltaMovement.y, 0);
        if (verticalCollision) setDeltaMovement(deltaMovement.x, 0, deltaMovement.z);
        if (onGround && dy < 0) {
            BlockPos below = BlockPos.containing(position.x, position.y - 0.2, position.z);
            // A step sound plays on every eighth tick while the entity walks on ground, unlike
            // Minecraft, which spaces steps by the distance walked.
            if (tickCount % 8 == 0 && (dx != 0 || dz != 0)) playStepSound(below, level.getBlockState(below));
        }
    }

    /** How far the box may move along one axis before it meets a block. */
    private double collide(AABB box, int axis, double wanted) {
        if (wanted == 0.0) return 0.0;
        AABB sweep = switch (axis) {
            case 0 -> box.expandTowards(wanted, 0, 0);
            case 1 -> box.expandTowards(0, wanted, 0);
            default -> box.expandTowards(0, 0, wanted);
        };
        double allowed = wanted;
        for (int x = Mth.floor(sweep.minX); x < Math.ceil(sweep.maxX); x++) {
            for (int y = Mth.floor(sweep.minY); y < Math.ceil(sweep.maxY); y++) {
                for (int z = Mth.floor(sweep.minZ); z < Math.ceil(sweep.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) continue;
                    allowed = clip(box, axis, allowed, x, y, z);
                }
            }
        }
        return allowed;
    }

    private static double clip(AABB box, int axis, double allowed, int x, int y, int z) {
        boolean overlapX = box.maxX > x && box.minX < x + 1;
        boolean overlapY = box.maxY > y && box.minY < y + 1;
        boolean overlapZ = box.maxZ > z && box.minZ < z + 1;
        double min = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
        double max = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
        int lo = axis == 0 ? x : axis == 1 ? y : z;
        boolean overlapOthers = axis == 0 ? overlapY && overlapZ : axis == 1 ? overlapX && overlapZ : overlapX && overlapY;
        if (!overlapOthers) return allowed;
        if (allowed > 0 && max <= lo + 1.0E-7) return Math.min(allowed, lo - max);
        if (allowed < 0 && min >= lo + 1 - 1.0E-7) return Math.max(allowed, lo + 1 - min);
        return allowed;
    }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }

    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    /**
     * Only the fluid in the block at the entity's feet is checked, unlike Minecraft, which records
     * each tick whether any part of the box touches water.
     */
    public boolean isInWater() { return level.getBlockState(blockPosition()).getFluidState().is(net.minecraft.tags.FluidTags.WATER); }

    public boolean isInLava() { return level.getBlockState(blockPosition()).getFluidState().is(net.minecraft.tags.FluidTags.LAVA); }

    // ---- ticking ----

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        xo = position.x;
        yo = position.y;
        zo = position.z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        // Fire burns down one tick at a time even for a fire-immune entity and never goes out in
        // water, unlike Minecraft, which takes four ticks at a time off a fire-immune entity and
        // puts the fire out in water.
        if (remainingFireTicks > 0) {
            if (!fireImmune() && remainingFireTicks % 20 == 0 && !level.isClientSide()) hurt(damageSources().onFire(), 1.0F);
            remainingFireTicks--;
        }
        if (invulnerableTime > 0) invulnerableTime--;
    }

    public boolean fireImmune() { return type.fireImmune(); }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }

    // ---- damage and removal ----

    public boolean hurt(DamageSource source, float amount) { return false; }

    public boolean isAlive() { return !isRemoved(); }

    public boolean isPickable() { return false; }

    public boolean isPushable() { return false; }

    public boolean canBeCollidedWith() { return false; }

    public boolean isAttackable() { return true; }

    public boolean isSpectator() { return false; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public boolean isAlliedTo(Entity other) { return false; }

    public boolean isRemoved() { return removalReason != null; }

    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }

    // ---- players, names, sounds ----

    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    /**
     * The range is a fixed 128-block radius whatever the entity's size, unlike Minecraft, which
     * scales it by the size of the box and the view scale.
     */
    public boolean shouldRenderAtSqrDistance(double distance) { return distance < 64 * 64 * 4; }

    public Component getName() {
        if (customName != null) return customName;
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return Component.translatable(id == null ? "entity.unknown" : "entity." + id.getNamespace() + "." + id.getPath());
    }

    public Component getDisplayName() { return getName(); }

    public void setCustomName(Component name) { this.customName = name; }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // No silent flag is checked, unlike Minecraft, which plays nothing for a silent entity.
        level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    // ---- saving ----

    /** Position, motion, rotation, UUID and the entity's own data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Pos and Motion are saved as lists of compounds, each holding its number under v, and
        // rotation as separate YRot and XRot floats, unlike Minecraft, which saves plain double
        // lists and a Rotation float list.
        tag.put("Pos", doubles(position.x, position.y, position.z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        tag.putUUID("UUID", uuid);
        tag.putBoolean("NoGravity", noGravity);
        tag.putInt("Fire", remainingFireTicks);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", net.minecraft.nbt.Tag.TAG_COMPOUND);
        ListTag motion = tag.getList("Motion", net.minecraft.nbt.Tag.TAG_COMPOUND);
        moveTo(pos.getCompound(0).getDouble("v"), pos.getCompound(1).getDouble("v"), pos.getCompound(2).getDouble("v"),
                tag.getFloat("YRot"), tag.getFloat("XRot"));
        setDeltaMovement(motion.getCompound(0).getDouble("v"), motion.getCompound(1).getDouble("v"), motion.getCompound(2).getDouble("v"));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        noGravity = tag.getBoolean("NoGravity");
        remainingFireTicks = tag.getInt("Fire");
        readAdditionalSaveData(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) {
            CompoundTag d = new CompoundTag();
            d.putDouble("v", v);
            list.add(d);
        }
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", getX())
                + ", y=" + String.format("%.2f", getY()) + ", z=" + String.format("%.2f", getZ()) + "]";
    }
}
