// Stand-in for Minecraft's DamageSources: makes the damage sources the mod and the stand-ins deal.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Damage types here are fixed constants with hard-coded tag sets, unlike Minecraft, where
 * DamageSources looks up each type in the level's damage-type registry and the tags come from
 * data.
 */
public class DamageSources {
    private static final DamageType MOB = type("mob");
    private static final DamageType PLAYER = type("player");
    private static final DamageType MAGIC = type("magic", DamageTypeTags.BYPASSES_ARMOR);
    private static final DamageType IN_FIRE = type("inFire", DamageTypeTags.IS_FIRE, DamageTypeTags.BYPASSES_ARMOR);
    private static final DamageType ON_FIRE = type("onFire", DamageTypeTags.IS_FIRE, DamageTypeTags.BYPASSES_ARMOR);
    private static final DamageType LIGHTNING = type("lightningBolt");
    private static final DamageType THROWN = type("thrown", DamageTypeTags.IS_PROJECTILE);
    private static final DamageType ARROW = type("arrow", DamageTypeTags.IS_PROJECTILE);
    private static final DamageType GENERIC = type("generic", DamageTypeTags.BYPASSES_ARMOR);
    private static final DamageType FALL = type("fall", DamageTypeTags.BYPASSES_ARMOR);

    @SafeVarargs
    private static DamageType type(String msgId, TagKey<DamageType>... tags) {
        return new DamageType(msgId, Set.of(tags));
    }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB, mob, mob); }

    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER, player, player); }

    public DamageSource magic() { return new DamageSource(MAGIC, null, null); }

    public DamageSource inFire() { return new DamageSource(IN_FIRE, null, null); }

    public DamageSource onFire() { return new DamageSource(ON_FIRE, null, null); }

    public DamageSource lightningBolt() { return new DamageSource(LIGHTNING, null, null); }

    public DamageSource thrown(Entity projectile, Entity thrower) { return new DamageSource(THROWN, projectile, thrower); }

    public DamageSource arrow(Entity arrow, Entity shooter) { return new DamageSource(ARROW, arrow, shooter); }

    public DamageSource fall() { return new DamageSource(FALL, null, null); }
}
