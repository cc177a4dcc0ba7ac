// Stand-in for Minecraft's Mob: goal and target selectors, controls, navigation, a target and melee attacks.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;

public abstract class Mob extends LivingEntity {
    private static final EntityDataAccessor<Byte> DATA_MOB_FLAGS_ID = SynchedEntityData.defineId(Mob.class, EntityDataSerializers.BYTE);
    private static final int AGGRESSIVE_FLAG = 4;
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected PathNavigation navigation;
    private final BodyRotationControl bodyRotationControl;
    protected int xpReward;
    private LivingEntity target;
    private boolean persistenceRequired;
    private final Map<PathType, Float> pathfindingMalus = new EnumMap<>(PathType.class);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.bodyRotationControl = createBodyControl();
        this.navigation = createNavigation(level);
        // As in the game: goals are registered on the server only.
        if (level != null && !level.isClientSide()) {
            registerGoals();
        }
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }

    protected BodyRotationControl createBodyControl() { return new BodyRotationControl(this); }

    public PathNavigation getNavigation() { return navigation; }

    public MoveControl getMoveControl() { return moveControl; }

    public LookControl getLookControl() { return lookControl; }

    public LivingEntity getTarget() { return target; }

    public void setTarget(LivingEntity target) { this.target = target; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_MOB_FLAGS_ID, (byte) 0);
    }

    public boolean isAggressive() { return (entityData.get(DATA_MOB_FLAGS_ID) & AGGRESSIVE_FLAG) != 0; }

    public void setAggressive(boolean aggressive) {
        byte flags = entityData.get(DATA_MOB_FLAGS_ID);
        entityData.set(DATA_MOB_FLAGS_ID, (byte) (aggressive ? flags | AGGRESSIVE_FLAG : flags & ~AGGRESSIVE_FLAG));
    }

    public void setPathfindingMalus(PathType type, float malus) { pathfindingMalus.put(type, malus); }

    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean canBeLeashed() { return true; }

    protected net.minecraft.sounds.SoundEvent getAmbientSound() { return null; }

    /**
     * Here the data is returned with nothing changed. Minecraft also adds a random follow-range
     * bonus and may make the mob left-handed.
     */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                        SpawnGroupData data) {
        return data;
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        this.zza = speed;
    }

    /** The game's melee blow: the attack-damage attribute, then the attack-knockback push along the mob's facing. */
    public boolean doHurtTarget(Entity target) {
        // Only the attack-damage attribute counts here. Minecraft also adds weapon enchantment
        // bonuses and Fire Aspect.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hurt = target.hurt(damageSources().mobAttack(this), damage);
        if (hurt && target instanceof LivingEntity living) {
            double knockback = getAttribute(Attributes.ATTACK_KNOCKBACK) != null ? getAttributeValue(Attributes.ATTACK_KNOCKBACK) : 0.0;
            if (knockback > 0) {
                float yaw = getYRot() * ((float) Math.PI / 180F);
                living.knockback(knockback * 0.5, Math.sin(yaw), -Math.cos(yaw));
            }
            setLastHurtMob(living);
        }
        return hurt;
    }

    /**
     * This does nothing here, while Minecraft records the victim and the tick of the blow.
     */
    private void setLastHurtMob(LivingEntity mob) {
    }

    /** Targets first, then goals, then the path, movement and look controls. */
    @Override
    protected void serverAiStep() {
        if (target != null && (!target.isAlive() || target.isRemoved())) target = null;
        targetSelector.tick(tickCount);
        goalSelector.tick(tickCount);
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
    }

    @Override
    protected float tickHeadTurn(float bodyRotation, float headRotation) {
        bodyRotationControl.clientTick();
        return headRotation;
    }
}
