/*
 * Defines the Minotaur boss: its base attributes, its goal priorities, two client-synced flags and
 * their save and cleanup rules. The ELECTRIFIED and FRENZIED flags are synced to clients, where
 * they drive the sparks and smoke drawn in clientEffects; the stagger state adds crit particles
 * there too. On the server, each tick clears the electrified flag once the Minotaur has nearly
 * stopped moving and is not staggered. Only the frenzied flag is written to save data, and the
 * owned pylons are expired when the Minotaur despawns.
 */
package com.midadex.guardians.boss.minotaur;

import com.midadex.guardians.boss.GuardianBossEntity;
import com.midadex.guardians.boss.common.BossSweepGoal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Minotaur: a charging bruiser that deploys its own pylons. Its charge can overload a pylon
 * it drives into, or become electrified by running through a pylon's live arc.
 */
public class MinotaurEntity extends GuardianBossEntity {

    /**
     * Animation ids passed to playOnce and holdLoop; the charge goal plays CHARGE_WINDUP,
     * CHARGE_RUN and CHARGE_STAGGER.
     */
    public static final String IDLE_CALM = "minotaur.idle_calm";
    public static final String IDLE_HOSTILE = "minotaur.idle";
    public static final String WALK = "minotaur.walking.hostile";
    public static final String CHARGE_WINDUP = "minotaur.charge_windup";
    public static final String CHARGE_RUN = "minotaur.charge_run";
    public static final String CHARGE_STAGGER = "minotaur.charge_stagger";
    public static final String PYLON_PLANT = "minotaur.pylon_plant";
    public static final String SLAM_FORWARD = "minotaur.slam_forward";
    public static final String SLAM_RADIAL = "minotaur.slam";
    public static final String SWING = "minotaur.swing_1";
    // Swing tiers: BASIC (swing_1) -> swing_backhand, a slower hit that hits harder ->
    // swing_advance, a lunging chop that hits harder still and closes the gap.
    public static final String SWING_BACKHAND = "minotaur.swing_backhand";
    public static final String SWING_ADVANCE = "minotaur.swing_advance";
    public static final String FRENZY_WINDUP = "minotaur.frenzy_pass_windup";

    /** Melee engage range. */
    public static final double MELEE_RANGE = 5.5;

    // Synced state flags for the electrified charge and the frenzy.
    private static final EntityDataAccessor<Boolean> ELECTRIFIED = SynchedEntityData.defineId(MinotaurEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Both accessors must be registered in defineSynchedData before isElectrified or isFrenzied
     * can read them.
     */
    private static final EntityDataAccessor<Boolean> FRENZIED = SynchedEntityData.defineId(MinotaurEntity.class, EntityDataSerializers.BOOLEAN);

    public MinotaurEntity(EntityType<? extends MinotaurEntity> type, Level world) {
        super(type, world);
        this.xpReward = 120;
    }

    /**
     * ATTACK_DAMAGE also scales the charge impact: 1.4 × 10 = 14 damage, or 14 × 1.6 = 22.4 when
     * electrified.
     */
    public static AttributeSupplier.Builder createMinotaurAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 28.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.ATTACK_KNOCKBACK, 1.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
        // STEP_HEIGHT 1.0 lets the Minotaur walk up solid single blocks instead of jumping.
    }

    @Override
    protected BossEvent.BossBarColor bossBarColor() {
        return BossEvent.BossBarColor.YELLOW;
    }

