/*
 * Runs a spent bird's final attack in two phases and ends it by destroying the bird. start() caps
 * the climb height and enters the telegraph phase, and tick() then runs the current phase on the
 * server. The telegraph faces the target, eases up toward the cap and fills the charge, then fixes
 * a unit heading at the target's mid-body. The dive flies along that heading until an entity is in
 * reach, the bird collides or the timer runs out. Each of these calls burst, which sets phase
 * DONE, and canContinueToUse then ends the goal.
 */
package com.midadex.guardians.boss.phoenix;

import com.midadex.guardians.boss.BossDamage;
import com.midadex.guardians.boss.GuardianBossEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Dive attack — the bird aims, climbs clear, hangs, then drops on its target. A hit,
 * a block, or the timer ends the dive the same way: the bird ignites everything within
 * reach and vanishes.
 */
public class BirdDiveGoal extends Goal {
    /**
     * The charge is phaseTicks / 22, so it reaches exactly 1.0 on the tick the dive begins.
     */
    private static final int TELEGRAPH_TICKS = 22;
    /**
     * Velocity is reset to 0.86 per tick, so a dive that hits nothing covers about 29 blocks
     * before it bursts anyway.
     */
    private static final int DIVE_TICKS = 34;

    /** How high at most the bird climbs before it commits to the fall. */
    private static final double RISE_HEIGHT = 2.0;
    /**
     * Climb speed is the remaining gap times 0.30, clamped to ±0.16; a 2.0 gap gives 0.6, capped
     * to 0.16, so the bird climbs at full cap until it is within about 0.53 of the ceiling.
     */
    private static final double RISE_STIFFNESS = 0.30;
    private static final double RISE_MAX_SPEED = 0.16;
    private static final double DIVE_SPEED = 0.86;

    /**
     * Contact range inflates the bird's bounding box on every side, while BURST_RADIUS is measured
     * as a straight distance from the bird's position.
     */
    private static final double IMPACT_RADIUS = 1.9;
    private static final float DAMAGE = 5.0f;
    private static final int IGNITE_SECONDS = 5;
    private static final double BURST_RADIUS = 2.6;

    private final PhoenixBirdEntity bird;
    /**
     * DONE doubles as the idle value before start() and the terminal value set by burst() or
     * stop().
     */
    private Phase phase = Phase.DONE;
    private int phaseTicks = 0;
    private Vec3 heading = Vec3.ZERO;
    /**
     * An absolute Y captured once in start(), so the climb goal does not move as the bird rises.
     */
    private double riseTargetY;

    public BirdDiveGoal(PhoenixBirdEntity bird) {
        this.bird = bird;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return bird.isSpent() && bird.isAlive() && bird.getTarget() != null;
    }

    @Override
    public boolean canContinueToUse() {
        // A lost target is handled inside the telegraph, so once diving the bird finishes its run
        // even without one.
        return phase != Phase.DONE && bird.isAlive();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Per-tick updates make phaseTicks count game ticks one for one, which the tick constants
        // assume.
        return true;
    }

    @Override
    public void start() {
        phase = Phase.TELEGRAPH;
        phaseTicks = 0;
        riseTargetY = bird.getY() + clearanceAbove();
        bird.setState(PhoenixBirdEntity.State.DIVE);
        bird.level().playSound(null, bird.blockPosition(), SoundEvents.BLAZE_AMBIENT, SoundSource.HOSTILE, 1.1f, 0.7f);
    }

    @Override
    public void stop() {
        phase = Phase.DONE;
    }

    @Override
    public void tick() {
        // On the client this returns before counting, so only the server advances phases.
        if (!(bird.level() instanceof ServerLevel world)) return;
        phaseTicks++;
        switch (phase) {
            case TELEGRAPH -> tickTelegraph(world);
            case DIVING -> tickDiving(world);
        }
    }

