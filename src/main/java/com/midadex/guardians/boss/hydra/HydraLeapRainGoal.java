/*
 * A boss goal that crouches, marks a spiral of landing points around the target, leaps away from
 * it, and lobs arrows onto those points. A server-side state machine steps through CROUCH,
 * AIRBORNE, RAINING and RECOVER, counting ticks per phase, and resets the counter on each
 * transition. The impact list and the arrow counter are shared between marking and raining: arrows
 * are taken from the front of the list as the counter falls. The goal ends when RECOVER runs out,
 * or earlier if the hydra dies or is staggered.
 */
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
 * Leap Rain.
 *
 * Crouch, mark a spread of impact points around the target, leap away from
 * it, then lob a rain of arrows onto the marked points.
 *
 * Contract:
 *  - canUse(): ready, ON GROUND near target.
 *  - Cancelled when staggered.
 */
public class HydraLeapRainGoal extends Goal {
    public static final String ABILITY_ID = "leap_rain";

    private static final int COOLDOWN_TICKS = 300;
    /**
     * Crouch ticks before the marks and the leap happen. Since phaseTicks is raised before the
     * check, the leap happens on the 13th crouch tick.
     */
    private static final int CROUCH_TICKS = 13;
    private static final int AIRBORNE_TICKS = 12;
    /**
     * Counted from the start of RECOVER, after the last arrow, before the goal reports done.
     */
    private static final int RECOVER_TICKS = 22;

    // Leap velocity: horizontal push away from the target plus a fixed upward component.
    private static final double LEAP_BACK = 0.92;
    private static final double LEAP_UP = 0.62;

    private static final int ARROW_MIN = 10;
    private static final int ARROW_MAX = 16;
    private static final double SCATTER = 3.1;
    private static final int RAIN_TICKS = 16;
    private static final int LOB_FLIGHT_TICKS = 34;
    /**
     * Passed unchanged to the hydra's lobArrow call.
     */
    private static final double ARROW_DAMAGE_BONUS = 1.5;
    private static final double MAX_TRIGGER_RANGE = 9.0;
    private static final float TRACK_DEGREES = 32f;

    private enum Phase { CROUCH, AIRBORNE, RAINING, RECOVER }

    private final HydraEntity hydra;
    private final List<Vec3> impacts = new ArrayList<>();
    private Phase phase = Phase.CROUCH;
    private int phaseTicks = 0;
    private int arrowsLeft = 0;
    /**
     * Starts true, so canContinueToUse is false until start runs.
     */
    private boolean done = true;

    public HydraLeapRainGoal(HydraEntity hydra) {
        this.hydra = hydra;
        // Claims the move, look and jump controls, so the goal selector keeps other goals that use
        // these flags from running alongside.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = hydra.getTarget();
        if (target == null || !target.isAlive()) return false;
        if (hydra.isStaggered() || !hydra.isReady(ABILITY_ID)) return false;
        if (!hydra.onGround()) return false;
        return hydra.horizontalDistanceToTarget() <= MAX_TRIGGER_RANGE;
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
        phase = Phase.CROUCH;
        phaseTicks = 0;
        done = false;
        impacts.clear();
        hydra.getNavigation().stop();
        // The cooldown is spent at start, so a leap cut short by a stagger still costs the full
        // 300 ticks.
        hydra.triggerCooldown(ABILITY_ID, COOLDOWN_TICKS);
        hydra.setWindingUp(true); // held until the leap
        hydra.level().playSound(null, hydra.blockPosition(),
                SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.1f, 1.4f);
    }

    @Override
    public void stop() {
        done = true;
        hydra.setWindingUp(false);
        hydra.releaseAnimation();
        impacts.clear();
    }

    @Override
    public void tick() {
        if (!(hydra.level() instanceof ServerLevel world)) return;
        phaseTicks++;
        LivingEntity target = hydra.getTarget();
        // The hydra keeps turning toward the target in every phase, by at most 32 degrees per
        // call.
        if (target != null) hydra.trackTarget(target, TRACK_DEGREES);

        switch (phase) {
            case CROUCH -> tickCrouch(world, target);
            case AIRBORNE -> tickAirborne(world);
            case RAINING -> tickRaining(world);
            case RECOVER -> { if (phaseTicks >= RECOVER_TICKS) done = true; }
        }
    }