    @Override
    protected void registerGoals() {
        // A lower number means a higher priority, and a higher-priority goal can take over from a
        // running one that uses the same control flags, so the frenzy, pylon deploy and charge
        // goals outrank the swings and the pursuit.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Frenzy Pass sits above the other attacks.
        this.goalSelector.addGoal(1, new MinotaurFrenzyGoal(this));
        this.goalSelector.addGoal(2, new PylonDeployGoal(this));
        this.goalSelector.addGoal(3, new MinotaurChargeGoal(this));
        this.goalSelector.addGoal(4, MinotaurSlamGoal.frontalCone(this));
        this.goalSelector.addGoal(5, MinotaurSlamGoal.radial(this));
        // Melee swings, ordered strongest-first so the deepest in-range tier fires. Each sweeps a
        // multi-target arc.
        this.goalSelector.addGoal(6, BossSweepGoal.of(this, "swing_advance", SWING_ADVANCE,
                120, 7, 15, 6.5, 40.0F, 1.05F, 0.45));   // LUNGE: hardest, closes the gap
        // The swing goals are tried strongest-first; the one registered above this line has the
        // longest reach, 6.5 against 5.5 here and 5.0 below.
        this.goalSelector.addGoal(7, BossSweepGoal.of(this, "swing_backhand", SWING_BACKHAND,
                90, 9, 15, 5.5, 50.0F, 0.95F, 0.0));  // backhand: slower, hits harder
        this.goalSelector.addGoal(8, BossSweepGoal.of(this, "swing_basic", SWING,
                30, 8, 15, 5.0, 65.0F, 0.85F, 0.0));   // BASIC
        // Gap-closer: sits just below the swings so a target inside reach is struck, not chased.
        this.goalSelector.addGoal(9, new MinotaurPursueGoal(this));
        // The look goals come last and only act when no attack goal holds the LOOK flag.
        this.goalSelector.addGoal(10, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(11, new RandomLookAroundGoal(this));

        // Retaliation against whoever hurt the Minotaur wins over picking the nearest player; the
        // true argument makes that player search require line of sight.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Both flags start false, so a freshly spawned Minotaur is neither electrified nor
        // frenzied.
        builder.define(ELECTRIFIED, false);
        builder.define(FRENZIED, false);
    }

    public boolean isElectrified() {
        return this.entityData.get(ELECTRIFIED);
    }

    /**
     * Only the server writes this flag. The charge goal clears it at start and on a crash stagger
     * and sets it when the run crosses a live arc; the synced value then reaches clients for the
     * sparks.
     */
    public void setElectrified(boolean value) {
        this.entityData.set(ELECTRIFIED, value);
    }

    public boolean isFrenzied() {
        return this.entityData.get(FRENZIED);
    }

    public void setFrenzied(boolean value) {
        this.entityData.set(FRENZIED, value);
    }

    @Override
    @Nullable
    protected String locomotionAnimation() {
        // No locomotion clip is returned while staggered, so the stagger animation is not
        // overridden.
        if (isStaggered()) return null;
        // The threshold is on squared horizontal speed, so 0.001 is about 0.032 blocks per tick;
        // slower drift counts as standing still.
        boolean moving = this.getDeltaMovement().horizontalDistanceSqr() > 0.001;
        if (moving) return WALK;
        return getTarget() != null ? IDLE_HOSTILE : IDLE_CALM;
    }

    @Override
    public void tick() {
        super.tick();
        // Clients only draw particles and return here, so the electrified check below runs on the
        // server alone.
        if (level().isClientSide()) {
            clientEffects();
            return;
        }
        // An electrified charge ends when he stops moving — no voltage through a statue.
        if (isElectrified() && !isStaggered()
                && this.getDeltaMovement().horizontalDistanceSqr() < 1.0E-3) {
            // Uses the same 1.0E-3 squared-speed threshold as locomotionAnimation. After a charge
            // ends, its goal damps horizontal momentum, so the flag drops soon after the Minotaur
            // comes to rest.
            setElectrified(false);
        }
    }

    private void clientEffects() {
        // nextInt(2) == 0 spawns sparks on about half of the ticks; the smoke below uses one in
        // four and the crits one in six. The horizontal offsets spread them across the
        // bounding-box width.
        if (isElectrified() && this.random.nextInt(2) == 0) {
            this.level().addParticle(ParticleTypes.ELECTRIC_SPARK,
                    this.getX() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    this.getY() + this.random.nextDouble() * this.getBbHeight(),
                    this.getZ() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    (this.random.nextDouble() - 0.5) * 0.1, 0.05, (this.random.nextDouble() - 0.5) * 0.1);
        }
        if (isFrenzied() && this.random.nextInt(4) == 0) {
            this.level().addParticle(ParticleTypes.SMOKE,
                    this.getX() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    this.getY() + this.getBbHeight() * 0.85,
                    this.getZ() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    0, 0.02, 0);
        }
        // The crits sit at 0.9 of the body height, above the frenzy smoke at 0.85.
        if (isStaggered() && this.random.nextInt(6) == 0) {
            this.level().addParticle(ParticleTypes.CRIT,
                    this.getX() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    this.getY() + this.getBbHeight() * 0.9,
                    this.getZ() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    0, 0.05, 0);
        }
    }

    /** Despawn the Minotaur's pylons with him. */
    @Override
    protected void despawnOwnedEntities(ServerLevel world) {
        // Every pylon owned by this Minotaur is expired quietly, so none outlive it.
        for (MinotaurPylonEntity pylon : PylonPlacement.ownedPylons(world, this)) {
            pylon.expireQuietly();
        }
    }

    // ── Sounds ───────────────────────────────────────────────────────────────
    // Ambient/hurt/death/footfall all borrow the Ravager cues.

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.RAVAGER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.RAVAGER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.RAVAGER_DEATH; }
    @Override protected void playStepSound(BlockPos pos, BlockState state) {
        this.playSound(SoundEvents.RAVAGER_STEP, 0.6F, 0.8F);
    }

    /** The Minotaur does not get shoved by other entities. */
    @Override public boolean isPushable() { return false; }

    // ── Persistence ──────────────────────────────────────────────────────────

    @Override
    public void addAdditionalSaveData(CompoundTag nbt) {
        super.addAdditionalSaveData(nbt);
        // ELECTRIFIED is not saved, so a reloaded Minotaur always starts uncharged.
        nbt.putBoolean("Frenzied", isFrenzied());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag nbt) {
        super.readAdditionalSaveData(nbt);
        // A tag without the key reads as false, which leaves the Minotaur unfrenzied.
        setFrenzied(nbt.getBoolean("Frenzied"));
    }
}
