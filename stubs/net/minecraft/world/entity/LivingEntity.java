// Stand-in for Minecraft's LivingEntity: health, hurt with invulnerability ticks, death, effects, attributes, equipment and walking.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public float xxa;
    public float yya;
    public float zza;
    public int hurtTime;
    /** True while the arm swings through an attack. */
    public boolean swinging;
    public int deathTime;
    protected boolean dead;
    protected boolean jumping;
    protected float lastHurt;
    private float speed;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    /** On the client: where the server last put the entity, and the ticks left to get there. */
    private double lerpX, lerpY, lerpZ;
    private float lerpYRot, lerpXRot, lerpYHeadRot;
    private int lerpSteps, lerpHeadSteps;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type).createInstances();
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.STEP_HEIGHT);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        tag.putFloat("Health", getHealth());
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
    }

    // ---- attributes ----

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().name());
        return instance.getValue();
    }

    @Override
    public float maxUpStep() {
        return attributes.containsKey(Attributes.STEP_HEIGHT) ? (float) getAttributeValue(Attributes.STEP_HEIGHT) : 0.6F;
    }

    public int getArmorValue() {
        return attributes.containsKey(Attributes.ARMOR) ? Mth.floor(getAttributeValue(Attributes.ARMOR)) : 0;
    }

    // ---- health, hurt, death ----

    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }

    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0F, getMaxHealth())); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public boolean isPushable() { return isAlive() && !isSpectator(); }

    /** The game's rules: fire immunity, the invulnerability window after a hit, armor, knockback from the attacker, death. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isDeadOrDying() || isRemoved()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && fireImmune()) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtTime = 10;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) {
            setLastHurtByMob(living);
        }
        if (attacker != null && source.getDirectEntity() == attacker) {
            double dx = attacker.getX() - getX(), dz = attacker.getZ() - getZ();
            knockback(0.4, dx, dz);
        }
        if (isDeadOrDying()) {
            playSoundIfPresent(getDeathSound());
            die(source);
        } else {
            playSoundIfPresent(getHurtSound(source));
        }
        return true;
    }

    /**
     * Only armor reduces the damage here, with toughness taken as zero. Minecraft also applies
     * armor toughness, the Resistance effect, protection enchantments and absorption hearts.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = getArmorValue();
            float f = Mth.clamp(armor - amount / 2.0F, armor * 0.2F, 20.0F);
            amount *= 1.0F - f / 25.0F;
        }
        setHealth(getHealth() - amount);
    }

    /**
     * Here this only sets the dead flag. In Minecraft it also drops the entity's loot and reports
     * the death to the level.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide() && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - (attributes.containsKey(Attributes.KNOCKBACK_RESISTANCE) ? getAttributeValue(Attributes.KNOCKBACK_RESISTANCE) : 0.0);
        if (strength <= 0.0) return;
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
                motion.z / 2.0 - push.z);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // The 3-block safe fall is fixed here. Minecraft reads it from the entity's
        // safe-fall-distance attribute and lowers the damage with Jump Boost.
        int damage = Mth.ceil(fallDistance - 3.0F);
        return damage > 0 && hurt(source, damage * multiplier);
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    protected SoundEvent getHurtSound(DamageSource source) { return null; }

    protected SoundEvent getDeathSound() { return null; }

    private void playSoundIfPresent(SoundEvent sound) {
        if (sound != null) playSound(sound, 1.0F, 1.0F);
    }

    /**
     * This is always false in this stub, whereas Minecraft reports true while the entity raises a
     * shield or other blocking item.
     */
    public boolean isBlocking() { return false; }

    public boolean hasLineOfSight(Entity other) {
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        return from.distanceTo(to) <= 128.0
                && level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    /**
     * A new effect replaces the old one unless the old one has a higher amplifier. Minecraft
     * merges the two into the existing instance instead.
     */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    // ---- movement ----

    @Override
    protected double getDefaultGravity() { return 0.08; }

    public float getSpeed() { return speed; }

    public void setSpeed(float speed) { this.speed = speed; }

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    public void setYya(float yya) { this.yya = yya; }

    public void setZza(float zza) { this.zza = zza; }

    /** Walking speed from the attribute, changed by speed and slowness effects. */
    protected float movementSpeed() {
        double base = attributes.containsKey(Attributes.MOVEMENT_SPEED) ? getAttributeValue(Attributes.MOVEMENT_SPEED) : 0.1;
        MobEffectInstance fast = effects.get(MobEffects.MOVEMENT_SPEED);
        MobEffectInstance slow = effects.get(MobEffects.MOVEMENT_SLOWDOWN);
        if (fast != null) base *= 1.0 + 0.2 * (fast.getAmplifier() + 1);
        if (slow != null) base *= Math.max(0.0, 1.0 - 0.15 * (slow.getAmplifier() + 1));
        return (float) base;
    }

    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(e -> !e.tick());
        if (hurtTime > 0) hurtTime--;
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (isDeadOrDying()) {
            tickDeath();
            return;
        }
        aiStep();
        tickHeadTurn(getYRot(), yHeadRot);
    }

    /** Turns the body toward the given rotation; returns the head rotation it was given. */
    protected float tickHeadTurn(float bodyRotation, float headRotation) {
        yBodyRot = Mth.approachDegrees(yBodyRot, bodyRotation, 30.0F);
        return headRotation;
    }

    /** On the client the entity follows the server's updates, with no AI and no physics of its own. */
    public void aiStep() {
        if (level().isClientSide()) {
            if (lerpSteps > 0) {
                double d = 1.0 / lerpSteps--;
                setPos(Mth.lerp(d, getX(), lerpX), Mth.lerp(d, getY(), lerpY), Mth.lerp(d, getZ(), lerpZ));
                setYRot(Mth.rotLerp((float) d, getYRot(), lerpYRot));
                setXRot(Mth.lerp((float) d, getXRot(), lerpXRot));
            }
            if (lerpHeadSteps > 0) yHeadRot = Mth.rotLerp(1.0F / lerpHeadSteps--, yHeadRot, lerpYHeadRot);
            return;
        }
        serverAiStep();
        if (jumping && onGround()) {
            setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z);
            setOnGround(false);
        }
        jumping = false;
        travel(new Vec3(xxa, yya, zza));
    }

    protected void serverAiStep() {
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpYRot = yRot;
        lerpXRot = xRot;
        lerpSteps = steps;
    }

    public void lerpHeadTo(float yaw, int steps) {
        lerpYHeadRot = yaw;
        lerpHeadSteps = steps;
    }

    /** Accelerates along the body's heading (scaled by the speed set), moves, then falls and slows. */
    public void travel(Vec3 input) {
        // Ground friction is fixed at an ordinary block's 0.6 × 0.91 = 0.546. Minecraft reads the
        // block underfoot, so ice and slime differ there.
        float friction = onGround() ? 0.546F : 0.91F;
        float accel = onGround() ? getSpeed() * 0.21600002F / (0.546F * 0.546F * 0.546F) : 0.02F;
        if (isNoGravity()) accel = getSpeed() * 0.1F;
        moveRelative(accel, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        double y = isNoGravity() ? motion.y * 0.91 : (motion.y - getGravity()) * 0.98;
        setDeltaMovement(motion.x * friction, y, motion.z * friction);
    }

    public void moveRelative(float amount, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.normalize() : input).scale(amount);
        float sin = Mth.sin(getYRot() * Mth.DEG_TO_RAD), cos = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
        setDeltaMovement(getDeltaMovement().add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }
}
