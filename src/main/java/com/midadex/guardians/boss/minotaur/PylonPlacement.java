package com.midadex.guardians.boss.minotaur;

import com.midadex.guardians.boss.GuardianBossEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Chooses where the Minotaur plants a pylon: candidates are sampled on a ring around
 * the boss, placed on solid ground with headroom, kept apart from other pylons and
 * players, and scored by the target's route, clear arcs to existing pylons and
 * distance from the boss.
 */
public final class PylonPlacement {

    private PylonPlacement() {
    }

    // Ring around the boss that candidates are sampled from.
    private static final double MIN_RADIUS = 6.0D;
    private static final double MAX_RADIUS = 13.0D;
    // Minimum distance between a candidate and any living player.
    private static final double MIN_PLAYER_CLEARANCE = 3.5D;
    // Minimum distance between a candidate and an existing pylon.
    private static final double MIN_PYLON_SEPARATION = 5.0D;
    private static final int REQUIRED_HEADROOM = 4;

    // The ground search starts this far above the sample height and goes this far
    // below it.
    private static final int GROUND_SEARCH_DOWN = 6;
    private static final int GROUND_SEARCH_UP = 3;

    // Height above the foot position at which arcs attach.
    private static final double PYLON_ARC_HEIGHT = 2.7600000000000002D;

    private static final int ANGLE_SAMPLES = 16;
    private static final int RADIUS_SAMPLES = 4;

    /**
     * The best-scoring place to put down a pylon, or {@code null} if no sampled spot
     * has clear footing.
     *
     * <p>{@link PylonDeployGoal} places nothing when this returns {@code null}.
     */
    @Nullable
    public static Vec3 choose(ServerLevel world, GuardianBossEntity boss,
                              List<MinotaurPylonEntity> existing) {
        LivingEntity target = boss.getTarget();
        Vec3 origin = boss.position();

        Vec3 best = null;
        double bestScore = Double.NEGATIVE_INFINITY;

        for (int a = 0; a < ANGLE_SAMPLES; a++) {
            double angle = Math.TAU * (a / (double) ANGLE_SAMPLES);
            for (int r = 0; r < RADIUS_SAMPLES; r++) {
                double radius = Mth.lerp(r / (double) (RADIUS_SAMPLES - 1), MIN_RADIUS, MAX_RADIUS);

                double x = origin.x + Math.cos(angle) * radius;
                double z = origin.z + Math.sin(angle) * radius;

                Vec3 candidate = groundAt(world, x, origin.y, z);
                if (candidate == null || !isClear(world, candidate, existing)) continue;

                double score = score(world, candidate, boss, target, existing);
                if (score > bestScore) {
                    bestScore = score;
                    best = candidate;
                }
            }
        }
        return best;
    }

    /**
     * The standing position on the first sturdy surface at this column near
     * {@code sampleY}, or {@code null} if there is none or it lacks headroom.
     */
    @Nullable
    private static Vec3 groundAt(ServerLevel world, double x, double sampleY, double z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int startY = Mth.floor(sampleY) + GROUND_SEARCH_UP;
        for (int y = startY; y >= startY - GROUND_SEARCH_UP - GROUND_SEARCH_DOWN; y--) {
            cursor.set(Mth.floor(x), y, Mth.floor(z));
            if (!world.getBlockState(cursor).isFaceSturdy(world, cursor, Direction.UP)) continue;

            // Found the surface. Require clearance above it.
            for (int h = 1; h <= REQUIRED_HEADROOM; h++) {
                cursor.set(Mth.floor(x), y + h, Mth.floor(z));
                if (!world.getBlockState(cursor).isAir()) return null;
            }
            return new Vec3(Mth.floor(x) + 0.5D, y + 1D, Mth.floor(z) + 0.5D);
        }
        return null;
    }

