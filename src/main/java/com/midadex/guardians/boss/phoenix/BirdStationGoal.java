/*
 * Keeps a bird that has a live target and is not spent at a station picked by BirdStation.choose.
 * tick() picks again when the timer runs out or no station is held, and stores the pick both here
 * and on the bird so flockmates' crowding checks see it. It then faces the target and flies to the
 * station, switching between STATION and FLYING by arrival distance. stop() clears only the bird's
 * claim.
 */
package com.midadex.guardians.boss.phoenix;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * STATION state — the bird claims a vantage point from {@link BirdStation} and holds it,
 * flying there and station-keeping, and re-selecting periodically. The sampler raycasts,
 * so the re-selection timer keeps it cheap; the bird's id staggers the flock's sampling.
 */
public class BirdStationGoal extends Goal {
    private static final int RESTATION_INTERVAL = 70;
    /**
     * Within 1.4 blocks the bird counts as arrived and drops from 0.42 cruise speed to 0.12 hold
     * speed.
     */
    private static final double ARRIVAL = 1.4;
    private static final double CRUISE_SPEED = 0.42;
    private static final double HOLD_SPEED = 0.12;
    private static final double ACCELERATION = 0.14;
    private static final float TURN_DEGREES = 11.0f;

    private final PhoenixBirdEntity bird;
    @Nullable
    private Vec3 station;
    private int restationTimer;

    public BirdStationGoal(PhoenixBirdEntity bird) {
        this.bird = bird;
        // Phase the flock's re-selection to spread the sampling cost over the ticks.
        this.restationTimer = bird.getId() % RESTATION_INTERVAL;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = bird.getTarget();
        return target != null && target.isAlive() && !bird.isSpent();
    }

    @Override
    public boolean canContinueToUse() {
        // Reusing canUse ends the goal as soon as the bird is spent, which is the condition the
        // dive goal needs to start.
        return canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void stop() {
        // Clearing the claim lets other birds' crowding checks sample this spot again.
        bird.setStation(null);
    }

    @Override
    public void tick() {
        if (!(bird.level() instanceof ServerLevel world)) return;
        LivingEntity target = bird.getTarget();
        if (target == null) return;

        // While no station is held, this runs choose every tick; a null pick keeps any earlier
        // station.
        if (--restationTimer <= 0 || station == null) {
            restationTimer = RESTATION_INTERVAL;
            Vec3 picked = BirdStation.choose(world, bird, target, nearbyFlock(world));
            if (picked != null) {
                station = picked;
                bird.setStation(picked);
            }
        }
        if (station == null) return;

        bird.faceToward(target.position(), TURN_DEGREES);
        double distance = bird.position().distanceTo(station);
        boolean arrived = distance <= ARRIVAL;
        // The state is re-derived every tick, so drifting past 1.4 blocks switches the bird back
        // to FLYING.
        bird.setState(arrived ? PhoenixBirdEntity.State.STATION : PhoenixBirdEntity.State.FLYING);
        bird.flyToward(station, arrived ? HOLD_SPEED : CRUISE_SPEED, ACCELERATION);
    }

    private List<PhoenixBirdEntity> nearbyFlock(ServerLevel world) {
        // This includes the bird itself, which crowded() skips; if this bird has no owner UUID the
        // list is empty.
        return world.getEntitiesOfClass(PhoenixBirdEntity.class, bird.getBoundingBox().inflate(24.0),
                other -> !other.isRemoved() && other.getOwnerUuid() != null && other.getOwnerUuid().equals(bird.getOwnerUuid()));
    }
}
