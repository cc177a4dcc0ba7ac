/*
 * Server-side ability goal for a PhoenixEntity that holds it still for a 60-tick sequence. It
 * starts only when the target is alive and 5 to 26 blocks away horizontally, the ability is off
 * cooldown, the phoenix is not staggered and its flock has fewer than 3 birds. Flame particles
 * mark two release points beside it every other tick until tick 34. At tick 34 it spawns 2 or 3
 * PhoenixBirdEntity owned by it, never taking the flock above 3. The cooldown starts when the goal
 * starts, so an interrupted sequence still spends it.
 */
package com.midadex.guardians.boss.phoenix;

import com.midadex.guardians.registry.ModEntities;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class PhoenixDeployGoal extends Goal {
    public static final String ABILITY_ID = "deploy_flock";

    private static final int COOLDOWN_TICKS = 460;
    private static final int WAVE_MIN = 2;
    private static final int WAVE_MAX = 3;
    private static final int FLOCK_CAP = 3;
    private static final int RELEASE_TICK = 34;
    private static final int TOTAL_TICKS = 60;
    private static final double ARM_REACH = 2.6;
    private static final double ARM_HEIGHT = 1.9;
    private static final double MIN_RANGE = 5.0;
    private static final double MAX_RANGE = 26.0;

    private final PhoenixEntity phoenix;
    private int ticks = 0;
    private boolean released = false;
    /**
     * Starts true so canContinueToUse is false until start has run.
     */
    private boolean done = true;

    public PhoenixDeployGoal(PhoenixEntity phoenix) {
        this.phoenix = phoenix;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.phoenix.getTarget();
        if (target == null || !target.isAlive()) {
            return false;
        }
        if (this.phoenix.isStaggered() || !this.phoenix.isReady(ABILITY_ID)) {
            return false;
        }
        if (!(this.phoenix.level() instanceof ServerLevel world)) {
            return false;
        }
        if (this.phoenix.flock(world).size() >= FLOCK_CAP) {
            return false;
        }
        double distance = this.phoenix.horizontalDistanceToTarget();
        return distance >= MIN_RANGE && distance <= MAX_RANGE;
    }

    @Override
    public boolean canContinueToUse() {
        return !this.done && this.phoenix.isAlive() && !this.phoenix.isStaggered();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        this.ticks = 0;
        this.released = false;
        this.done = false;

        this.phoenix.getNavigation().stop();
        this.phoenix.playOnce(PhoenixEntity.CHARGE, TOTAL_TICKS);
        // Set on start rather than on release, so an interruption by stagger still costs the full
        // cooldown.
        this.phoenix.triggerCooldown(ABILITY_ID, COOLDOWN_TICKS);
        this.phoenix.level().playSound(null, this.phoenix.blockPosition(), SoundEvents.RESPAWN_ANCHOR_CHARGE,
                SoundSource.HOSTILE, 1.2f, 0.7f);
    }

    @Override
    public void stop() {
        // Also reached on interruption, which leaves the sequence unfinished; start resets all
        // counters for the next run.
        this.done = true;
        this.phoenix.releaseAnimation();
    }

    @Override
    public void tick() {
        if (!(this.phoenix.level() instanceof ServerLevel world)) {
            return;
        }

        this.ticks++;
        this.phoenix.getNavigation().stop();
        // Horizontal speed decays by 45% per tick while vertical motion is kept, so the phoenix
        // settles in place.
        this.phoenix.setDeltaMovement(this.phoenix.getDeltaMovement().multiply(0.55, 1.0, 0.55));

        if (!this.released && this.ticks % 2 == 0) {
            for (Vec3 port : releasePorts()) {
                world.sendParticles(ParticleTypes.SMALL_FLAME, port.x, port.y, port.z, 2, 0.15, 0.15, 0.15, 0.01);
            }
        }

        if (!this.released && this.ticks >= RELEASE_TICK) {
            this.released = true;
            release(world);
        }

        if (this.ticks >= TOTAL_TICKS) {
            this.done = true;
        }
    }

    private List<Vec3> releasePorts() {
        double yaw = Math.toRadians(this.phoenix.yBodyRot);
        // Perpendicular to the forward vector (-sin, 0, cos): yaw 0 gives (1, 0, 0), so the two
        // ports sit 2.6 blocks to each side at 1.9 above the feet.
        Vec3 left = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        Vec3 base = this.phoenix.position().add(0.0, ARM_HEIGHT, 0.0);
        return List.of(base.add(left.scale(ARM_REACH)), base.add(left.scale(-ARM_REACH)));
    }

    private void release(ServerLevel world) {
        int existing = this.phoenix.flock(world).size();
        // 2 plus 0 or 1: either 2 or 3.
        int wanted = WAVE_MIN + this.phoenix.getRandom().nextInt(WAVE_MAX - WAVE_MIN + 1);
        // The flock may have grown since canUse, so the wave is trimmed to the room left: 1
        // existing and 3 wanted gives 2, and a full flock gives none.
        int count = Math.min(wanted, FLOCK_CAP - existing);
        if (count <= 0) {
            return;
        }

        List<Vec3> ports = releasePorts();
        for (int i = 0; i < count; i++) {
            // Birds alternate between the two ports, and every full round stacks the next ones 0.9
            // higher, so a third bird appears 0.9 above the first.
            Vec3 port = ports.get(i % ports.size());
            Vec3 spawn = port.add(0.0, (i / ports.size()) * 0.9, 0.0);

            PhoenixBirdEntity bird = new PhoenixBirdEntity(ModEntities.PHOENIX_BIRD, world);
            bird.setPos(spawn);
            bird.setOwnerUuid(this.phoenix.getUUID());
            bird.setYRot(this.phoenix.yBodyRot);
            bird.yBodyRot = this.phoenix.yBodyRot;
            bird.yHeadRot = this.phoenix.yBodyRot;

            // The direction is taken from the phoenix's feet, so part of it is vertical; only x
            // and z are kept, giving about 0.28 of horizontal push at 2.6 out and 1.9 up, plus a
            // fixed 0.18 upward.
            Vec3 push = spawn.subtract(this.phoenix.position()).normalize().scale(0.35);
            bird.setDeltaMovement(push.x, 0.18, push.z);
            world.addFreshEntity(bird);

            world.sendParticles(ParticleTypes.LAVA, spawn.x, spawn.y, spawn.z, 6, 0.2, 0.2, 0.2, 0.0);
        }

        world.playSound(null, this.phoenix.blockPosition(), SoundEvents.COPPER_BREAK,
                SoundSource.HOSTILE, 1.3f, 0.8f);
        world.playSound(null, this.phoenix.blockPosition(), SoundEvents.BLAZE_SHOOT,
                SoundSource.HOSTILE, 1.0f, 0.6f);
    }
}