    /**
     * Not too close to another pylon, and not on top of a player.
     */
    private static boolean isClear(ServerLevel world, Vec3 candidate, List<MinotaurPylonEntity> existing) {
        for (MinotaurPylonEntity pylon : existing) {
            if (pylon.position().distanceToSqr(candidate) < MIN_PYLON_SEPARATION * MIN_PYLON_SEPARATION) {
                return false;
            }
        }
        AABB clearance = AABB.ofSize(candidate.add(0, 1.0D, 0), MIN_PLAYER_CLEARANCE * 2.0D, 4.0D, MIN_PLAYER_CLEARANCE * 2.0D);
        for (Player player : world.getPlayers(p -> p.isAlive() && clearance.contains(p.position()))) {
            if (player.position().distanceToSqr(candidate) < (MIN_PLAYER_CLEARANCE * MIN_PLAYER_CLEARANCE)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Higher is better. Clear arcs to existing pylons weigh the most.
     */
    private static double score(ServerLevel world,
                                Vec3 candidate,
                                GuardianBossEntity boss,
                                @Nullable LivingEntity target,
                                List<MinotaurPylonEntity> existing) {
        double score = 0.0D;

        // Favour spots near the target's projected route.
        if (target != null) {
            Vec3 projected = target.position()
                    .add(target.getDeltaMovement().scale(30.0D));
            double toRoute = candidate.distanceTo(projected);
            score += Math.max(0.0D, 14.0D - toRoute) * 3.0D;

            // And to the side of the target's facing rather than straight ahead or behind.
            Vec3 facing = Vec3.directionFromRotation(0F, target.getYRot()).normalize();
            Vec3 toCandidate = candidate.subtract(target.position()).normalize();
            double alignment = facing.dot(toCandidate);
            score += (1.0D - Math.abs(alignment)) * 6.0D;
        }

        int visibleLinks = 0;
        boolean inRangeOfSomething = false;
        for (MinotaurPylonEntity pylon : existing) {
            double d = pylon.position().distanceTo(candidate);
            if (d < MinotaurPylonEntity.MIN_LINK_DISTANCE || d > MinotaurPylonEntity.MAX_LINK_DISTANCE) {
                continue;
            }
            inRangeOfSomething = true;
            if (hasClearArc(world, boss, candidateAnchor(candidate), pylon.getArcAnchor())) {
                visibleLinks++;
            }
        }

        // Clear arcs to existing pylons dominate the score.
        score += visibleLinks * 26.0D;

        // Small bonus when a pylon is in range but no arc to it is clear.
        if (visibleLinks == 0 && inRangeOfSomething) {
            score += 4.0D;
        }

        // Prefer spots farther from the boss, up to MAX_RADIUS.
        score += Math.min(candidate.distanceTo(boss.position()), MAX_RADIUS) * 0.8D;
        return score;
    }

    /** Arc attachment point above a candidate's foot position. */
    private static Vec3 candidateAnchor(Vec3 footPos) {
        return footPos.add(0, PYLON_ARC_HEIGHT, 0);
    }

    /**
     * Whether a bolt from {@code from} reaches {@code to} without striking anything
     * solid in between.
     */
    public static boolean hasClearArc(ServerLevel world, Entity entity, Vec3 from, Vec3 to) {
        ClipContext context = new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity);
        return world.clip(context).getType() == HitResult.Type.MISS;
    }

    /**
     * The boss's live pylons nearby, least life left first.
     */
    public static List<MinotaurPylonEntity> ownedPylons(ServerLevel world, GuardianBossEntity boss) {
        AABB box = AABB.ofSize(boss.position(), 80.0D, 40.0D, 80.0D);
        List<MinotaurPylonEntity> found = world.getEntitiesOfClass(MinotaurPylonEntity.class, box, pylon -> !pylon.isRemoved() && pylon.isOwnedBy(boss));
        found.sort(Comparator.comparingInt(MinotaurPylonEntity::getLifeLeft));
        return found;
    }
}