    private void tickTelegraph(ServerLevel world) {
        LivingEntity target = bird.getTarget();
        if (target == null) {
            bird.deactivate(world); // the target is gone; deactivate the bird
            return;
        }

        bird.faceToward(target.position(), 14.0f);
        // For example, a gap of 0.3 gives 0.09, and an overshoot gives a negative value that eases
        // the bird back down.
        double rise = Mth.clamp((riseTargetY - bird.getY()) * RISE_STIFFNESS, -RISE_MAX_SPEED, RISE_MAX_SPEED);
        // Horizontal drift is damped by 0.7 each tick, so the bird settles into a hover while it
        // aims.
        bird.setDeltaMovement(bird.getDeltaMovement().x * 0.7, rise, bird.getDeltaMovement().z * 0.7);

        bird.setCharge(phaseTicks / (float) TELEGRAPH_TICKS);
        world.sendParticles(ParticleTypes.SMALL_FLAME, bird.getX(), bird.getY(), bird.getZ(), 3, 0.25, 0.25, 0.25, 0.01);
        if (phaseTicks >= TELEGRAPH_TICKS) {
            Vec3 aim = target.position().add(0, target.getBbHeight() * 0.5, 0);
            heading = aim.subtract(bird.position());
            // A near-zero offset has no usable direction, so the bird falls straight down instead.
            heading = heading.lengthSqr() < 1.0E-4 ? new Vec3(0, -1, 0) : heading.normalize();
            phase = Phase.DIVING;
            phaseTicks = 0;
            world.playSound(null, bird.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.2f, 0.8f);
        }
    }

    /** How much room there is directly above the bird — the dive never climbs into a ceiling. */
    private double clearanceAbove() {
        if (!(bird.level() instanceof ServerLevel world)) return RISE_HEIGHT;
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        double clear = 0.0;
        // The loop probes 0.5, 1.0, 1.5 and 2.0 above the head and keeps the last free offset; a
        // solid block at 1.0 gives 0.5, and one at 0.5 gives 0.
        for (double y = 0.5; y <= RISE_HEIGHT; y += 0.5) {
            scratch.set(Mth.floor(bird.getX()), Mth.floor(bird.getY() + bird.getBbHeight() + y), Mth.floor(bird.getZ()));
            if (!world.getBlockState(scratch).getCollisionShape(world, scratch).isEmpty()) break;
            clear = y;
        }
        return clear;
    }

    private void tickDiving(ServerLevel world) {
        // Overwriting velocity every tick keeps the dive a straight line at a constant speed.
        bird.setDeltaMovement(heading.scale(DIVE_SPEED));
        bird.hurtMarked = true; // setDeltaMovement isn't networked for mobs; force it
        bird.faceToward(bird.position().add(heading), 30.0f);
        world.sendParticles(ParticleTypes.FLAME, bird.getX(), bird.getY(), bird.getZ(), 4, 0.15, 0.15, 0.15, 0.02);

        // Only the first match matters: it triggers the burst, so the loop acts as an any-match
        // test.
        for (LivingEntity struck : world.getEntitiesOfClass(LivingEntity.class, bird.getBoundingBox().inflate(IMPACT_RADIUS),
                e -> e.isAlive() && !(e instanceof PhoenixBirdEntity) && !(e instanceof GuardianBossEntity)
                        && BossDamage.isValidTarget(bird, e))) {
            burst(world);
            return;
        }
        if (bird.horizontalCollision || bird.verticalCollision || phaseTicks >= DIVE_TICKS) {
            burst(world);
        }
    }

    /** The bird's ending: a blast that ignites, then the bird is gone. */
    private void burst(ServerLevel world) {
        for (LivingEntity victim : world.getEntitiesOfClass(LivingEntity.class,
                AABB.ofSize(bird.position(), BURST_RADIUS * 2, BURST_RADIUS * 2, BURST_RADIUS * 2),
                e -> e.isAlive() && !(e instanceof PhoenixBirdEntity) && !(e instanceof GuardianBossEntity)
                        && BossDamage.isValidTarget(bird, e))) {
            // The box query is a 5.2-wide cube; this trims it to a sphere, so an entity at a
            // corner offset of (2.6, 2.6, 2.6), about 4.5 away, is skipped.
            if (victim.position().distanceTo(bird.position()) > BURST_RADIUS) continue;
            victim.hurt(world.damageSources().inFire(), DAMAGE);
            victim.igniteForSeconds(IGNITE_SECONDS);
        }
        world.sendParticles(ParticleTypes.LAVA, bird.getX(), bird.getY(), bird.getZ(), 14, 0.4, 0.4, 0.4, 0.05);
        world.sendParticles(ParticleTypes.LARGE_SMOKE, bird.getX(), bird.getY(), bird.getZ(), 20, 0.5, 0.5, 0.5, 0.03);
        world.playSound(null, bird.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 0.7f, 1.5f);

        bird.setState(PhoenixBirdEntity.State.DYING);
        // Setting DONE lets canContinueToUse end the goal once the bird is discarded.
        phase = Phase.DONE;
        bird.discard();
    }

    private enum Phase {TELEGRAPH, DIVING, DONE}
}