    private void tickCrouch(ServerLevel world, LivingEntity target) {
        hydra.holdLoop(HydraEntity.AIM_UP);
        hydra.getNavigation().stop();
        // Halves the horizontal drift each crouch tick but leaves vertical motion alone, so the
        // hydra settles in place before the leap.
        hydra.setDeltaMovement(hydra.getDeltaMovement().multiply(0.5, 1.0, 0.5));
        world.sendParticles(ParticleTypes.SPLASH, hydra.getX(), hydra.getY() + 0.1, hydra.getZ(),
                3, 0.3, 0.02, 0.3, 0.0);
        if (phaseTicks < CROUCH_TICKS) return;
        // The marks are placed before the leap, so they centre on where the target stood when the
        // crouch ended.
        markImpacts(target);
        leap(target);
        hydra.setWindingUp(false); // the leap takes over the body
        enter(Phase.AIRBORNE);
    }

    /** Lays out the impact points in a golden-angle spiral around the target. */
    private void markImpacts(LivingEntity target) {
        Vec3 centre = target != null ? target.position() : hydra.position();
        // nextInt(7) gives 0 to 6, so the count is 10 to 16 inclusive.
        int count = ARROW_MIN + hydra.getRandom().nextInt(ARROW_MAX - ARROW_MIN + 1);
        arrowsLeft = count;
        for (int i = 0; i < count; i++) {
            // The golden angle in radians, about 137.5 degrees, keeps successive points from
            // lining up.
            double angle = i * 2.399963;
            // The square root spreads points evenly by area. With 10 points, point 0 sits at about
            // 0.69 blocks and point 9 at about 3.02.
            double radius = SCATTER * Math.sqrt((i + 0.5) / count);
            impacts.add(centre.add(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius));
        }
    }

    private void leap(LivingEntity target) {
        Vec3 away = target != null
                ? hydra.position().subtract(target.position())
                : hydra.getViewVector(1.0f).reverse();
        Vec3 flat = new Vec3(away.x, 0.0, away.z);
        // If the hydra stands almost directly above the target, the leap goes toward +Z instead of
        // normalizing a near-zero vector.
        flat = flat.lengthSqr() < 1.0e-4 ? new Vec3(0.0, 0.0, 1.0) : flat.normalize();
        hydra.setDeltaMovement(flat.x * LEAP_BACK, LEAP_UP, flat.z * LEAP_BACK);
        // Makes the new velocity reach clients.
        hydra.hurtMarked = true;
        hydra.level().playSound(null, hydra.blockPosition(),
                SoundEvents.BREEZE_JUMP, SoundSource.HOSTILE, 1.2f, 0.9f);
    }

    private void tickAirborne(ServerLevel world) {
        hydra.holdLoop(HydraEntity.AIM_UP);
        showImpactMarkers(world);
        if (phaseTicks >= AIRBORNE_TICKS) {
            enter(Phase.RAINING);
            hydra.playOnce(HydraEntity.RAIN_SHOT, 22);
        }
    }

    private void tickRaining(ServerLevel world) {
        showImpactMarkers(world);
        // This is impacts.size() / 8. Ten to fifteen marks give 1 arrow per tick and sixteen give
        // 2, so a 16-mark volley is spent by tick 8 but the phase still lasts the full 16 ticks.
        int perTick = Math.max(1, impacts.size() / Math.max(1, RAIN_TICKS - 8));
        for (int i = 0; i < perTick && arrowsLeft > 0; i++) {
            // impacts.size() - arrowsLeft counts up from 0, so arrows land in spiral order, from
            // the centre outward.
            Vec3 landing = impacts.get(impacts.size() - arrowsLeft);
            arrowsLeft--;
            hydra.lobArrow(hydra.bowOrigin(), landing, LOB_FLIGHT_TICKS, ARROW_DAMAGE_BONUS);
        }
        if (phaseTicks % 4 == 0) {
            world.playSound(null, hydra.blockPosition(),
                    SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 0.8f, 1.3f);
        }
        if (arrowsLeft <= 0 && phaseTicks >= RAIN_TICKS) enter(Phase.RECOVER);
    }

    private void showImpactMarkers(ServerLevel world) {
        // Marks are shown every other tick and stay visible after their arrow has been fired.
        if (phaseTicks % 2 != 0) return;
        for (Vec3 impact : impacts) {
            world.sendParticles(ParticleTypes.SPLASH,
                    impact.x, impact.y + 0.15, impact.z, 2, 0.25, 0.02, 0.25, 0.0);
        }
    }

    private void enter(Phase next) {
        phase = next;
        phaseTicks = 0;
    }
}
