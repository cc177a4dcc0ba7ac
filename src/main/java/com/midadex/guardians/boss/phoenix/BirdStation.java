package com.midadex.guardians.boss.phoenix;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Station selection: picks an orbit slot for a bird.
 *
 * <p>Candidates are sampled on rings around the target. Each must see the target's eyes
 * and must not crowd another bird or its claimed station; the rest are scored by their
 * side relative to the owner, the target's facing, and what lies below.
 *
 * <p>Each bird owns a sector, so the flock spreads around the target.
 */
public final class BirdStation {
    private static final double MIN_RADIUS = 6.0;
    private static final double MAX_RADIUS = 9.5;
    /** Minimum spacing between birds and their claimed stations. */
    private static final double MIN_SEPARATION = 4.0;
    /** Angular spacing between the preferred sectors of neighbouring birds. */
    private static final double SECTOR_SPREAD = Math.toRadians(62.0);
    private static final double SECTOR_WEIGHT = 20.0;
    private static final int ANGLE_SAMPLES = 12;
    private static final int RADIUS_SAMPLES = 3;
    private static final int GROUND_SCAN_DEPTH = 20;

    private BirdStation() {
    }

    /** The best station for {@code bird}, or null when every sampled point is unviewable or occupied. */
    @Nullable
    public static Vec3 choose(ServerLevel world, PhoenixBirdEntity bird, LivingEntity target, List<PhoenixBirdEntity> flock) {
        PhoenixEntity owner = bird.findOwner(world);
        Vec3 ownerPos = owner != null ? owner.position() : null;

        List<PhoenixBirdEntity> ordered = flock.stream()
                .filter(b -> !b.isRemoved())
                .sorted(Comparator.comparingInt(Entity::getId)) // stable slots: no bird "wants" another's lane
                .toList();
        int slot = Math.max(0, ordered.indexOf(bird));
        int count = Math.max(1, ordered.size());
        double preferredAngle = preferredAngle(target, ownerPos, slot, count);

        Vec3 best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        Vec3 eye = target.position().add(0, target.getEyeHeight(), 0);

        for (int a = 0; a < ANGLE_SAMPLES; a++) {
            double angle = a * (Math.PI * 2) / ANGLE_SAMPLES;
            for (int r = 0; r < RADIUS_SAMPLES; r++) {
                double radius = Mth.lerp(r / (double) (RADIUS_SAMPLES - 1), MIN_RADIUS, MAX_RADIUS);
                double x = target.getX() + Math.cos(angle) * radius;
                double z = target.getZ() + Math.sin(angle) * radius;

                double ground = surfaceAt(world, x, target.getY(), z);
                if (Double.isNaN(ground)) continue;
                // Hover a fixed height above the ground.
                double y = ground + PhoenixBirdEntity.HOVER_HEIGHT;
                Vec3 candidate = new Vec3(x, y, z);

                // The target's eyes must be visible from the candidate.
                if (!hasSight(world, bird, candidate, eye)) continue;
                if (crowded(candidate, bird, flock)) continue;

                double score = score(world, candidate, target, ownerPos, x, z)
                        + sectorScore(angle, preferredAngle);
                if (score > bestScore) {
                    bestScore = score;
                    best = candidate;
                }
            }
        }
        return best;
    }

    /** The slot angle this bird prefers: opposite the owner, then spread across the flock. */
    private static double preferredAngle(LivingEntity target, @Nullable Vec3 ownerPos, int slot, int count) {
        double away = 0.0;
        if (ownerPos != null) {
            double ox = ownerPos.x - target.getX();
            double oz = ownerPos.z - target.getZ();
            if (ox * ox + oz * oz > 1.0E-4) {
                away = Math.atan2(oz, ox) + Math.PI;
            }
        }
        double centred = slot - (count - 1) / 2.0; // one bird: 0 — directly opposite the owner
        return away + centred * SECTOR_SPREAD;
    }

    private static double sectorScore(double angle, double preferredAngle) {
        double off = Math.abs(Mth.wrapDegrees((float) Math.toDegrees(angle - preferredAngle)));
        return Math.max(0.0, 1.0 - off / 180.0) * SECTOR_WEIGHT;
    }

    private static double score(ServerLevel world, Vec3 candidate, LivingEntity target, @Nullable Vec3 ownerPos, double x, double z) {
        double score = 0.0;

        // Prefer the far side of the target from the owner, so the two flank it.
        Vec3 toBird = new Vec3(x - target.getX(), 0, z - target.getZ()).normalize();
        if (ownerPos != null) {
            Vec3 toOwner = new Vec3(ownerPos.x - target.getX(), 0, ownerPos.z - target.getZ());
            if (toOwner.lengthSqr() > 1.0E-4) {
                double behind = toBird.dot(toOwner.normalize()); // 1 = on the owner's side of the target
                score += (1.0 - behind) * 26.0;
            }
        }
        // Prefer positions away from the direction the target faces.
        Vec3 facing = Vec3.directionFromRotation(0.0f, target.getYRot()).normalize();
        score += (1.0 - facing.dot(toBird)) * 9.0;
        // Prefer stations over lava, magma or fire.
        if (overHazard(world, candidate)) {
            score += 14.0;
        }
        return score;
    }

    /** True when the column under the candidate point meets lava, or lands on magma or fire. */
    private static boolean overHazard(ServerLevel world, Vec3 candidate) {
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        int floor = Mth.floor(candidate.y);
        for (int y = floor; y >= floor - GROUND_SCAN_DEPTH; y--) {
            scratch.set(Mth.floor(candidate.x), y, Mth.floor(candidate.z));
            BlockState state = world.getBlockState(scratch);
            if (!state.getFluidState().isEmpty()) {
                return state.getFluidState().is(FluidTags.LAVA);
            }
            if (!state.getCollisionShape(world, scratch).isEmpty() || state.is(Blocks.FIRE)) {
                return state.is(Blocks.MAGMA_BLOCK) || state.is(Blocks.FIRE);
            }
        }
        return false;
    }

    /** The surface under a column: the first fluid or solid block from two above the target's feet downward. */
    private static double surfaceAt(ServerLevel world, double x, double fromY, double z) {
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        int floor = Mth.floor(fromY) + 2;
        for (int y = floor; y >= floor - GROUND_SCAN_DEPTH; y--) {
            scratch.set(Mth.floor(x), y, Mth.floor(z));
            BlockState state = world.getBlockState(scratch);
            if (!state.getFluidState().isEmpty()) return y + 1.0; // fluid columns: fly above the pool
            if (!state.getCollisionShape(world, scratch).isEmpty()) return y + 1.0;
        }
        return Double.NaN;
    }

    private static boolean hasSight(ServerLevel world, PhoenixBirdEntity bird, Vec3 from, Vec3 to) {
        ClipContext clip = new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, bird);
        return world.clip(clip).getType() == HitResult.Type.MISS;
    }

    private static boolean crowded(Vec3 candidate, PhoenixBirdEntity self, List<PhoenixBirdEntity> flock) {
        double limitSq = MIN_SEPARATION * MIN_SEPARATION;
        for (PhoenixBirdEntity other : flock) {
            if (other == self || other.isRemoved()) continue;
            if (other.position().distanceToSqr(candidate) < limitSq) return true;
            Vec3 claimed = other.getStation();
            if (claimed != null && claimed.distanceToSqr(candidate) < limitSq) return true;
        }
        return false;
    }
}
