package com.midadex.guardians.boss.phoenix;

import com.midadex.guardians.boss.GuardianBossEntity;
import com.midadex.guardians.boss.common.BossDashGoal;
import com.midadex.guardians.boss.common.BossSweepGoal;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;

import org.jetbrains.annotations.Nullable;

/**
 * The Phoenix Guardian: a flying boss that hovers above the floor and fights
 * alongside its {@link PhoenixBirdEntity flock} with a dash and several
 * sweeping melee attacks.
 *
 * <p><b>Locomotion.</b> Flying mob, {@code setNoGravity(true)}: a floor probe
 * under its bounding box sets the hover height, an elapsed-tick sine lays the
 * idle bob on top, and a rate-limited altitude target is followed by a
 * clamped spring on the vertical delta.
 *
 * <p><b>Combat.</b> All sweeps track the target at {@link #TURN_RATE} and are
 * planted with {@link #PLANTED_DAMPING}.
 */
public class PhoenixEntity extends GuardianBossEntity {

    public static final String IDLE = "animation.phoenix.idle";
    public static final String MOVING = "animation.phoenix.moving";
    public static final String DASH = "animation.phoenix.dash";
    public static final String CHARGE = "animation.phoenix.charge";
    public static final String MELEE_1 = "animation.phoenix.melee_1";
    public static final String MELEE_2 = "animation.phoenix.melee_2";
    public static final String MELEE_3 = "animation.phoenix.melee_3";
    public static final String MELEE_4 = "animation.phoenix.melee_4";

    /** Melee reach in blocks. */
    public static final double MELEE_RANGE = 4.2;

    /** Clearance above the highest surface under the body. */
    public static final double HOVER_HEIGHT = 1.7;
    private static final double BOB_AMPLITUDE = 0.22;
    private static final double BOB_PERIOD = 62;
    private static final double HOVER_STIFFNESS = 0.14;
    private static final double HOVER_MAX_SPEED = 0.34;
    /** Body yaw rate in degrees per tick while tracking a target. */
    public static final float TURN_RATE = 12.0F;
    /** Horizontal damping passed to the planted sweeps. */
    private static final double PLANTED_DAMPING = 0.68;

    /** Deepest hover-floor scan (blocks below the body). */
    private static final int GROUND_SCAN_DEPTH = 24;
    /** Maximum change of the altitude target in blocks per tick. */
    private static final double TARGET_GLIDE_RATE = 0.08;
    /** Altitude dead-band in blocks: inside it vertical speed only drains. */
    private static final double HOVER_DEADBAND = 0.05;

    /** Held altitude target in world Y; NaN until the first tick over a surface. */
    private double hoverTarget = Double.NaN;

    public PhoenixEntity(EntityType<? extends PhoenixEntity> type, Level world) {
        super(type, world);
        this.xpReward = 120;
        this.setNoGravity(true);
        this.moveControl = new FlyingMoveControl(this, 20, true);
        this.setPathfindingMalus(PathType.LAVA, 0.0F);
        this.setPathfindingMalus(PathType.DAMAGE_FIRE, 0.0F);
        this.setPathfindingMalus(PathType.WATER, 0.0F);
        this.setPathfindingMalus(PathType.OPEN, 0.0F);
    }

