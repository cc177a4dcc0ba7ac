/*
 * Implements a placed, gravity-free hazard entity that belongs to one owner and counts down an
 * arming timer and a life timer held in synced data. On the server, each tick disarms it, then
 * expires it once life runs out or the owner is no longer found alive. Every fifth tick it gathers
 * same-owner pylons nearby and rebuilds a shortest-first link graph among them, storing up to two
 * neighbour ids in the synced LINK_A/LINK_B slots. Active pylons then damage, slow and knock back
 * non-boss creatures touching an arc to an active neighbour. Hits reduce integrity until the pylon
 * overloads and is discarded, and the client only shows sparks.
 */
package com.midadex.guardians.boss.minotaur;

import com.midadex.guardians.boss.GuardianBossEntity;
import com.midadex.guardians.registry.ModEntities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Arcane Pylon — a placed boss-fight entity that links to sibling pylons of
 * the same owner with damaging arcs.
 *
 * <p><b>Freeform topology.</b> Two pylons may link when they are within
 * {@link #MIN_LINK_DISTANCE}..{@link #MAX_LINK_DISTANCE} of each other and
 * have a clear arc between them, with each pylon linking to at most
 * {@value #MAX_LINKS_PER_PYLON} neighbours. Links are chosen
 * deterministically, shortest distance first, up to
 * {@value #MAX_LINKS_TOTAL} links per cast. The pylon with the lower id
 * handles damage for each link.</p>
 *
 * <p>When its life timer runs out or its owner is gone it collapses; when
 * its integrity is depleted it <i>overloads</i>.</p>
 */
public class MinotaurPylonEntity extends Entity {

    /** Ticks before a newly placed pylon becomes active. */
    public static final int ARMING_TICKS = 20 * 2;
    /**
     * Distances are measured between entity positions, not arc anchors. Pairs closer than 6 or
     * farther than 22 blocks are never candidates.
     */
    public static final double MIN_LINK_DISTANCE = 6.0;
    public static final double MAX_LINK_DISTANCE = 22.0;
    public static final int MAX_LINKS_PER_PYLON = 2;
    /**
     * The total cap is applied per computeTopology call, so it limits edges among all pylons of
     * one owner that a single call can see.
     */
    public static final int MAX_LINKS_TOTAL = 3;
    private static final float MAX_INTEGRITY = 30f;
    /** Damage half-width around a live link segment (blocks). */
    private static final double ARC_HIT_RADIUS = 1.15;
    /**
     * Per-victim re-hit delay in this pylon's ticks: one second at 20 ticks per second.
     */
    private static final int ARC_HIT_COOLDOWN = 20;
    /**
     * Links are rebuilt on ticks where tickCount is a multiple of 5, so a newly placed pylon can
     * stay unlinked for up to 4 ticks.
     */
    private static final int LINK_REFRESH_INTERVAL = 5;

    private static final EntityDataAccessor<Integer> ARMING_LEFT =
            SynchedEntityData.defineId(MinotaurPylonEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> LIFE_LEFT =
            SynchedEntityData.defineId(MinotaurPylonEntity.class, EntityDataSerializers.INT);
    /**
     * Holds the entity id of a linked pylon, or -1 for no link. These ids are synced so both sides
     * can read who this pylon is linked to.
     */
    private static final EntityDataAccessor<Integer> LINK_A =
            SynchedEntityData.defineId(MinotaurPylonEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> LINK_B =
            SynchedEntityData.defineId(MinotaurPylonEntity.class, EntityDataSerializers.INT);

    @Nullable
    private UUID ownerUuid;
    private float integrity = MAX_INTEGRITY;
    private float arcDamage = 4.0f;

    /** Tick at which each victim may next be hit by an arc. */
    private final Map<UUID, Integer> arcHitCooldowns = new HashMap<>();

    private static final double DISCHARGE_RADIUS = 4.5;

    public MinotaurPylonEntity(EntityType<? extends MinotaurPylonEntity> type, Level world) {
        super(type, world);
        // With no gravity, the pylon stays at its placement height instead of falling.
        this.noPhysics = false;
        this.setNoGravity(true);
    }

    /** Server-side factory. Starts unlinked; links are assigned on the next
     *  topology refresh. */
    public MinotaurPylonEntity(Level world, Vec3 pos, LivingEntity owner,
                               int lifeTicks, float arcDamage) {
        this(ModEntities.MINOTAUR_PYLON, world);
        this.setPos(pos);
        this.ownerUuid = owner.getUUID();
        this.arcDamage = arcDamage;
        this.entityData.set(LIFE_LEFT, lifeTicks);
        // Every new pylon starts with the full 40-tick arming period, whatever lifeTicks is.
        this.entityData.set(ARMING_LEFT, ARMING_TICKS);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(ARMING_LEFT, ARMING_TICKS);
        // These defaults hold until the factory constructor or a save load overwrites them; -1
        // marks an empty link slot.
        builder.define(LIFE_LEFT, 400);
        builder.define(LINK_A, -1);
        builder.define(LINK_B, -1);
    }

    // ── persistence ──

    @Override
    protected void readAdditionalSaveData(CompoundTag nbt) {
        if (nbt.hasUUID("Owner")) {
            this.ownerUuid = nbt.getUUID("Owner");
        }
        // A missing Integrity or ArcDamage key falls back to the field defaults.
        this.integrity = nbt.contains("Integrity") ? nbt.getFloat("Integrity") : MAX_INTEGRITY;
        this.arcDamage = nbt.contains("ArcDamage") ? nbt.getFloat("ArcDamage") : 4.0f;
        this.entityData.set(LIFE_LEFT, nbt.getInt("LifeLeft"));
        this.entityData.set(ARMING_LEFT, nbt.getInt("ArmingLeft"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag nbt) {
        if (this.ownerUuid != null) {
            nbt.putUUID("Owner", this.ownerUuid);
        }
        nbt.putFloat("Integrity", this.integrity);
        nbt.putFloat("ArcDamage", this.arcDamage);
        nbt.putInt("LifeLeft", this.entityData.get(LIFE_LEFT));
        nbt.putInt("ArmingLeft", this.entityData.get(ARMING_LEFT));
    }

    // ── accessors ──

    @Nullable
    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public boolean isArming() {
        // Both this and isActive() read the same synced counter, so the client agrees with the
        // server on when the pylon arms.
        return this.entityData.get(ARMING_LEFT) > 0;
    }

    public boolean isActive() {
        return this.entityData.get(ARMING_LEFT) <= 0;
    }

    public int getArmingLeft() {
        return this.entityData.get(ARMING_LEFT);
    }

    public int getLifeLeft() {
        return this.entityData.get(LIFE_LEFT);
    }

    public int getLinkA() {
        return this.entityData.get(LINK_A);
    }

    public int getLinkB() {
        return this.entityData.get(LINK_B);
    }

    /** The point arcs emanate from — top of the crystal. */
    public Vec3 getArcAnchor() {
        // Arcs start at 92% of the bounding-box height. Topology arc checks, arc damage and
        // segmentCrossesArc all measure between these anchors.
        return new Vec3(this.getX(), this.getY() + this.getBbHeight() * 0.92, this.getZ());
    }

    public boolean isOwnedBy(@Nullable Entity entity) {
        // False if either side is null. A pylon with no owner therefore counts as owned by no one.
        return entity != null && ownerUuid != null && ownerUuid.equals(entity.getUUID());
    }

    // ── tick ──

    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide()) {
            clientTick();
            return;
        }

        ServerLevel world = (ServerLevel) this.level();

        // The activation sound plays on the tick the counter goes from 1 to 0. isActive() is
        // already true later in this same tick, so arcs can fire at once.
        int arming = this.entityData.get(ARMING_LEFT);
        if (arming > 0) {
            this.entityData.set(ARMING_LEFT, arming - 1);
            if (arming == 1) {
                world.playSound(null, this.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                        SoundSource.HOSTILE, 0.7f, 1.6f);
            }
        }

        // Life drops by one every tick, armed or not, so the 40 arming ticks come out of the
        // pylon's lifetime.
        int life = this.entityData.get(LIFE_LEFT) - 1;
        this.entityData.set(LIFE_LEFT, life);

        // The owner is gone or dead — the pylon collapses.
        boolean ownerGone = !ownerStillPresent(world);
        // Returning after expire() skips link updates and arcs on the tick the entity is
        // discarded.
        if (life <= 0 || ownerGone) {
            expire(world);
            return;
        }

        // Links are refreshed even while arming, so synced link ids exist before the pylon can
        // deal damage.
        if (tickCount % LINK_REFRESH_INTERVAL == 0) {
            updateLinks(world);
        }

        if (isActive()) {
            tickArcs(world);
        }

        // Idle crackle.
        if (tickCount % 4 == 0) {
            // Active pylons emit 3 sparks every 4 ticks and arming ones emit 1, giving a visible
            // cue when arming ends.
            world.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    this.getX(), this.getY() + this.getBbHeight() * 0.9, this.getZ(),
                    isActive() ? 3 : 1, 0.18, 0.12, 0.18, 0.0);
        }
    }

    private void clientTick() {
        // Light client-side crackle so the pylon reads as charged.
        if (this.random.nextInt(isActive() ? 4 : 10) == 0) {
            this.level().addParticle(ParticleTypes.ELECTRIC_SPARK,
                    this.getX() + (this.random.nextDouble() - 0.5) * 0.7,
                    this.getY() + this.getBbHeight() * (0.55 + this.random.nextDouble() * 0.45),
                    this.getZ() + (this.random.nextDouble() - 0.5) * 0.7,
                    0.0, 0.02, 0.0);
        }
    }

    private boolean ownerStillPresent(ServerLevel world) {
        if (ownerUuid == null) return false;
        // The owner is looked up by UUID in this level only. An owner that is missing there, or
        // found but dead, makes the pylon expire.
        Entity owner = world.getEntity(ownerUuid);
        return owner != null && owner.isAlive();
    }

    // ── discharge / expiry ──

    private void expire(ServerLevel world) {
        world.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                this.getX(), this.getY() + this.getBbHeight() * 0.6, this.getZ(),
                18, 0.3, 0.6, 0.3, 0.05);
        world.playSound(null, this.blockPosition(), SoundEvents.BEACON_DEACTIVATE,
                SoundSource.HOSTILE, 0.6f, 1.4f);
        this.discard();
    }

    /** Quiet removal with a small spark puff. */
    public void expireQuietly() {
        if (this.level() instanceof ServerLevel world) {
            world.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    this.getX(), this.getY() + this.getBbHeight() * 0.6, this.getZ(),
                    10, 0.3, 0.5, 0.3, 0.02);
        }
        this.discard();
    }

    /** A small AoE blast plus slow, then a normal overload. */
    public void overloadWithDischarge(ServerLevel world, float damage) {
        // The box search is only a coarse filter. The exact radius check below drops creatures
        // inside the inflated box but beyond 4.5 blocks.
        for (LivingEntity victim : world.getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(DISCHARGE_RADIUS), LivingEntity::isAlive)) {
            if (victim instanceof GuardianBossEntity) {
                continue;
            }
            double distance = victim.position().distanceTo(this.position());
            if (distance > DISCHARGE_RADIUS) {
                continue;
            }
            // Damage falls off linearly from 100% at the centre to 40% at the edge. For example,
            // with 10 damage at 2.25 blocks: 1 − 0.5 × 0.6 = 0.7, so 7 damage.
            float falloff = 1.0f - (float) (distance / DISCHARGE_RADIUS) * 0.6f;
            victim.hurt(world.damageSources().lightningBolt(), damage * falloff);
            victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 2));
            // Knock away from the detonation centre.
            Vec3 away = victim.position().subtract(this.position());
            Vec3 flat = new Vec3(away.x, 0, away.z);
            // A creature standing almost exactly on the centre has no horizontal direction to
            // normalize, so it takes damage and slowness but no knockback.
            if (flat.lengthSqr() > 1.0e-4) {
                flat = flat.normalize();
                victim.push(flat.x * 0.5, 0.35, flat.z * 0.5);
                // Setting hurtMarked sends the pushed velocity to the client.
                victim.hurtMarked = true;
            }
        }
        world.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                this.getX(), this.getY() + this.getBbHeight() * 0.5, this.getZ(),
                90, 1.6, 0.8, 1.6, 0.6);
        world.sendParticles(ParticleTypes.FLASH,
                this.getX(), this.getY() + 1.0, this.getZ(), 2, 0.0, 0.0, 0.0, 0.0);
        world.playSound(null, this.blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER,
                SoundSource.HOSTILE, 1.4f, 1.2f);
        // The pad's spent; normal collapse.
        overload(world);
    }

    /** Soft end-of-life burst (no AoE damage — just a tell + removal). */
    public void overload(ServerLevel world) {
        world.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                this.getX(), this.getY() + this.getBbHeight() * 0.6, this.getZ(),
                60, 0.5, 0.8, 0.5, 0.4);
        world.sendParticles(ParticleTypes.LARGE_SMOKE,
                this.getX(), this.getY() + this.getBbHeight() * 0.5, this.getZ(),
                20, 0.4, 0.5, 0.4, 0.02);
        world.playSound(null, this.blockPosition(), SoundEvents.LIGHTNING_BOLT_IMPACT,
                SoundSource.HOSTILE, 1.0f, 1.5f);
        // Discarding ends all arcs and link data from this pylon. Neighbours drop their link to it
        // only on their next refresh.
        this.discard();
    }

    // ── topology ──

    /** Recomputes this pylon's link targets within its owner's cast. */
    private void updateLinks(ServerLevel world) {
        // Each pylon computes the full shared topology on its own and keeps only its own entry.
        // All same-owner pylons use the same ordering rules, so they pick the same edges when they
        // see the same set.
        List<MinotaurPylonEntity> siblings = siblings(world);
        Map<Integer, List<Integer>> topology = computeTopology(world, siblings);
        List<Integer> mine = topology.getOrDefault(this.getId(), List.of());
        // The per-pylon cap of 2 means an entry never holds more than two ids, so two slots are
        // enough.
        this.entityData.set(LINK_A, mine.size() > 0 ? mine.get(0) : -1);
        this.entityData.set(LINK_B, mine.size() > 1 ? mine.get(1) : -1);
    }

    /** Nearby pylons (including this one) that share this pylon's owner. */
    private List<MinotaurPylonEntity> siblings(ServerLevel world) {
        // The 44-block cube reaches 22 blocks along each axis, matching MAX_LINK_DISTANCE, so
        // every pylon in link range of this one is included.
        AABB box = AABB.ofSize(this.position(), 44, 44, 44);
        // The filter keeps this pylon itself, because its owner matches. If this pylon's owner is
        // null, nothing matches and the list comes back empty.
        List<MinotaurPylonEntity> found = new ArrayList<>(
                world.getEntitiesOfClass(MinotaurPylonEntity.class, box,
                        p -> !p.isRemoved() && p.ownerUuid != null
                                && p.ownerUuid.equals(this.ownerUuid)));
        // Stable order by entity id.
        found.sort(Comparator.comparingInt(Entity::getId));
        return found;
    }

    /**
     * Freeform topology: choose up to 3 global edges, shortest-first, while
     * enforcing each pad's two-link degree limit. Deterministic tie-breaking
     * keeps the same configuration stable when distances are equal.
     */
    public static Map<Integer, List<Integer>> computeTopology(ServerLevel world,
                                                              List<MinotaurPylonEntity> pylons) {
        // Pairs are built with i < j over the input list. When the list is sorted by id, as
        // siblings() returns it, a always has the lower id.
        record Pair(MinotaurPylonEntity a, MinotaurPylonEntity b, double dist) {}
        List<Pair> candidates = new ArrayList<>();
        for (int i = 0; i < pylons.size(); i++) {
            for (int j = i + 1; j < pylons.size(); j++) {
                MinotaurPylonEntity a = pylons.get(i);
                MinotaurPylonEntity b = pylons.get(j);
                double d = a.position().distanceTo(b.position());
                if (d < MIN_LINK_DISTANCE || d > MAX_LINK_DISTANCE) continue;
                // Arcs run between the crystal anchors and need a clear path.
                if (!PylonPlacement.hasClearArc(world, a, a.getArcAnchor(), b.getArcAnchor())) {
                    continue;
                }
                candidates.add(new Pair(a, b, d));
            }
        }
        // Ties in distance are broken by a's id, then b's id, so equal-length edges are always
        // taken in the same order.
        candidates.sort(Comparator
                .comparingDouble(Pair::dist)
                .thenComparingInt(p -> p.a().getId())
                .thenComparingInt(p -> p.b().getId()));

        Map<Integer, List<Integer>> links = new HashMap<>();
        int total = 0;
        // For example, take pylons 1 to 4 on a square of side 10: 1 (0,0), 2 (10,0), 3 (10,10), 4
        // (0,10). The sorted edges are 1-2, 1-4, 2-3, 3-4 and the diagonals. The first three are
        // taken, giving pylons 1 and 2 two links each and pylons 3 and 4 one each. The cap of 3
        // then stops the loop.
        for (Pair p : candidates) {
            if (total >= MAX_LINKS_TOTAL) break;
            // Lists are created even for pairs that are then skipped, so the map can hold empty
            // entries. Callers read missing and empty entries alike as no links.
            List<Integer> la = links.computeIfAbsent(p.a().getId(), k -> new ArrayList<>());
            List<Integer> lb = links.computeIfAbsent(p.b().getId(), k -> new ArrayList<>());
            // A candidate is skipped, not ended, when either end is full, so later and longer
            // edges may still be used.
            if (la.size() >= MAX_LINKS_PER_PYLON || lb.size() >= MAX_LINKS_PER_PYLON) {
                continue;
            }
            la.add(p.b().getId());
            lb.add(p.a().getId());
            total++;
        }
        return links;
    }

    // ── arcs ──

    /** Damages anything standing on a live arc shared with the link whose
     *  lower id is this pylon's (so each shared arc is processed once). */
    private void tickArcs(ServerLevel world) {
        // Expired cooldowns are cleared first, so the map never grows past the victims hit within
        // the last 20 ticks.
        arcHitCooldowns.entrySet().removeIf(e -> e.getValue() <= tickCount);

        for (int linked : new int[]{getLinkA(), getLinkB()}) {
            // Only the lower-id end of a link deals its damage, so one arc never hits twice per
            // tick. The link is skipped if this pylon's id is greater.
            if (linked < 0 || linked < this.getId()) continue;
            Entity other = world.getEntity(linked);
            // The arc deals damage only when both ends are active. This pylon's own state was
            // already checked in tick().
            if (!(other instanceof MinotaurPylonEntity otherPylon) || !otherPylon.isActive()) continue;
            damageAlongArc(world, otherPylon);
        }
    }

    private void damageAlongArc(ServerLevel world, MinotaurPylonEntity other) {
        Vec3 from = this.getArcAnchor();
        Vec3 to = other.getArcAnchor();
        // The box around the segment is padded by 2.15 blocks so tall or wide creatures near the
        // arc are found. The exact test uses distance from the segment.
        AABB sweep = new AABB(from, to).inflate(2.15);
        for (LivingEntity victim : world.getEntitiesOfClass(LivingEntity.class, sweep, e -> e.isAlive())) {
            if (victim instanceof GuardianBossEntity) continue;
            Vec3 centre = victim.position().add(0.0, victim.getBbHeight() * 0.5, 0.0);
            // The hit distance is 1.15 plus half the victim's width. For a creature 0.6 wide, its
            // centre must lie within 1.45 blocks of the segment.
            if (distanceToSegment(centre, from, to) > ARC_HIT_RADIUS + victim.getBbWidth() * 0.5) continue;
            Integer readyAt = arcHitCooldowns.get(victim.getUUID());
            if (readyAt != null && readyAt > tickCount) continue;

            // The cooldown is recorded before damage is applied, keyed by UUID, at this pylon's
            // tickCount + 20.
            arcHitCooldowns.put(victim.getUUID(), tickCount + ARC_HIT_COOLDOWN);
            victim.hurt(world.damageSources().lightningBolt(), arcDamage);
            victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1));
            Vec3 away = perpendicularAwayFrom(centre, from, to);
            victim.push(away.x * 0.55, 0.32, away.z * 0.55);
            victim.hurtMarked = true;
            world.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    centre.x, centre.y, centre.z, 12, 0.25, 0.4, 0.25, 0.25);
            if (victim instanceof Player) {
                world.playSound(null, victim.blockPosition(), SoundEvents.LIGHTNING_BOLT_IMPACT,
                        SoundSource.HOSTILE, 0.4f, 1.8f);
            }
        }
    }

    /** Whether a segment passes within {@code tolerance} of any of this
     *  pylon's live arcs. */
    public boolean segmentCrossesArc(ServerLevel world, Vec3 a, Vec3 b, double tolerance) {
        // Unlike tickArcs, both slots are checked regardless of which pylon has the lower id.
        // Either end of a link gives the same answer.
        for (int linked : new int[]{getLinkA(), getLinkB()}) {
            if (linked < 0) continue;
            Entity other = world.getEntity(linked);
            if (!(other instanceof MinotaurPylonEntity otherPylon)) continue;
            // Inactive arcs never count as crossed, even if the segment passes right through them.
            if (isActive() && otherPylon.isActive()
                    && segmentDistance(a, b, this.getArcAnchor(), otherPylon.getArcAnchor()) <= tolerance) {
                return true;
            }
        }
        return false;
    }

    // ── damage ──

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.level().isClientSide()) return false;
        // Fire and explosions don't harm pylons.
        if (source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypeTags.IS_EXPLOSION)) {
            return false;
        }
        // The owner can't damage its own pylons.
        if (isOwnedBy(source.getEntity())) return false;
        integrity -= amount;

        ServerLevel world = (ServerLevel) this.level();
        world.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                this.getX(), this.getY() + this.getBbHeight() * 0.6, this.getZ(),
                8, 0.25, 0.4, 0.25, 0.1);
        // Integrity starts at 30, so 30 points of accepted damage overload the pylon, in one hit
        // or over several.
        if (integrity <= 0) {
            // Overloads once integrity is depleted.
            overload(world);
        }
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPickable() {
        // Removed pylons stop being pickable, so they no longer catch aiming or attack hits.
        return !this.isRemoved();
    }

    @Override
    public boolean isAttackable() {
        return true;
    }

    // ── geometry ──

    private static double distanceToSegment(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double lenSq = ab.lengthSqr();
        // A zero-length segment is treated as a single point.
        if (lenSq < 1.0e-6) return p.distanceTo(a);
        // t is the projection of p onto the segment, clamped to its ends. For example, with
        // a=(0,0,0), b=(10,0,0) and p=(4,1,0): t=0.4, the closest point is (4,0,0) and the
        // distance is 1. With p=(-3,0,0), t clamps to 0 and the distance is 3.
        double t = Mth.clamp(p.subtract(a).dot(ab) / lenSq, 0.0, 1.0);
        return p.distanceTo(a.add(ab.scale(t)));
    }

    private static Vec3 perpendicularAwayFrom(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double lenSq = ab.lengthSqr();
        if (lenSq < 1.0e-6) return new Vec3(0, 0, 1);
        double t = Mth.clamp(p.subtract(a).dot(ab) / lenSq, 0.0, 1.0);
        Vec3 off = p.subtract(a.add(ab.scale(t)));
        Vec3 flat = new Vec3(off.x, 0, off.z);
        // When the victim is right above or below the arc line, the push instead turns the arc's
        // direction 90° in the horizontal plane, (x, z) → (−z, x).
        if (flat.lengthSqr() < 1.0e-4) {
            Vec3 dir = ab.normalize();
            return new Vec3(-dir.z, 0, dir.x);
        }
        return flat.normalize();
    }

    // Approximates segment-to-segment distance by sampling points along the first segment.
    private static double segmentDistance(Vec3 p1, Vec3 p2, Vec3 q1, Vec3 q2) {
        double best = Double.MAX_VALUE;
        int steps = 12;
        // The loop takes 13 evenly spaced samples along p1–p2, from 0 to 12 twelfths inclusive,
        // and keeps the smallest distance from any of them to q1–q2.
        for (int i = 0; i <= steps; i++) {
            Vec3 point = p1.lerp(p2, i / (double) steps);
            best = Math.min(best, distanceToSegment(point, q1, q2));
        }
        return best;
    }
}
