package com.midadex.guardians.boss.phoenix;

import com.midadex.guardians.boss.BossDamage;
import com.midadex.guardians.boss.GuardianBossEntity;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Flame breath — a short wind-up while the charge builds, then a cone of fire roars out of
 * the beak for well over a second. Hits land ignited; the goal then holds for a cooldown
 * so the attacks don't chain.
 *
 * <p>The breath re-reads the bird's current muzzle position every tick, while the aim
 * stays where the wind-up left it.
 */
public class BirdFlameGoal extends Goal {
    private static final int WINDUP_TICKS = 24;
    private static final int BURST_TICKS = 26;
    private static final int COOLDOWN = 150;

    private static final float HALF_ANGLE = 15.0f;
    private static final double RANGE = 8.0;
    private static final int DAMAGE_INTERVAL = 5;
    private static final float DAMAGE = 1.5f;
    private static final int IGNITE_SECONDS = 4;

    private final PhoenixBirdEntity bird;
    private int ticks = 0;
    private int cooldown = 0;
    private boolean done = true;
    /** Where the maw aims, re-aimed live during the wind-up, frozen the moment fire is drawn. */
    private Vec3 aim = Vec3.ZERO;

    public BirdFlameGoal(PhoenixBirdEntity bird) {
        this.bird = bird;
        this.setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        if (bird.isSpent()) return false; // spent birds dive instead

        LivingEntity target = bird.getTarget();
        if (target == null || !target.isAlive()) return false;
        // Only from the station.
        if (bird.getState() != PhoenixBirdEntity.State.STATION) return false;
        return bird.position().distanceTo(target.position()) <= RANGE && bird.hasLineOfSight(target);
    }

    @Override
    public boolean canContinueToUse() {
        return !done && bird.isAlive() && !bird.isSpent();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        ticks = 0;
        done = false;
        bird.setState(PhoenixBirdEntity.State.AIM);
    }

    @Override
    public void stop() {
        done = true;
        cooldown = COOLDOWN;
        bird.setCharge(0);
        bird.setState(PhoenixBirdEntity.State.STATION);
    }

    @Override
    public void tick() {
        if (!(bird.level() instanceof ServerLevel world)) return;
        LivingEntity target = bird.getTarget();
        if (target == null) {
            done = true;
            return;
        }

        ticks++;
        if (ticks <= WINDUP_TICKS) {
            // the charge builds over the wind-up while the aim tracks the target
            bird.setCharge(ticks / (float) WINDUP_TICKS);
            bird.faceToward(target.position(), 9.0f);
            aim = target.position().add(0, target.getBbHeight() * 0.5, 0);
            if (ticks == 1) {
                world.playSound(null, bird.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.HOSTILE, 0.7f, 1.6f);
            }
            return;
        }

        if (ticks == WINDUP_TICKS + 1) {
            bird.setState(PhoenixBirdEntity.State.BREATH);
            world.playSound(null, bird.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 0.9f, 1.3f);
        }
        breathe(world);

        if (ticks >= WINDUP_TICKS + BURST_TICKS) {
            done = true;
        }
    }

    private void breathe(ServerLevel world) {
        Vec3 maw = bird.muzzlePosition();
        Vec3 forward = aim.subtract(maw);
        if (forward.lengthSqr() < 1.0E-4) return;
        forward = forward.normalize();

        // the stream: flame thickening with distance from the muzzle
        for (int i = 1; i <= 8; i++) {
            double d = i * RANGE / 8.0;
            Vec3 point = maw.add(forward.scale(d));
            double spread = 0.09 * i;
            world.sendParticles(ParticleTypes.FLAME, point.x, point.y, point.z, 2, spread, spread, spread, 0.01);
        }

        // the searing: re-sweep the cone from the bird's live position
        if (ticks % DAMAGE_INTERVAL != 0) return;
        AABB sweep = AABB.ofSize(maw.add(forward.scale(RANGE * 0.5)), RANGE, RANGE, RANGE);
        double cosLimit = Math.cos(Math.toRadians(HALF_ANGLE));
        for (LivingEntity victim : world.getEntitiesOfClass(LivingEntity.class, sweep,
                e -> e.isAlive() && !(e instanceof PhoenixBirdEntity) && !(e instanceof GuardianBossEntity) && BossDamage.isValidTarget(bird, e))) {
            Vec3 toVictim = victim.position().add(0, victim.getBbHeight() * 0.5, 0).subtract(maw);
            double distance = toVictim.length();
            if (distance > RANGE || distance < 1.0E-4) continue;
            if (forward.dot(toVictim.normalize()) < cosLimit) continue;
            victim.hurt(world.damageSources().inFire(), DAMAGE);
            victim.igniteForSeconds(IGNITE_SECONDS);
        }
    }
}
