package com.midadex.guardians.boss;

import java.util.HashMap;
import java.util.Map;

import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.common.animation.play_behavior.AzPlayBehaviors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;

import org.jetbrains.annotations.Nullable;

/**
 * Shared base for the guardian bosses: named cooldowns, a stagger window
 * ({@link #stagger}), a boss bar, animation commands, and cleanup of every
 * entity the boss owns.
 */
public abstract class GuardianBossEntity extends Monster {

    /** Shared base controller; used when a pose must replace the locomotion. */
    public static final String BASE_CONTROLLER = "base";

    // Ticks the base controller stays reserved for a played clip; the
    // locomotion loop is not sent while this is up.
    private int animationLock = 0;
    // Ticks left of the current stagger. Decays every tick; 0 = free.
    private int staggerTicks = 0;

    // Ticks the chosen facing is held. Decays every tick.
    private int yawLock = 0;

    // Boss bar shown to players tracking the boss.
    private final ServerBossEvent bossBar = new ServerBossEvent(getDisplayName(),
            BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS);

    // Damage multiplier while staggered (see stagger()). Defaults to 1.0 so
    // untouched bosses are unaffected.
    private float staggerVulnerability = 1.0f;

    // Named cooldowns, in ticks remaining. Unknown ids are "ready".
    private final Map<String, Integer> cooldowns = new HashMap<>();

    protected GuardianBossEntity(EntityType<? extends GuardianBossEntity> type, Level world) {
        super(type, world);
        this.setPathfindingMalus(PathType.WATER, 8.0F);
        this.setPathfindingMalus(PathType.LAVA, 16.0F);
        this.setPathfindingMalus(PathType.DAMAGE_FIRE, 8.0F);
    }


    // ------------------------------------------------------------------
    // Cooldowns + scaling
    // ------------------------------------------------------------------

    /** True once the named ability's cooldown has expired. */
    public boolean isReady(String abilityId) {
        return cooldowns.getOrDefault(abilityId, 0) <= 0;
    }

    /** Ticks left on an ability's cooldown, 0 when ready. */
    public int cooldownRemaining(String abilityId) {
        return Math.max(0, cooldowns.getOrDefault(abilityId, 0));
    }

    /** Starts (or refreshes) an ability's cooldown. */
    public void triggerCooldown(String abilityId, int ticks) {
        cooldowns.put(abilityId, ticks);
    }

    /** Multiplies every running cooldown by a factor. */
    public void scaleCooldowns(float factor) {
        cooldowns.replaceAll((id, remaining) -> (int) (remaining * factor));
    }

    // ------------------------------------------------------------------
    // Boss bar
    // ------------------------------------------------------------------

    /** Boss bar colour; subclasses tint it to their identity. */
    protected BossEvent.BossBarColor bossBarColor() {
        return BossEvent.BossBarColor.WHITE;
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        this.bossBar.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.bossBar.removePlayer(player);
    }

    @Override
    public void setCustomName(@Nullable Component name) {
        super.setCustomName(name);
        this.bossBar.setName(this.getDisplayName());
    }

    // ------------------------------------------------------------------
    // Animation state: clips are sent as AzureLib commands per controller.
    // While the base controller is not locked it falls back to the
    // locomotion loop, switching loops only on change.
    // ------------------------------------------------------------------

    /** Looping locomotion animation for the current state; null = none. */
    @Nullable
    protected abstract String locomotionAnimation();

    /** Plays a one-shot clip on the base controller and locks it. */
    public void playOnce(String animation, int lockTicks) {
        playOnce(BASE_CONTROLLER, animation, lockTicks);
    }

    /**
     * Plays a one-shot clip on a named controller. Named controllers
     * (layered over the locomotion) leave the base locomotion
     * untouched - no lock, no interruption - so locomotion keeps playing.
     */
    public void playOnce(String controller, String animation, int lockTicks) {
        if (this.level().isClientSide()) return;
        if (animation == null || animation.isEmpty()) return;
        this.activeLoops.remove(controller);
        AzCommand.create(controller, animation, AzPlayBehaviors.PLAY_ONCE).sendForEntity(this);
        if (BASE_CONTROLLER.equals(controller)) {
            this.lockAnimation(lockTicks);
        }
    }

