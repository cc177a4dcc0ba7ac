/*
 * Runs the champion's three specials, all server-side and each a no-op on a client level.
 * callDivineFall shows a telegraph and queues a strike at the target's current spot. tick(),
 * driven once per server tick by the entity, counts each queued strike down and lands it through
 * landDivineFall. pound() hits around the champion at once, and throwKnife spawns a projectile.
 * Both area attacks share strikeArea, which scales damage from the champion's ATTACK_DAMAGE. The
 * pending list is per champion, and clear() drops it unlanded.
 */
package com.midadex.guardians.boss.champion;

import com.midadex.guardians.registry.ModEntities;

import dev.eann.atlasvfx.cue.FxCueArgs;
import dev.eann.atlasvfx.cue.FxCues;
import dev.eann.atlasvfx.cue.FxEmitter;
import dev.eann.atlasvfx.telegraph.TelegraphArea;
import dev.eann.atlasvfx.telegraph.TelegraphTiming;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The champion's specials beyond ordinary attacks: <b>Divine Fall</b> (a telegraphed
 * ground-targeted AOE), <b>Ground Pound</b> (a self-centered slam) and a thrown knife.
 */
public final class ChampionAbilities {

    public static final ResourceLocation HOLY = ResourceLocation.fromNamespaceAndPath("trial_guardians", "champion_holy");
    public static final ResourceLocation STEEL = ResourceLocation.fromNamespaceAndPath("trial_guardians", "champion_steel");
    public static final ResourceLocation SHADOW = ResourceLocation.fromNamespaceAndPath("trial_guardians", "champion_shadow");

    /**
     * FALL_HEIGHT / FALL_SPEED sets the strike delay: ceil(4.0 / 0.1) = 40 ticks between the call
     * and the impact. FALL_HEIGHT is also where the wisp appears above the target.
     */
    private static final double FALL_HEIGHT = 4.0;
    private static final double FALL_SPEED = 0.1;
    private static final float FALL_RADIUS = 4.0F;
    private static final double FALL_REACH_UP = 3.0;
    /**
     * The damage values are multipliers of the champion's ATTACK_DAMAGE, not flat damage. At the
     * base attribute of 9.0, a Divine Fall deals 7.2 and a Ground Pound 16.2.
     */
    private static final float FALL_DAMAGE = 0.8F;
    /** Gold (0xFFD24A) as an opaque RGB — the Divine-Fall telegraph tint. */
    public static final int HOLY_GOLD = 0xFFD24A;
    private static final float POUND_RADIUS = 6.0F;
    private static final double POUND_REACH_UP = 3.0;
    private static final float POUND_DAMAGE = 1.8F;
    private static final double KNIFE_SPEED = 0.8;

    private final ChampionEntity champion;
    /** Divine Falls waiting to land, counted down in ticks. */
    private final List<PendingStrike> pending = new ArrayList<>();

    /**
     * The record's fields are final, so the countdown sits in a one-element array that tick() can
     * decrement in place.
     */
    private record PendingStrike(Vec3 at, int[] ticksLeft) {

    }

    public ChampionAbilities(ChampionEntity champion) {
        this.champion = champion;
    }

    /** Maps the champion styles onto registered cue sets. */
    public static ResourceLocation cueStyle(ChampionStyle style) {
        // This switch expression must cover every style constant, so a new ChampionStyle needs a
        // case here before the code compiles.
        return switch (style) {
            case TEMPLAR -> HOLY;
            case WARRIOR -> STEEL;
            case ROGUE -> SHADOW;
        };
    }

    /** Counts down pending Divine Falls and lands those that are due. */
    public void tick() {
        if (!(champion.level() instanceof ServerLevel world)) {
            return;
        }
        Iterator<PendingStrike> it = pending.iterator();
        while (it.hasNext()) {
            PendingStrike strike = it.next();
            // The count is decremented before the test. A strike queued with 40 lands on the 40th
            // tick() after the call. It is removed through the iterator before landing, so the
            // list is never changed outside the iterator during the loop.
            if (--strike.ticksLeft()[0] <= 0) {
                it.remove();
                landDivineFall(world, strike.at());
            }
        }
    }

    /**
     * Queued strikes are dropped without landing; the entity calls this on death.
     */
    public void clear() {
        pending.clear();
    }

    // ---- Divine Fall: AOE at a ground target after a telegraph ----------------

