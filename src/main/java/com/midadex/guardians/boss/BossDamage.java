package com.midadex.guardians.boss;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Generic area-of-effect attack resolution shared by the bosses. An attack is
 * targeted in front of (or around) the attacker; guardian bosses, spectators,
 * creative players, the attacker itself and its allies are never hit.
 *
 * <p>Melee is hitscan: {@link #cone} damages in the same tick, there is no
 * projectile to travel and dodge.
 */
public final class BossDamage {

    private BossDamage() {
    }

    /** True if {@code candidate} can take a melee hit from {@code attacker}. */
    public static boolean isValidTarget(LivingEntity attacker, LivingEntity candidate) {
        if (candidate == attacker || !candidate.isAlive()) return false;
        if (candidate.isSpectator()) return false;
        if (candidate instanceof Player player && player.isCreative()) return false;
        // never hit another boss and never hit allies
        if (candidate instanceof GuardianBossEntity) return false;
        return !attacker.isAlliedTo(candidate);
    }

    /**
     * Damages every eligible victim inside a frontal cone. A
     * {@code halfAngleDeg} of 180 or more degenerates to a plain radial area.
     *
     * @param range        reach in blocks
     * @param halfAngleDeg half of the cone width; the facing is horizontal
     *                     only
     */
    public static List<LivingEntity> cone(LivingEntity attacker, ServerLevel world, double range,
            float halfAngleDeg, float damage, @Nullable DamageSource source) {
        List<LivingEntity> hit = new ArrayList<>();
        DamageSource src = source != null ? source : world.damageSources().mobAttack(attacker);

        boolean radial = halfAngleDeg >= 180.0f;
        double cosThreshold = Math.cos(Math.toRadians(halfAngleDeg));
        Vec3 facing = horizontalFacing(attacker);

        for (LivingEntity candidate : world.getEntitiesOfClass(LivingEntity.class,
                searchBox(attacker, range), e -> true)) {
            if (!isValidTarget(attacker, candidate)) continue;
            if (attacker.distanceToSqr(candidate) > range * range) continue;

            if (!radial) {
                Vec3 toCandidate = candidate.position().subtract(attacker.position());
                Vec3 flat = new Vec3(toCandidate.x, 0.0, toCandidate.z);
                if (flat.lengthSqr() < 1.0e-6) {
                    if (candidate.hurt(src, damage)) hit.add(candidate);
                    continue;
                }
                if (facing.dot(flat.normalize()) < cosThreshold) continue;
            }

            if (candidate.hurt(src, damage)) hit.add(candidate);
        }
        return hit;
    }

    /**
     * Shoves a victim along a horizontal direction plus a lift.
     */
    public static void knock(LivingEntity victim, Vec3 horizontalDirection, double strength, double lift) {
        Vec3 flat = new Vec3(horizontalDirection.x, 0.0, horizontalDirection.z);
        if (flat.lengthSqr() > 1.0e-6) {
            flat = flat.normalize();
        }
        victim.push(flat.x * strength, lift, flat.z * strength);
        victim.hurtMarked = true;
    }

    /** The entity's horizontal facing, from its body rotation. */
    public static Vec3 horizontalFacing(LivingEntity entity) {
        double rad = Math.toRadians(entity.yBodyRot);
        return new Vec3(-Math.sin(rad), 0.0, Math.cos(rad));
    }

    private static AABB searchBox(LivingEntity attacker, double range) {
        return attacker.getBoundingBox().inflate(range, Math.max(range * 0.5, 2.0), range);
    }
}