    public static AttributeSupplier.Builder createPhoenixAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.ATTACK_DAMAGE, 8.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.FLYING_SPEED, 0.42)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.ARMOR, 4.0);
    }

    @Override
    protected BodyRotationControl createBodyControl() {
        return new BodyRotationControl(this) {
            @Override
            public void clientTick() { /* body yaw is set directly in tick() */ }
        };
    }

    @Override
    protected PathNavigation createNavigation(Level world) {
        FlyingPathNavigation navigation = new FlyingPathNavigation(this, world);
        navigation.setCanOpenDoors(false);
        navigation.setCanPassDoors(true);
        navigation.setCanFloat(false);
        return navigation;
    }

    @Override
    protected BossEvent.BossBarColor bossBarColor() {
        return BossEvent.BossBarColor.RED;
    }

    protected void registerGoals() {
        this.goalSelector.addGoal(0, new PhoenixDeployGoal(this));
        // Dash charge trailing flame particles.
        this.goalSelector.addGoal(1, new BossDashGoal(this, "furnace_rush", DASH,
                260, 22, 22, 16, 1.10,
                6.0, 22.0, 3.6, 60.0F, 1.6F, 0.0, ParticleTypes.FLAME));
        // Overhead strike: narrow arc.
        this.goalSelector.addGoal(2, BossSweepGoal.of(this, "overhead", MELEE_3,
                140, 9, 10, 5.0, 35.0F, 1.25F, 0.0).tracking(TURN_RATE).planted(PLANTED_DAMPING));
        // Wide sweep.
        this.goalSelector.addGoal(3, BossSweepGoal.of(this, "wide_sweep", MELEE_2,
                110, 8, 10, 4.8, 85.0F, 0.8F, 0.0).tracking(TURN_RATE).planted(PLANTED_DAMPING));
        // Advancing cleave.
        this.goalSelector.addGoal(4, BossSweepGoal.of(this, "advancing_cleave", MELEE_4,
                160, 6, 10, 5.2, 45.0F, 1.0F, 0.4).tracking(TURN_RATE).planted(PLANTED_DAMPING));
        // Quick slash.
        this.goalSelector.addGoal(5, BossSweepGoal.of(this, "quick_slash", MELEE_1,
                40, 6, 10, 4.4, 55.0F, 0.7F, 0.0).tracking(TURN_RATE).planted(PLANTED_DAMPING));
        // Below the attacks: drifting when no attack runs.
        this.goalSelector.addGoal(6, new PhoenixDriftGoal(this));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Every living bird of this parent within 48 blocks of its bounding box. */
    public List<PhoenixBirdEntity> flock(ServerLevel world) {
        return world.getEntitiesOfClass(PhoenixBirdEntity.class,
                this.getBoundingBox().inflate(48.0),
                bird -> !bird.isRemoved() && bird.isOwnedBy(this));
    }

    /** Deactivates the whole flock together with the parent. */
    @Override
    protected void despawnOwnedEntities(ServerLevel world) {
        for (PhoenixBirdEntity bird : flock(world)) {
            bird.deactivate(world);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            // The renderer mirrors the authoritative server yaw.
            this.yBodyRot = this.getYRot();
            this.yHeadRot = this.getYRot();
            return;
        }
        // The hover servo runs every server tick, during attacks too.
        this.tickHover();
        LivingEntity target = this.getTarget();
        if (target != null && target.isAlive() && !this.isStaggered() && !this.isYawLocked()) {
            this.trackTarget(target, TURN_RATE);
        }
    }

    /**
     * Holds a band above the floor. The floor height is the highest surface
     * under the centre or any of the bounding-box corners; a sine lays the idle
     * bob on top of the clearance, the target moves at most
     * {@link #TARGET_GLIDE_RATE} per tick, tiny errors only drain vertical
     * speed, and larger ones run a clamped spring.
     */
    private void tickHover() {
        double surface = this.surfaceBelow();
        if (Double.isNaN(surface)) {
            // No surface within the scan: bleed vertical speed.
            this.setDeltaMovement(this.getDeltaMovement().multiply(1.0, 0.6, 1.0));
            return;
        }
        double bob = Math.sin(this.tickCount / BOB_PERIOD * Math.PI * 2) * BOB_AMPLITUDE;
        double wantedTarget = surface + HOVER_HEIGHT + bob;
        if (Double.isNaN(this.hoverTarget)) {
            this.hoverTarget = wantedTarget;
        } else {
            this.hoverTarget += Mth.clamp(wantedTarget - this.hoverTarget,
                    -TARGET_GLIDE_RATE, TARGET_GLIDE_RATE);
        }
        double error = this.hoverTarget - this.getY();
        if (Math.abs(error) < HOVER_DEADBAND) {
            // Inside the dead-band vertical speed only drains.
            this.setDeltaMovement(this.getDeltaMovement().x, this.getDeltaMovement().y * 0.5,
                    this.getDeltaMovement().z);
            return;
        }
        double rise = Mth.clamp(error * HOVER_STIFFNESS, -HOVER_MAX_SPEED, HOVER_MAX_SPEED);
        this.setDeltaMovement(this.getDeltaMovement().x, this.getDeltaMovement().y * 0.55 + rise,
                this.getDeltaMovement().z);
    }

    /**
     * Highest surface under the body (max over the centre and the four
     * bounding-box corners), or NaN if no column finds one within the scan
     * depth.
     */
    private double surfaceBelow() {
        double half = this.getBbWidth() * 0.5;
        double best = Double.NaN;
        for (int corner = 0; corner < 5; corner++) {
            double dx = corner == 0 ? 0 : (corner <= 2 ? half : -half);
            double dz = corner == 0 ? 0 : (corner % 2 == 1 ? half : -half);
            double found = this.columnSurface(this.getX() + dx, this.getZ() + dz);
            if (!Double.isNaN(found) && (Double.isNaN(best) || found > best)) {
                best = found;
            }
        }
        return best;
    }

    /** Top of the first fluid or collision block at or below the body at (x, z), within the scan depth. */
    private double columnSurface(double x, double z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int startY = Mth.floor(this.getY());
        for (int y = startY; y >= startY - GROUND_SCAN_DEPTH; y--) {
            cursor.set(Mth.floor(x), y, Mth.floor(z));
            BlockState state = this.level().getBlockState(cursor);
            // A liquid surface counts as floor.
            if (!state.getFluidState().isEmpty()) {
                return y + 1.0;
            }
            if (!state.getCollisionShape(this.level(), cursor).isEmpty()) {
                return y + 1.0;
            }
        }
        return Double.NaN;
    }

    @Override
    @Nullable
    protected String locomotionAnimation() {
        if (this.isStaggered()) {
            return null;
        }
        return this.getDeltaMovement().horizontalDistanceSqr() > 0.004 ? MOVING : IDLE;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    // -- Flying-mob contract ----------------------------------------------

    @Override
    public boolean fireImmune() {
        return true;
    }

    @Override
    public boolean isNoGravity() {
        return true;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.BLAZE_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.BLAZE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.BLAZE_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    @Override
    public boolean isPushable() {
        return false;
    }
}
