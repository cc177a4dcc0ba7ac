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
 * The Crown Volley: the boss summons a ring of six to ten Fang Guardians around itself, holds them
 * for a while, and then fires the whole ring at its target at once.
 */
public class HydraVolleyGoal extends Goal {

    public static final String ABILITY_ID = "crown_volley";

    /** Cooldown applied when the volley starts. */
    private static final int COOLDOWN_TICKS = 440;
    private static final int MIN_RING = 6;
    private static final int MAX_RING = 10;
    /** Orbit radius of the summoned ring. */
    private static final double RING_RADIUS = 3.4;
    /** Height of the summoned ring. */
    private static final double RING_HEIGHT = 2.8;
    private static final float FANG_DAMAGE = 6.0F;
    /** Ticks of windup before the ring appears. */
    private static final int SUMMON_TICKS = 14;
    private static final float TRACK_DEGREES = 32.0F;
    /** Ticks the boss stands recovering after firing. */
    private static final int RECOVER_TICKS = 26;
    private static final double MIN_RANGE = 5.0;
    private static final double MAX_RANGE = 24.0;

    private final HydraEntity hydra;
    private final List<HydraFangEntity> ring = new ArrayList<>();
    private int ticks = 0;
    private boolean summoned = false;
    private boolean fired = false;
    private boolean done = true;

    public HydraVolleyGoal(HydraEntity hydra) {
        this.hydra = hydra;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = hydra.getTarget();
        if (target == null || !target.isAlive()) return false;
        if (hydra.isStaggered()) return false;
        if (!hydra.isReady(ABILITY_ID)) return false;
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
        summoned = false;
        fired = false;
        done = false;
        ring.clear();
        hydra.getNavigation().stop();
        hydra.setWindingUp(true);
        hydra.triggerCooldown(ABILITY_ID, COOLDOWN_TICKS);
        hydra.level().playSound(null, hydra.blockPosition(),
                SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.6F, 0.7F);
    }

    @Override
    public void stop() {
        done = true;
        hydra.setWindingUp(false);
        hydra.releaseAnimation();
        // Only the list is cleared; the summoned fangs stay in the world.
        ring.clear();
    }

    @Override
    public void tick() {
        if (!(hydra.level() instanceof ServerLevel serverWorld)) return;
        ticks++;
        hydra.getNavigation().stop();
        hydra.setDeltaMovement(hydra.getDeltaMovement().multiply(0.4, 1.0, 0.4));

        LivingEntity target = hydra.getTarget();
        if (target != null) hydra.trackTarget(target, TRACK_DEGREES);

        if (!summoned && ticks >= SUMMON_TICKS) {
            summoned = true;
            hydra.setWindingUp(false);
            summonRing(serverWorld);
        }
        if (!summoned) return;

        int sinceSummon = ticks - SUMMON_TICKS;

        // After the hold, mark all five heads as having thrown and sound the charge.
        if (sinceSummon == HydraFangEntity.VOLLEY_SPIN_TICKS) {
            for (int head = 0; head < HydraEntity.HEAD_COUNT; head++) {
                hydra.markHeadThrew(head);
            }
            serverWorld.playSound(null, hydra.blockPosition(),
                    SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 1.4F, 0.6F);
        }
        if (sinceSummon > HydraFangEntity.VOLLEY_SPIN_TICKS && !fired && sinceSummon % 3 == 0) {
            for (HydraFangEntity fang : ring) {
                if (fang.isRemoved()) continue;
                serverWorld.sendParticles(ParticleTypes.END_ROD,
                        fang.getX(), fang.getY(), fang.getZ(), 2, 0.05, 0.05, 0.05, 0.0);
            }
        }

        // Fire the whole ring at the target.
        int fireAt = 77;
        if (!fired && sinceSummon >= fireAt) {
            fired = true;
            fire(serverWorld);
        }
        if (fired && sinceSummon >= fireAt + RECOVER_TICKS) {
            done = true;
        }
    }

    private void summonRing(ServerLevel serverWorld) {
        int count = MIN_RING + hydra.getRandom().nextInt(MAX_RING - MIN_RING + 1);
        for (int slot = 0; slot < count; slot++) {
            HydraFangEntity fang = new HydraFangEntity(serverWorld, hydra,
                    slot, count, RING_RADIUS, RING_HEIGHT, FANG_DAMAGE);
            LivingEntity aimed = hydra.getTarget();
            if (aimed != null) fang.setTargetId(aimed.getId());
            serverWorld.addFreshEntity(fang);
            ring.add(fang);
        }
        // A burst of bubbles at each of the five heads as the ring appears.
        for (int head = 0; head < HydraEntity.HEAD_COUNT; head++) {
            Vec3 origin = hydra.fangOrigin(head);
            serverWorld.sendParticles(ParticleTypes.BUBBLE, origin.x, origin.y, origin.z,
                    14, 0.15, 0.15, 0.15, 0.1);
        }
        serverWorld.playSound(null, hydra.blockPosition(),
                SoundEvents.BREEZE_SHOOT, SoundSource.HOSTILE, 1.3F, 0.7F);
    }

    /** Release the whole ring at the target's mid-body, or straight ahead if there is none. */
    private void fire(ServerLevel serverWorld) {
        LivingEntity target = hydra.getTarget();
        Vec3 aim = target != null
                ? target.position().add(0.0, target.getBbHeight() * 0.5, 0.0)
                : hydra.position().add(hydra.getViewVector(1.0F).scale(10.0));
        for (HydraFangEntity fang : ring) {
            if (fang.isRemoved()) continue;
            fang.fireAt(aim);
        }
        serverWorld.playSound(null, hydra.blockPosition(),
                SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.HOSTILE, 1.5F, 0.8F);
    }
}