    public void callDivineFall(LivingEntity target) {
        if (!(champion.level() instanceof ServerLevel world)) {
            return;
        }
        // The position is captured once, so a target that moves during the 40 ticks can step out
        // of the marked circle.
        Vec3 at = target.position();
        int fallTicks = (int) Math.ceil(FALL_HEIGHT / FALL_SPEED);
        // The telegraph runs from the current game time for the same fallTicks as the queued
        // strike, so the warning ends as the blast lands.
        FxEmitter.telegraph(world, new TelegraphArea.Circle(at, FALL_RADIUS),
                TelegraphTiming.starting(world.getGameTime(), fallTicks, 8), FxCues.DANGER, HOLY_GOLD);
        FxEmitter.emit(world, FxCues.WISP,
                FxCueArgs.at(HOLY, at.add(0, FALL_HEIGHT, 0), 1.2F, 1, world.random.nextLong()));
        world.playSound(null, at.x, at.y, at.z, SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 0.8F, 1.6F);
        pending.add(new PendingStrike(at, new int[]{fallTicks}));
    }

    private void landDivineFall(ServerLevel world, Vec3 at) {
        FxEmitter.emit(world, FxCues.BLAST_FALLING, FxCueArgs.at(HOLY, at, FALL_RADIUS, 2, world.random.nextLong()));
        world.playSound(null, at.x, at.y, at.z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 1.0F, 1.3F);
        // A Divine Fall pushes with 0.4 knockback, against 1.0 for the pound.
        strikeArea(world, at, FALL_RADIUS, FALL_REACH_UP, FALL_DAMAGE, 0.4);
    }

    // ---- Ground Pound: self-centered slam --------------------

    public void pound() {
        if (!(champion.level() instanceof ServerLevel world)) {
            return;
        }
        // The pound centres on the champion itself, so it needs no target and no delay.
        Vec3 at = champion.position();
        FxEmitter.emit(world, FxCues.NOVA, FxCueArgs.at(STEEL, at, POUND_RADIUS, 2, world.random.nextLong()));
        FxEmitter.emit(world, FxCues.BURST, FxCueArgs.at(STEEL, at, 2.0F, 1, world.random.nextLong()));
        world.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.0F, 0.9F);
        strikeArea(world, at, POUND_RADIUS, POUND_REACH_UP, POUND_DAMAGE, 1.0);
    }

    // ---- Knife throw: a single projectile aimed at the target ----------------------

    public void throwKnife(LivingEntity target) {
        if (!(champion.level() instanceof ServerLevel world)) {
            return;
        }
        ChampionKnifeEntity knife = new ChampionKnifeEntity(ModEntities.CHAMPION_KNIFE, world, champion);
        // The knife starts 0.2 below eye level and aims at 60% of the target's bounding-box
        // height. The aim vector is the raw offset; the vanilla shoot() normalises it and scales
        // it to KNIFE_SPEED, with 0 inaccuracy.
        Vec3 from = champion.getEyePosition().subtract(0, 0.2, 0);
        knife.setPos(from);
        Vec3 aim = target.position().add(0, target.getBbHeight() * 0.6, 0).subtract(from);
        knife.shoot(aim.x, aim.y, aim.z, (float) KNIFE_SPEED, 0.0F);
        world.addFreshEntity(knife);
        world.playSound(null, from.x, from.y, from.z, SoundEvents.WITCH_THROW, SoundSource.HOSTILE, 0.9F, 1.4F);
    }

    // ---- shared AOE strike -------------------------------------------------------------

    private void strikeArea(ServerLevel world, Vec3 at, float radius, double reachUp, float scale, double knockback) {
        // Damage is read when the strike lands, so attribute changes during a Divine Fall's
        // countdown affect it.
        float damage = (float) champion.getAttributeValue(Attributes.ATTACK_DAMAGE) * scale;
        // The query box is a square of half-width radius, reaching 1 block below the centre and
        // reachUp above it. The loop then narrows it to a vertical cylinder.
        AABB box = new AABB(at.x - radius, at.y - 1, at.z - radius, at.x + radius, at.y + reachUp, at.z + radius);
        double radiusSq = (double) radius * radius;
        // canHarm filters out the champion itself, dead entities, other guardian bosses, creative
        // or spectator players and uninvolved mobs.
        for (LivingEntity victim : world.getEntitiesOfClass(LivingEntity.class, box, champion::canHarm)) {
            double dx = victim.getX() - at.x;
            double dz = victim.getZ() - at.z;
            // This is a horizontal distance test that trims the square's corners. With radius 4, a
            // victim at dx = 3, dz = 3 gives 18 > 16 and is skipped.
            if (dx * dx + dz * dz > radiusSq) {
                continue;
            }
            // Knockback applies only when hurt() accepted the hit and the victim is not almost
            // exactly at the centre. That second check keeps len away from zero. Vanilla knockback
            // pushes opposite to the given x and z, so passing -dx and -dz drives the victim away
            // from the centre.
            if (victim.hurt(champion.damageSources().mobAttack(champion), damage) && knockback > 0
                    && dx * dx + dz * dz > 1.0e-6) {
                double len = Math.sqrt(dx * dx + dz * dz);
                victim.knockback(knockback, -dx / len, -dz / len);
            }
        }
    }
}
