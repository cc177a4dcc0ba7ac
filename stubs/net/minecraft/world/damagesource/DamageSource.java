// Stand-in for Minecraft's DamageSource: a damage type with the entity that dealt it and the one that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageType type() { return type; }

    public boolean is(TagKey<DamageType> tag) { return type.tags().contains(tag); }

    public Entity getEntity() { return causingEntity; }

    public Entity getDirectEntity() { return directEntity; }

    /** True when the entity that dealt the damage is the one that caused it (a blow, not a projectile). */
    public boolean isDirect() { return causingEntity == directEntity; }

    public String getMsgId() { return type.msgId(); }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + (causingEntity == null ? "" : " by " + causingEntity) + ")";
    }
}
