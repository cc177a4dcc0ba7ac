/*
 * A trial boss whose server combat is run by a ChampionBrain inside a goal. The brain also decides
 * dodges, parries, bracing and knockback reactions from hurt() and knockback(). The style is kept
 * as an ordinal in synced entity data and in NBT. Each server tick re-equips the style's weapon
 * and advances ChampionAbilities before the vanilla tick. On the client, animTick turns the
 * per-tick position change into a debounced locomotion state and sends it through
 * ChampionAnimations.
 */
package com.midadex.guardians.boss.champion;

import com.midadex.guardians.boss.GuardianBossEntity;
import com.midadex.guardians.boss.champion.brain.ChampionBrain;
import com.midadex.guardians.boss.champion.brain.MobBrainGoal;
import com.midadex.guardians.boss.champion.combat.AttackRegistry;
import com.midadex.guardians.boss.champion.combat.MovementOwner;

import dev.eann.atlasvfx.cue.FxCueArgs;
import dev.eann.atlasvfx.cue.FxCues;
import dev.eann.atlasvfx.cue.FxEmitter;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A trial champion whose combat is resolved by a {@link ChampionBrain}.
 */
public class ChampionEntity extends GuardianBossEntity {

    /**
     * The style travels to clients as an enum ordinal and is turned back with
     * ChampionStyle.byOrdinal on every read.
     */
    private static final EntityDataAccessor<Integer> STYLE =
            SynchedEntityData.defineId(ChampionEntity.class, EntityDataSerializers.INT);

    /** The combat brain resolving attacks. */
    public ChampionBrain brain;
    /** While set, incoming hits are not parried. */
    public boolean performing;

    /** Animation dispatch helpers; the brain decides what to run. */
    public final ChampionAnimations dispatcher = new ChampionAnimations(this);
    /** Timed specials — Divine Fall / Ground Pound / knife throw. */
    public final ChampionAbilities abilities = new ChampionAbilities(this);

    /**
     * The main-hand drop chance is 0 because the weapon is a style marker: tick() restores it
     * whenever it differs from the style's weapon.
     */
    public ChampionEntity(EntityType<? extends ChampionEntity> type, Level world) {
        super(type, world);
        this.xpReward = 150;
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
    }

