package com.midadex.guardians.boss.minotaur;

import com.midadex.guardians.boss.BossDamage;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Minotaur charge. A wind-up face-lock, a headlong run that steers gently toward the target, and
 * one of these endings:
 *
 * <ul>
 *   <li><b>Pylon crash</b> — the run drives the Minotaur into one of its own pylons: the pylon
 *       is overloaded with a Discharge and the Minotaur is staggered.</li>
 *   <li><b>Electrified charge</b> — the run carries the Minotaur through a live arc and he becomes
 *       ELECTRIFIED. An electrified hit deals more damage, knocks back harder and slows.</li>
 *   <li><b>Wall-stop</b> — running into terrain stops the charge and staggers him.</li>
 * </ul>
 */
public class MinotaurChargeGoal extends Goal {

    public static final String ABILITY_ID = "gore_charge";

    private static final int COOLDOWN_TICKS = 200;
    private static final int WINDUP_TICKS = 26;
    /** Hard cap on the run so a misread terrain can't leave the boss sprinting forever. */
    private static final int MAX_RUN_TICKS = 40;
    private static final int RECOVER_TICKS = 18;
    private static final int STAGGER_TICKS = 60;
    private static final float STAGGER_VULNERABILITY = 1.75F;

    private static final double CHARGE_SPEED = 0.85;
    /** Blend weight pulling the heading toward the target each tick. */
    private static final double STEER_FACTOR = 0.04;
    /** Won't wind up a charge at point-blank. */
    private static final double MIN_RANGE = 6.0;
    /** Reach of the impact cone. */
    private static final double HIT_RANGE = 3.6;
    private static final float HIT_HALF_ANGLE = 55.0F;
    private static final float DAMAGE_COEFF = 1.4F;
    private static final float ELECTRIFIED_MULT = 1.6F;
    /** Discharge damage when the charge overloads a pylon. */
    private static final float GORE_DISCHARGE_DAMAGE = 7.0F;
    /** Ticks before the end of the windup at which the boss stops tracking the target. */
    private static final int COMMIT_TICKS = 5;
    /** Forward movement under this while colliding = pinned against something = wall-stop. */
    private static final double WALL_STOP_STEP = 0.15;

    private enum Phase { WINDUP, RUN, RECOVER, DONE }

    protected final MinotaurEntity boss;
    private Phase phase = Phase.DONE;
    private int phaseTicks = 0;
    private Vec3 heading = Vec3.ZERO;
    private Vec3 lastPos = Vec3.ZERO;
    /** The charge's single impact payoff fires at most once, then forces the run to end. */
    private boolean hitSomething = false;

