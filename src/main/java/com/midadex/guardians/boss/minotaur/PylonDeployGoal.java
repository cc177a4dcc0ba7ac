package com.midadex.guardians.boss.minotaur;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Minotaur plants a pylon near itself. The site is chosen once when the goal
 * starts; the pylon goes down at the end of the windup, and once the cap is reached
 * the oldest pylon is overloaded.
 *
 * <p>Animation timing (20 ticks = 1 s):
 * <pre>
 *   0 .. windup        plant windup
 *   windup             pylon is placed
 *   windup .. recover  recovery
 * </pre>
 */
public class PylonDeployGoal extends Goal {

    public static final String ABILITY_ID = "pylon_deploy";

    private static final int COOLDOWN_TICKS = 260;  // 13 s
    private static final int WINDUP_TICKS = 16;
    private static final int RECOVER_TICKS = 26;    // + 16 windup = 42-tick plant animation

    /** Pylon count at which the oldest one is overloaded on the next placement. */
    private static final int MAX_PYLONS = 4;

    /** A pylon lives this long. */
    private static final int PYLON_LIFE_TICKS = 400; // 20 s

    /** Arc damage handed to each new pylon. */
    private static final float ARC_DAMAGE = 4F;

    private static final double MAX_TARGET_DISTANCE = 24.0D;

    private final MinotaurEntity boss;

    private int ticks = 0;
    private boolean placed = false;
    private boolean done = true;
    /** Where the pylon is planted. Chosen once, on start. */
    @Nullable private Vec3 site = null;

    public PylonDeployGoal(MinotaurEntity boss) {
        this.boss = boss;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.boss.getTarget();
        if (target == null || !target.isAlive()) return false;
        if (this.boss.isStaggered()) return false;
        if (!this.boss.isReady(ABILITY_ID)) return false;
        if (this.boss.horizontalDistanceToTarget() > MAX_TARGET_DISTANCE) return false;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return !this.done && this.boss.isAlive() && !this.boss.isStaggered();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        this.ticks = 0;
        this.placed = false;
        this.done = false;
        // Choose the site once, on start.
        if (this.boss.level() instanceof ServerLevel world) {
            this.site = PylonPlacement.choose(
                    world,
                    this.boss,
                    PylonPlacement.ownedPylons(world, this.boss));
        }
        this.boss.getNavigation().stop();
        this.boss.playOnce(MinotaurEntity.PYLON_PLANT, WINDUP_TICKS + RECOVER_TICKS);
        this.boss.level().playSound(null, this.boss.blockPosition(),
                SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 0.9F, 1.1F);
    }

    @Override
    public void stop() {
        this.done = true;
        this.site = null;
        this.boss.releaseAnimation();
    }

    @Override
    public void tick() {
        if (!(this.boss.level() instanceof ServerLevel world)) return;
        this.ticks++;

        this.boss.getNavigation().stop();
        Vec3 drift = this.boss.getDeltaMovement();
        this.boss.setDeltaMovement(drift.x * 0.4D, drift.y, drift.z * 0.4D);

        if (this.site != null && !this.placed) {
            // Sparks at the site telegraph where the pylon will go.
            if (this.ticks % 2 == 0) {
                world.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                        this.site.x, this.site.y + 0.1D, this.site.z,
                        4, 0.5D, 0.05D, 0.5D, 0.02D);
            }
            this.boss.getLookControl().setLookAt(this.site.x, this.site.y, this.site.z);
        }

        if (!this.placed && this.ticks >= WINDUP_TICKS) {
            this.placed = true;
            this.boss.triggerCooldown(ABILITY_ID, COOLDOWN_TICKS);
            if (this.site != null) {
                this.erupt(world, this.site);
            }
        }

        if (this.ticks >= WINDUP_TICKS + RECOVER_TICKS) {
            this.done = true;
        }
    }

    /**
     * Plants the pylon. If he is already at his cap, the oldest pylon is overloaded
     * first.
     */
    private void erupt(ServerLevel world, Vec3 at) {
        List<MinotaurPylonEntity> existing = PylonPlacement.ownedPylons(world, this.boss);
        if (existing.size() >= MAX_PYLONS && !existing.isEmpty()) {
            existing.get(0).overload(world);
        }

        MinotaurPylonEntity pylon = new MinotaurPylonEntity(world, at, this.boss,
                PYLON_LIFE_TICKS, ARC_DAMAGE);
        world.addFreshEntity(pylon);

        world.sendParticles(ParticleTypes.EXPLOSION, at.x, at.y + 0.5D, at.z,
                3, 0.3D, 0.2D, 0.3D, 0D);
        world.sendParticles(ParticleTypes.ELECTRIC_SPARK, at.x, at.y + 1.0D, at.z,
                45, 0.4D, 1.2D, 0.4D, 0.25D);
        world.playSound(null, this.boss.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 0.8F, 0.7F);
        world.playSound(null, pylon.blockPosition(), SoundEvents.ANVIL_LAND,
                SoundSource.HOSTILE, 0.9F, 0.8F);
    }
}