    /**
     * ATTACK_DAMAGE 9.0 is the base that ChampionAbilities multiplies for its area strikes.
     */
    public static AttributeSupplier.Builder createChampionAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 220.0)
                .add(Attributes.ATTACK_DAMAGE, 9.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Until a style is set or loaded, a new champion is a TEMPLAR.
        builder.define(STYLE, ChampionStyle.TEMPLAR.ordinal());
    }

    @Override
    protected void registerGoals() {
        // The vanilla Mob constructor calls registerGoals only on a server level, so brain stays
        // null on clients. That is why the null checks elsewhere exist. brain must not get a field
        // initializer, or it would be reset after the superclass constructor has assigned it here.
        brain = new ChampionBrain(this);
        // The brain goal runs at priority 2, ahead of the look goals at 5 and 6.
        goalSelector.addGoal(2, new MobBrainGoal(this, brain));
        goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 16.0F));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));
        // Vanilla target acquisition runs alongside the brain.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected BossEvent.BossBarColor bossBarColor() {
        return BossEvent.BossBarColor.RED;
    }

    /** Locomotion clips are dispatched by this class's own client tick, so none is named here. */
    @Override
    protected @Nullable String locomotionAnimation() {
        return null;
    }

    public ChampionStyle getStyle() {
        return ChampionStyle.byOrdinal(entityData.get(STYLE));
    }

    /**
     * This must run on the server to take effect: it writes the synced style, swaps the weapon,
     * interrupts any running attack clip and plays the new family's stance once on the dash
     * controller. The pulse effect uses the cue set that cueStyle maps to the new style.
     */
    public void onStyleChanged(ChampionStyle style) {
        entityData.set(STYLE, style.ordinal());
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(style.weapon()));
        // Style change: cancel whatever attack was mid-flight and play the new family's
        // stance once on the dash controller.
        dispatcher.cancel(ChampionAnimations.ATTACKS);
        dispatcher.play(ChampionAnimations.DASH, style.family() + ChampionAnimations.STANCE, false, 1.0F);
        this.playSound(SoundEvents.ARMOR_EQUIP_IRON.value(), 1.0F, 0.8F);
        this.playSound(SoundEvents.PIGLIN_BRUTE_ANGRY, 1.0F, 1.2F);

        // Sounds and data changes run on any side, but the effect cue is emitted only from a
        // server level.
        if (level() instanceof ServerLevel world) {
            Vec3 at = this.position().add(0.0, this.getBbHeight() * 0.5, 0.0);
            FxEmitter.emit(world, FxCues.PULSE,
                    FxCueArgs.at(ChampionAbilities.cueStyle(style), at, 2.2F, 1, world.random.nextLong()));
        }
    }

    /** Cooldown coefficient; fixed at the neutral 1.0. */
    public double getCooldownCoeff() {
        return 1.0;
    }

    /** Constructs a brain only for the side effect of registering the attack prototypes. */
    public void registerAttackPrototypes() {
        // The new brain is discarded at once; only its construction matters.
        new ChampionBrain(this);
    }

    /** Entities the champion's area strikes may touch: living, not another guardian boss,
     * players outside creative/spectator, and selected mobs. */
    public boolean canHarm(Entity candidate) {
        // The early exits come first, so everything below handles live, non-self living entities
        // only.
        if (candidate == this || !(candidate instanceof LivingEntity living) || !living.isAlive()) {
            return false;
        }
        // Fellow trial bosses are never harmed.
        if (candidate instanceof GuardianBossEntity) {
            return false;
        }
        if (candidate instanceof Player player) {
            return !player.isCreative() && !player.isSpectator();
        }
        // Other mobs are hit only if they are the current target, are targeting the
        // champion, or are tamed pets.
        if (candidate == getTarget()) {
            return true;
        }
        if (candidate instanceof Mob mob && mob.getTarget() == this) {
            return true;
        }
        // Any tamed animal with an owner qualifies, whether or not that owner is fighting the
        // champion.
        return candidate instanceof TamableAnimal pet && pet.getOwnerUUID() != null;
    }

    @Override
    public void tick() {
        // The client has no brain, so it loads the attack prototypes through the registry instead.
        // This runs every client tick.
        if (level().isClientSide()) {
            // The client needs the attack prototypes before it can resolve an attack.
            AttackRegistry.ensureClientPrototypes(this);
        } else {
            // Keep the style's weapon in the main hand, e.g. after loading a save.
            Item weapon = getStyle().weapon();
            if (!getMainHandItem().is(weapon)) {
                setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(weapon));
            }

            // Abilities tick before super.tick(), so a Divine Fall due this tick lands before the
            // vanilla entity update.
            abilities.tick();
        }
        super.tick();
        // animTick runs after super.tick(), so getX() - xo measures the movement made during this
        // tick. It returns at once on the server.
        animTick();
    }

    /**
     * Body/head coherence: on the server, while the brain's locomotion is not owned by
     * navigation, the body snaps to the current yaw and the vanilla head turn is skipped;
     * otherwise the vanilla behaviour runs.
     */
    @Override
    protected float tickHeadTurn(float bodyRotation, float headRotation) {
        // This holds only on the server with a brain and only while navigation does not own
        // movement. In that case the body yaw is pinned to the entity yaw and the head rotation
        // passes through unchanged.
        if (!level().isClientSide() && brain != null
                && brain.locomotion.owner() != MovementOwner.NAVIGATION) {
            yBodyRot = getYRot();
            return headRotation;
        }
        return super.tickHeadTurn(bodyRotation, headRotation);
    }

    /** While bracing, knockback is cut to a tenth. */
    @Override
    public void knockback(double strength, double x, double z) {
        // Bracing scales the strength to a tenth, so 0.4 becomes 0.04.
        if (brain != null && brain.isBracing()) {
            strength *= 0.1;
        }
        super.knockback(strength, x, z);
        // Let the brain react to any real knockback.
        if (strength > 0 && brain != null) {
            brain.onKnockback();
        }
    }

    /** Dodge, parry and brace damage reduction happen here. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // This runs only server-side, with a brain, while alive. Otherwise the vanilla path at the
        // end applies.
        if (!level().isClientSide() && brain != null && !isDeadOrDying()) {
            // Dodge: only hits above 4 damage while a target is set; a dodge cancels the hit.
            if (amount > 4.0F && getTarget() != null && brain.tryDodge()) {
                this.playSound(SoundEvents.PIGLIN_BRUTE_AMBIENT, 1.0F, 1.4F);
                return false;
            }
            // Parry: a close direct hit is answered with a riposte and the blow is halved.
            if (!this.performing
                    && source.getEntity() instanceof LivingEntity attacker
                    && source.isDirect()
                    && attacker.distanceTo(this) < 5.5F
                    && brain.tryParry()) {
                // The riposte lands before the incoming damage is applied.
                this.doHurtTarget(attacker);
                amount *= 0.5F;
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.ANVIL_PLACE, this.getSoundSource(), 1.0F, 1.0F);
            }
            // Bracing stacks with a parry: a 10-damage blow parried while bracing becomes 5 and
            // then 2.5.
            if (brain.isBracing()) {
                amount *= 0.5F;
            }
            boolean result = super.hurt(source, amount);
            if (result) {
                // The brain gets the reduced amount, and only when vanilla hurt() accepted the
                // hit.
                brain.onDamageTaken(source, amount);
            }
            return result;
        }
        return super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        // Queued Divine Falls are dropped so none lands after death.
        abilities.clear();
        super.die(source);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag nbt) {
        super.addAdditionalSaveData(nbt);
        nbt.putInt("ChampionStyle", getStyle().ordinal());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag nbt) {
        super.readAdditionalSaveData(nbt);
        // The saved ordinal passes through byOrdinal before it is stored, so the synced value is
        // always one that byOrdinal produced.
        entityData.set(STYLE, ChampionStyle.byOrdinal(nbt.getInt("ChampionStyle")).ordinal());
    }

    /**
     * Client-only locomotion state, derived from the position change per tick: out of combat
     * idle/walk/run, in combat the stance or a directional clip relative to the body facing.
     */
    private enum AnimState { IDLE, WALK, RUN, STANCE, ADVANCE, LATERAL_LEFT, LATERAL_RIGHT, BACKSTEP }

    /**
     * The smoothed speed is kept between client ticks. It starts at the run threshold, and the
     * first still tick brings it down to 0.16.
     */
    private float smoothedSpeed = 0.20F;
    private boolean wasRunning;
    private @Nullable AnimState prevState;
    /**
     * The value -1 makes the first speed comparison exceed any threshold.
     */
    private float prevAnimSpeed = -1.0F;
    /**
     * These two fields track a pending directional change and how many consecutive ticks it has
     * appeared.
     */
    private @Nullable AnimState candidateState;
    private int candidateTicks;
    private @Nullable ChampionStyle prevFamily;

    /** Smoothed horizontal speed (blocks per tick) above which the champion counts as moving. */
    private static final float MOVE_EPSILON = 0.012F;
    /** Combat speed at which the combat clips play at speed 1.0. */
    private static final float NOMINAL_COMBAT_SPEED = 0.16F;
    /** Consecutive ticks a directional change must persist before it dispatches. */
    private static final int DIRECTION_DEBOUNCE = 2;

    private void animTick() {
        if (!level().isClientSide()) {
            return;
        }
        double dx = getX() - xo;
        double dz = getZ() - zo;
        float horizontalSpeed = (float) Math.sqrt(dx * dx + dz * dz);
        // Smoothing is asymmetric: speed rises fast and decays slowly. From 0.10 at a raw speed of
        // 0.30 it reaches 0.10 + 0.6 × 0.20 = 0.22. At a raw 0 it falls only to 0.08.
        float alpha = horizontalSpeed > smoothedSpeed ? 0.6F : 0.2F;
        smoothedSpeed = Mth.lerp(alpha, smoothedSpeed, horizontalSpeed);

        boolean isMoving = smoothedSpeed > MOVE_EPSILON;
        // Walk<->run hysteresis so speed dips near one threshold don't flap the animation.
        boolean isRunning = wasRunning ? smoothedSpeed > 0.15F : smoothedSpeed >= 0.20F;
        wasRunning = isRunning;
        float animSpeed;
        AnimState newState;
        if (isAggressive()) {
            // Combat: clip speed follows the real movement, clamped; moving picks a
            // directional clip, standing still holds the stance.
            animSpeed = Mth.clamp(smoothedSpeed / NOMINAL_COMBAT_SPEED, 0.55F, 1.9F);
            newState = isMoving ? combatDirection(dx, dz, horizontalSpeed) : AnimState.STANCE;
        } else if (isMoving) {
            // Non-combat locomotion: shared walk/run clips, ground-speed matched.
            animSpeed = Mth.clamp(smoothedSpeed / 0.20F, 0.5F, 2.0F);
            newState = isRunning ? AnimState.RUN : AnimState.WALK;
        } else {
            newState = AnimState.IDLE;
            animSpeed = 1.0F;
        }
        // Debounce flips between directional clips; family changes and transitions
        // to or from non-directional states bypass the gate.
        ChampionStyle family = getStyle();
        boolean familyChanged = family != prevFamily;
        prevFamily = family;
        // A family change skips the debounce entirely, so the new family's clip is sent on the
        // same tick.
        if (newState != prevState && !familyChanged) {
            // The gate applies only when moving between two directional states, such as advance to
            // backstep.
            boolean directional = isDirectional(newState) && isDirectional(prevState);
            if (directional) {
                if (newState == candidateState) {
                    candidateTicks++;
                } else {
                    candidateState = newState;
                    candidateTicks = 1;
                }
                // With a debounce of 2, a new direction's first tick sets candidateTicks to 1.
                // That is below 2, so prevState is kept. If the direction repeats on the next
                // tick, the count reaches 2 and the change is sent.
                if (candidateTicks < DIRECTION_DEBOUNCE) {
                    newState = prevState;
                }
            } else {
                candidateState = newState;
                // Entering or leaving a non-directional state is sent at once. The candidate is
                // primed so a directional follow-up starts counting fresh.
                candidateTicks = DIRECTION_DEBOUNCE; // non-directional entries commit instantly
            }
        } else {
            candidateState = null; // the state held, so a pending change starts over
        }
        // Re-dispatch on state change, family change, or a large enough speed change
        // while in a directional state.
        boolean speedChanged = Math.abs(animSpeed - prevAnimSpeed)
                > 0.22F;
        if (familyChanged || newState != prevState
                || (speedChanged && isDirectional(newState))) {
            dispatchLocomotion(newState, animSpeed);
            prevState = newState;
            prevAnimSpeed = animSpeed;
        }
    }

    /**
     * Classifies the horizontal motion relative to the body facing: lateral when the sideways
     * component clearly dominates, backstep when moving backwards, otherwise advance.
     */
    private AnimState combatDirection(double dx, double dz, float speed) {
        // With pitch 0, directionFromRotation gives horizontal unit vectors at the body yaw and at
        // 90 degrees from it. The dot products split the motion into forward and sideways parts.
        Vec3 forward = Vec3.directionFromRotation(0.0F, yBodyRot);
        Vec3 right = Vec3.directionFromRotation(0.0F, yBodyRot + 90.0F);
        double along = dx * forward.x + dz * forward.z;
        double lateral = dx * right.x + dz * right.z;
        // Sideways motion wins only when it is more than 1.25 times the forward or backward part.
        // With along 0.05 and lateral 0.07, 0.07 > 0.0625 gives a lateral clip.
        if (Math.abs(lateral) > Math.abs(along) * 1.25) {
            return lateral > 0 ? AnimState.LATERAL_RIGHT : AnimState.LATERAL_LEFT;
        }
        // Backstep needs a backward part larger than 20% of the raw speed. At speed 0.1, along
        // -0.01 still counts as advance.
        if (along < -speed * 0.2) {
            return AnimState.BACKSTEP; // actually stepping away from where it faces
        }
        return AnimState.ADVANCE;
    }

    private static boolean isDirectional(@Nullable AnimState state) {
        return state == AnimState.ADVANCE || state == AnimState.LATERAL_LEFT
                || state == AnimState.LATERAL_RIGHT || state == AnimState.BACKSTEP;
    }

    private void dispatchLocomotion(AnimState state, float animSpeed) {
        switch (state) {
            case IDLE -> dispatcher.idle();
            case WALK -> dispatcher.walk(animSpeed);
            case RUN -> dispatcher.run(animSpeed);
            case STANCE -> dispatcher.stance();
            case ADVANCE -> dispatcher.advance(animSpeed);
            // Left passes 1 and right passes -1, matching the sign rule in
            // ChampionAnimations.lateral.
            case LATERAL_LEFT -> dispatcher.lateral(1, animSpeed);
            case LATERAL_RIGHT -> dispatcher.lateral(-1, animSpeed);
            case BACKSTEP -> dispatcher.backstep(animSpeed);
        }
    }
}