    /** Starts a looping clip on the base controller, restarting only on change. */
    public void holdLoop(String animation) {
        holdLoop(BASE_CONTROLLER, animation);
    }

    /**
     * Starts a looping clip on a named controller, restarting only on change.
     * On the base controller it also locks for a beat so the locomotion loop
     * does not overwrite it.
     */
    public void holdLoop(String controller, String animation) {
        if (this.level().isClientSide()) return;
        if (animation == null || animation.isEmpty()) return;
        if (!animation.equals(activeLoops.get(controller))) {
            activeLoops.put(controller, animation);
            AzCommand.create(controller, animation, AzPlayBehaviors.LOOP).sendForEntity(this);
        }
        if (BASE_CONTROLLER.equals(controller)) {
            this.lockAnimation(3);
        }
    }

    /** Locks the base controller for at least the given ticks. */
    public void lockAnimation(int ticks) {
        this.animationLock = Math.max(this.animationLock, ticks);
    }

    /** Breaks the current lock early. */
    public void releaseAnimation() {
        this.animationLock = 0;
    }

    private final Map<String, String> activeLoops = new HashMap<>();

    private void tickLocomotionAnimation() {
        // attack / action lock wins
        if (this.animationLock > 0) {
            this.animationLock--;
            if (this.animationLock == 0) {
                this.activeLoops.remove(BASE_CONTROLLER);
            }
            return;
        }
        String locomotion = this.locomotionAnimation();
        if (locomotion == null) return;
        if (!locomotion.equals(activeLoops.get(BASE_CONTROLLER))) {
            activeLoops.put(BASE_CONTROLLER, locomotion);
            AzCommand.create(BASE_CONTROLLER, locomotion, AzPlayBehaviors.LOOP).sendForEntity(this);
        }
    }

    // ------------------------------------------------------------------
    // Stagger (attack interruption)
    // ------------------------------------------------------------------

    /**
     * Stuns the boss for a number of ticks and sets the damage multiplier it
     * takes while the stun lasts.
     */
    public void stagger(int ticks, float vulnerability) {
        this.staggerTicks = Math.max(this.staggerTicks, ticks); // longer stun wins
        this.staggerVulnerability = vulnerability;
        this.getNavigation().stop();
    }

    /** True while the boss is staggered. */
    public boolean isStaggered() {
        return this.staggerTicks > 0;
    }