    public MinotaurChargeGoal(MinotaurEntity boss) {
        this.boss = boss;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    /** Tuning hooks that subclasses may override. */
    protected int windupTicks() { return WINDUP_TICKS; }
    protected int maxRunTicks() { return MAX_RUN_TICKS; }
    protected int recoverTicks() { return RECOVER_TICKS; }
    protected double steerFactor() { return STEER_FACTOR; }
    protected double chargeSpeed() { return CHARGE_SPEED; }
    protected double minRange() { return MIN_RANGE; }
    protected String windupAnim() { return MinotaurEntity.CHARGE_WINDUP; }
    protected boolean triggersCooldown() { return true; }

    @Override
    public boolean canUse() {
        LivingEntity target = boss.getTarget();
        if (target == null || !target.isAlive()) return false;
        // Stagger and cooldown block re-entry.
        if (boss.isStaggered()) return false;
        if (!boss.isReady(ABILITY_ID)) return false;
        double dist = boss.horizontalDistanceToTarget();
        return dist >= minRange() && boss.hasLineOfSight(target);
    }

    @Override
    public boolean canContinueToUse() {
        return phase != Phase.DONE && boss.isAlive() && !boss.isStaggered();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        phase = Phase.WINDUP;
        phaseTicks = 0;
        hitSomething = false;
        lastPos = boss.position();
        boss.getNavigation().stop();
        boss.setElectrified(false);
        boss.playOnce(windupAnim(), windupTicks());
        boss.level().playSound(null, boss.blockPosition(), SoundEvents.RAVAGER_ROAR,
                SoundSource.HOSTILE, 1.2F, 0.6F);
    }

    @Override
    public void stop() {
        phase = Phase.DONE;
        boss.releaseAnimation();
        // Shed most of the horizontal momentum.
        boss.setDeltaMovement(boss.getDeltaMovement().multiply(0.2, 1.0, 0.2));
    }

    @Override
    public void tick() {
        if (!(boss.level() instanceof ServerLevel sl)) return;
        phaseTicks++;
        switch (phase) {
            case WINDUP -> tickWindup(sl);
            case RUN -> tickRun(sl);
            case RECOVER -> tickRecover();
            default -> { }
        }
    }

    private void tickWindup(ServerLevel sl) {
        boss.getNavigation().stop();
        boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);

        // Keep facing the target, then LOCK the heading on the commit tick.
        LivingEntity target = boss.getTarget();
        if (target != null && phaseTicks < windupTicks() - COMMIT_TICKS) {
            boss.getLookControl().setLookAt(target, 30.0F, 30.0F);
        }
        Vec3 back = BossDamage.horizontalFacing(boss).scale(-0.8);
        sl.sendParticles(ParticleTypes.SMOKE,
                boss.getX() + back.x, boss.getY() + 0.1, boss.getZ() + back.z, 2, 0.2, 0.02, 0.2, 0.01);

        if (phaseTicks >= windupTicks()) {
            LivingEntity locked = boss.getTarget();
            heading = locked != null
                    ? new Vec3(locked.getX() - boss.getX(), 0, locked.getZ() - boss.getZ())
                    : BossDamage.horizontalFacing(boss);
            heading = heading.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : heading.normalize();
            enterPhase(Phase.RUN);
            sl.playSound(null, boss.blockPosition(), SoundEvents.RAVAGER_STEP,
                    SoundSource.HOSTILE, 1.4F, 0.7F);
        }
    }

    private void tickRun(ServerLevel sl) {
        boss.holdLoop(MinotaurEntity.CHARGE_RUN);
        boss.getNavigation().stop();

        // Bounded steer toward the target each tick — tracks sidesteps without circling.
        LivingEntity target = boss.getTarget();
        if (target != null && steerFactor() > 0) {
            Vec3 toTarget = new Vec3(target.getX() - boss.getX(), 0, target.getZ() - boss.getZ());
            if (toTarget.lengthSqr() > 1.0E-4) {
                heading = heading.scale(1.0 - steerFactor())
                        .add(toTarget.normalize().scale(steerFactor())).normalize();
            }
        }
        boss.setDeltaMovement(heading.x * chargeSpeed(), boss.getDeltaMovement().y,
                heading.z * chargeSpeed());
        boss.hurtMarked = true;
        boss.faceHeading(heading.x, heading.z);

        Vec3 now = boss.position();
        double step = Math.hypot(now.x - lastPos.x, now.z - lastPos.z);
        sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                boss.getX(), boss.getY() + 0.1, boss.getZ(), 2, 0.3, 0.02, 0.3, 0.0);

        List<MinotaurPylonEntity> pylons = PylonPlacement.ownedPylons(sl, boss);

        // Electrified charge: sweep through a live arc -> it jumps onto him.
        if (!boss.isElectrified() && crossesLiveArc(sl, pylons, lastPos, now)) {
            electrify(sl);
        }
        lastPos = now;

        // Pylon crash: slam into one of his own pylons -> it discharges, he's dazed.
        if (gorePylon(sl, pylons)) return;

        if (impact(sl)) return;

        // WALL-STOP: blocked horizontally with almost no forward progress = pinned against
        // terrain = hard stop + crash stagger.
        if (boss.horizontalCollision && phaseTicks > 3 && step < WALL_STOP_STEP) {
            sl.playSound(null, boss.blockPosition(), SoundEvents.RAVAGER_STUNNED,
                    SoundSource.HOSTILE, 1.0F, 0.8F);
            crashStagger(sl);
            return;
        }

