package com.midadex.guardians.boss.hydra;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * The Hydra's main ability: after a telegraphed windup, launch Fang Guardians along looping paths
 * in a chosen pattern. {@link FangPattern#HOOK} is the fallback when no other pattern is ready.
 */
public class HydraThrowGoal extends Goal {

    public static final String ABILITY_ID = "fang_throw";

    /** Ticks of visible coiling before the launch. */
    private static final int WINDUP_TICKS = 22;
    /** Up to this many owned guardians, the multi-fang patterns are still allowed. */
    private static final int BUSY_THRESHOLD = 2;
    /** Hard ceiling: never throw while this many guardians of mine are alive. */
    private static final int MAX_ACTIVE_FANGS = 5;
    /** Guard band — never throw while the target is closer than this (horizontal). */
    private static final double MIN_RANGE = 4.0;
    private static final double MAX_RANGE = 26.0;
    private static final float FANG_DAMAGE = 5.0F;
    /** Track by this many degrees a tick while coiling. */
    private static final float TRACK_DEGREES = 32.0F;

    private final HydraEntity hydra;
    private FangPattern pattern = FangPattern.HOOK;
    private int ticks = 0;
    private boolean released = false;
    private boolean done = true;

    public HydraThrowGoal(HydraEntity hydra) {
        this.hydra = hydra;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = hydra.getTarget();
        if (target == null || !target.isAlive()) return false;
        if (hydra.isStaggered()) return false;
        if (!hydra.isReady(ABILITY_ID)) return false;
        if (!(hydra.level() instanceof ServerLevel serverWorld)) return false;
        if (hydra.ownedFangs(serverWorld).size() >= MAX_ACTIVE_FANGS) return false;
        double d = hydra.horizontalDistanceToTarget();
        return d >= MIN_RANGE && d <= MAX_RANGE;
    }

    @Override
    public boolean canContinueToUse() {
        return !done && hydra.isAlive() && !hydra.isStaggered();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        ticks = 0;
        released = false;
        done = false;
        pattern = choosePattern();
        hydra.getNavigation().stop();
        hydra.setWindingUp(true);
        hydra.level().playSound(null, hydra.blockPosition(),
                SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 0.8F, 1.5F);
    }

    @Override
    public void stop() {
        done = true;
        hydra.setWindingUp(false);
        hydra.releaseAnimation();
    }

    /**
     * Pick a random ready pattern. The multi-fang patterns need headroom under the ceiling, so
     * crowded fields fall back to {@link FangPattern#HOOK} when nothing else is available.
     */
    private FangPattern choosePattern() {
        if (!(hydra.level() instanceof ServerLevel serverWorld)) return FangPattern.HOOK;
        int active = hydra.ownedFangs(serverWorld).size();
        List<FangPattern> candidates = new ArrayList<>();
        if (active <= BUSY_THRESHOLD) {
            if (hydra.isReady("pattern_wide")) candidates.add(FangPattern.WIDE);
            if (hydra.isReady("pattern_twin")) candidates.add(FangPattern.TWIN);
            if (hydra.isReady("pattern_crossing")) candidates.add(FangPattern.CROSSING);
        }
        if (hydra.isReady("pattern_anchor") && hydra.getTarget() != null) {
            candidates.add(FangPattern.ANCHOR);
        }
        if (candidates.isEmpty()) return FangPattern.HOOK;
        return candidates.get(hydra.getRandom().nextInt(candidates.size()));
    }

    @Override
    public void tick() {
        if (!(hydra.level() instanceof ServerLevel serverWorld)) return;
        ticks++;
        hydra.getNavigation().stop();
        hydra.setDeltaMovement(hydra.getDeltaMovement().multiply(0.5, 1.0, 0.5));

        LivingEntity target = hydra.getTarget();
        if (target != null && !released) {
            hydra.trackTarget(target, TRACK_DEGREES);
        }

        if (!released && ticks < WINDUP_TICKS && ticks % 3 == 0) {
            spawnCoilTell(serverWorld);
        }

        if (!released && ticks >= WINDUP_TICKS) {
            released = true;
            hydra.setWindingUp(false);
            release(serverWorld);
        }
        if (ticks >= WINDUP_TICKS + pattern.recoveryTicks()) {
            done = true;
        }
    }

    /** One splash particle at each of the five heads shows where the fangs will come from. */
    private void spawnCoilTell(ServerLevel serverWorld) {
        for (int head = 0; head < HydraEntity.HEAD_COUNT; head++) {
            Vec3 origin = hydra.fangOrigin(head);
            serverWorld.sendParticles(ParticleTypes.SPLASH,
                    origin.x, origin.y, origin.z, 1, 0.05, 0.05, 0.05, 0.0);
        }
    }

    private void release(ServerLevel serverWorld) {
        LivingEntity aimed = hydra.getTarget();
        // Snap to face the target for the launch.
        if (aimed != null) hydra.trackTarget(aimed, 180.0F);
        FangPattern.Context ctx = FangPattern.contextFor(hydra, HydraEntity.HEAD_CENTRE);
        List<FangPattern.Throw> throwList = pattern.build(ctx);

        for (FangPattern.Throw t : throwList) {
            FangPattern.Context headCtx = FangPattern.contextFor(hydra, t.headIndex());
            // Paths are built from the centre-head origin; re-base onto the head that actually
            // throws so the loop starts at that head.
            OrbitPath path = rebase(t.path(), headCtx.origin());
            HydraFangEntity fang = new HydraFangEntity(serverWorld, hydra, path,
                    t.headIndex(), t.lifeTicks(), FANG_DAMAGE);
            if (aimed != null) fang.setTargetId(aimed.getId());
            serverWorld.addFreshEntity(fang);
            hydra.markHeadThrew(t.headIndex());
            serverWorld.sendParticles(ParticleTypes.BUBBLE, headCtx.origin().x,
                    headCtx.origin().y, headCtx.origin().z, 8, 0.1, 0.1, 0.1, 0.05);
        }

        hydra.triggerCooldown(ABILITY_ID, pattern.cooldownTicks());
        hydra.triggerCooldown("pattern_" + pattern.name().toLowerCase(), pattern.cooldownTicks() * 2);
        serverWorld.playSound(null, hydra.blockPosition(),
                SoundEvents.BREEZE_SHOOT, SoundSource.HOSTILE, 1.1F, 0.9F);
    }

    /** Translate a path so it starts at {@code newOrigin}, keeping its shape. */
    private OrbitPath rebase(OrbitPath path, Vec3 newOrigin) {
        Vec3 oldAnchor = path.positionAt(0.0);
        Vec3 delta = newOrigin.subtract(oldAnchor);
        return new OrbitPath(
                path.centre().add(delta.x, 0.0, delta.z),
                path.radius(), path.radiusPerTick(), path.angularSpeed(), path.startAngle(),
                newOrigin.y, path.climbPerTick(), path.bobAmplitude(), path.bobPeriod());
    }
}