    // ------------------------------------------------------------------
    // Damage: bosses take no damage from any guardian boss
    // ------------------------------------------------------------------

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Bosses cannot damage each other.
        if (source.getEntity() instanceof GuardianBossEntity) {
            return false;
        }
        // A staggered boss takes damage scaled by its vulnerability.
        if (this.staggerTicks > 0) {
            amount *= this.staggerVulnerability;
        }
        return super.hurt(source, amount);
    }

    // ------------------------------------------------------------------
    // Shared ticking: cooldown decay, stagger decay, boss bar
    // ------------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) return;

        this.cooldowns.replaceAll((id, remaining) -> remaining > 0 ? remaining - 1 : 0);


        if(this.yawLock>0){
            this.yawLock--;
        }

        this.bossBar.setColor(this.bossBarColor());
        this.bossBar.setProgress(this.getHealth() / this.getMaxHealth());

        if (this.staggerTicks > 0) {
            this.staggerTicks--;
            this.getNavigation().stop();
            // Slow horizontal movement while staggered.
            this.setDeltaMovement(this.getDeltaMovement().multiply(0.55, 1.0, 0.55));
            if (this.staggerTicks == 0) {
                this.staggerVulnerability = 1.0f; // vulnerability window expired
            }
        }

        this.tickLocomotionAnimation();

    }

    // ------------------------------------------------------------------
    // Owned entity cleanup
    // ------------------------------------------------------------------

    /** Despawns every entity this boss owns; default no-op for bosses without any. */
    protected void despawnOwnedEntities(ServerLevel world) {
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        this.bossBar.removeAllPlayers();
        if (this.level() instanceof ServerLevel world) {
            this.despawnOwnedEntities(world);
        }
    }

    // Owned entities never outlive their boss; a mere unload keeps them.
    @Override
    public void remove(Entity.RemovalReason reason) {
        if (reason != Entity.RemovalReason.UNLOADED_TO_CHUNK && reason != Entity.RemovalReason.UNLOADED_WITH_PLAYER) {
            if (this.level() instanceof ServerLevel world) {
                this.despawnOwnedEntities(world);
            }
        }
        super.remove(reason);
    }

    // ------------------------------------------------------------------
    // Persistence
    // ------------------------------------------------------------------

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag nbt) {
        super.addAdditionalSaveData(nbt);
        CompoundTag saved = new CompoundTag();
        this.cooldowns.forEach((id, remaining) -> {
            if (remaining > 0) {
                saved.putInt(id, remaining);
            }
        });
        nbt.put("Cooldowns", saved);
        nbt.putInt("StaggerTicks", this.staggerTicks);
        nbt.putFloat("StaggerVulnerability", this.staggerVulnerability);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag nbt) {
        super.readAdditionalSaveData(nbt);
        this.cooldowns.clear();
        if (nbt.contains("Cooldowns", Tag.TAG_COMPOUND)) {
            CompoundTag saved = nbt.getCompound("Cooldowns");
            for (String id : saved.getAllKeys()) {
                this.cooldowns.put(id, saved.getInt(id));
            }
        }
        this.staggerTicks = nbt.getInt("StaggerTicks");
        if (nbt.contains("StaggerVulnerability", Tag.TAG_FLOAT)) {
            this.staggerVulnerability = nbt.getFloat("StaggerVulnerability");
        }
    }

    // ------------------------------------------------------------------
    // Targeting helpers
    // ------------------------------------------------------------------

    /** Horizontal distance to the current target; max value if none. */
    public double horizontalDistanceToTarget() {
        LivingEntity target = this.getTarget();
        if (target == null) {
            return Double.MAX_VALUE;
        }
        double dx = target.getX() - this.getX();
        double dz = target.getZ() - this.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Turns the body toward a target at a bounded rate instead of snapping
     * the boss around.
     */
    public void trackTarget(LivingEntity target, float degreesPerTick) {
        double dx = target.getX() - this.getX();
        double dz = target.getZ() - this.getZ();
        if (dx * dx + dz * dz < 1.0e-6) {
            return;
        }
        float wanted = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        float turned = approachYaw(this.yBodyRot, wanted, degreesPerTick);
        this.setYRot(turned);
        this.yBodyRot = turned;
        this.yHeadRot = turned;
    }

    /**
     * Moves an angle toward another by at most {@code maxStep} degrees,
     * always along the shortest way round: {@link Mth#wrapDegrees} folds a
     * 20 to 350 difference to -30, so the boss never turns all the way
     * around to reach a target just behind its shoulder.
     */
    public static float approachYaw(float current, float wanted, float maxStep) {
        float delta = Mth.wrapDegrees(wanted - current);
        return current + Mth.clamp(delta, -maxStep, maxStep);
    }
    /** Turns the body (and head, and prev rot - no interpolated spin) toward a heading. */
    public void faceHeading(double dx, double dz) {
        if (dx * dx + dz * dz < 1.0E-6) {
            return;
        }

        float yaw = (float)Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        this.setYRot(yaw);
        this.yBodyRot = yaw;
        this.yHeadRot = yaw;
        this.yRotO = yaw;
        // Hold the new facing for a couple of ticks
        this.lockYaw(2);
    }
    /** Holds the yaw lock for at least the given ticks. */
    public void lockYaw(int ticks){
        this.yawLock = Math.max(this.yawLock,ticks);
    }
    public boolean isYawLocked(){
        return(this.yawLock>0);
    }
    public void releaseYaw(){
        this.yawLock = 0;
    }

}