        if (phaseTicks >= maxRunTicks()) finish(Phase.RECOVER);
    }

    private void tickRecover() {
        boss.releaseAnimation();
        boss.setDeltaMovement(boss.getDeltaMovement().multiply(0.6, 1.0, 0.6));
        if (phaseTicks >= recoverTicks()) phase = Phase.DONE;
    }

    // ── Finishers ────────────────────────────────────────────────────────────

    /**
     * Pylon crash: the first owned pylon within body reach of the Minotaur is overloaded with a
     * Discharge; the Minotaur rears back and is staggered.
     */
    private boolean gorePylon(ServerLevel sl, List<MinotaurPylonEntity> pylons) {
        double reach = boss.getBbWidth() * 0.5 + 1.1;          // body surface + a little pylon radius
        for (MinotaurPylonEntity pylon : pylons) {
            double ddx = pylon.getX() - boss.getX();
            double ddz = pylon.getZ() - boss.getZ();
            if (ddx * ddx + ddz * ddz > reach * reach) continue;
            pylon.overloadWithDischarge(sl, GORE_DISCHARGE_DAMAGE);
            // Footing lost on the wreck: rear slightly and stand to a daze.
            boss.setDeltaMovement(heading.scale(-0.45).add(0, 0.25, 0));
            boss.hurtMarked = true;
            crashStagger(sl);
            return true;
        }
        return false;
    }

    /**
     * Did the Minotaur's run from {@code from} to {@code to} sweep across any live arc? Tested
     * at chest height.
     */
    private boolean crossesLiveArc(ServerLevel sl, List<MinotaurPylonEntity> pylons,
                                   Vec3 from, Vec3 to) {
        Vec3 a = from.add(0, boss.getBbHeight() * 0.6, 0);
        Vec3 b = to.add(0, boss.getBbHeight() * 0.6, 0);
        final double reach = 1.6;                              // generous: ride close to an arc to clip it
        for (MinotaurPylonEntity pylon : pylons) {
            if (pylon.segmentCrossesArc(sl, a, b, reach)) return true;
        }
        return false;
    }

    private void electrify(ServerLevel sl) {
        boss.setElectrified(true);
        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, boss.getX(), boss.getY() + boss.getBbHeight() * 0.6,
                boss.getZ(), 40, 0.6, 0.9, 0.6, 0.3);
        sl.playSound(null, boss.blockPosition(), SoundEvents.TRIDENT_THUNDER.value(),
                SoundSource.HOSTILE, 0.9F, 1.3F);
    }

    private boolean impact(ServerLevel sl) {
        if (hitSomething) return false;
        float base = DAMAGE_COEFF * (float) boss.getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean electrified = boss.isElectrified();
        float damage = electrified ? base * ELECTRIFIED_MULT : base;
        List<LivingEntity> hit = BossDamage.cone(boss, sl, HIT_RANGE,
                HIT_HALF_ANGLE, damage, null);
        if (hit.isEmpty()) return false;
        hitSomething = true;
        double knock = electrified ? 1.5 : 0.9;
        for (LivingEntity t : hit) {
            BossDamage.knock(t, heading, knock, 0.45);
            if (electrified) {
                t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, t.getX(), t.getY() + 1.0, t.getZ(), 25, 0.3, 0.5, 0.3, 0.3);
            }
        }
        sl.playSound(null, boss.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE,
                0.9F, electrified ? 1.3F : 0.9F);
        // Eject from the run so he doesn't grind a player down for the rest of it.
        finish(Phase.RECOVER);
        return true;
    }

    private void crashStagger(ServerLevel sl) {
        boss.releaseAnimation();
        boss.playOnce(MinotaurEntity.CHARGE_STAGGER, STAGGER_TICKS);
        boss.stagger(STAGGER_TICKS, STAGGER_VULNERABILITY);
        // A crash shorts the charge no matter how he got here.
        boss.setElectrified(false);
        finish(Phase.DONE);
    }

    private void finish(Phase next) {
        boss.releaseAnimation();
        if (triggersCooldown()) boss.triggerCooldown(ABILITY_ID, COOLDOWN_TICKS);
        boss.setDeltaMovement(boss.getDeltaMovement().multiply(0.3, 1.0, 0.3));
        enterPhase(next);
    }

    private void enterPhase(Phase next) { phase = next; phaseTicks = 0; }

    /** True once the charge has run its full course (or was handed off to the crash stagger). */
    public boolean isFinished() { return phase == Phase.DONE; }

    /** Drive the run one tick from an external owner. */
    public void driveExternally() { tick(); }

    /** Kick off the run from an external owner, bypassing canUse(). */
    public void beginExternally() { start(); }
}
