// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays (named, never heard here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/**
 * Each sound here is a bare record holding a plain name and is registered nowhere, unlike
 * Minecraft, where SoundEvents registers every sound in the sound-event registry under a
 * namespaced id.
 */
public final class SoundEvents {
    public static final SoundEvent ANVIL_LAND = new SoundEvent("anvil_land");
    public static final SoundEvent ANVIL_PLACE = new SoundEvent("anvil_place");
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(new SoundEvent("armor_equip_iron"));
    public static final SoundEvent ARROW_HIT = new SoundEvent("arrow_hit");
    public static final SoundEvent ARROW_SHOOT = new SoundEvent("arrow_shoot");
    public static final SoundEvent BEACON_ACTIVATE = new SoundEvent("beacon_activate");
    public static final SoundEvent BEACON_DEACTIVATE = new SoundEvent("beacon_deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = new SoundEvent("beacon_power_select");
    public static final SoundEvent BLAZE_AMBIENT = new SoundEvent("blaze_ambient");
    public static final SoundEvent BLAZE_BURN = new SoundEvent("blaze_burn");
    public static final SoundEvent BLAZE_DEATH = new SoundEvent("blaze_death");
    public static final SoundEvent BLAZE_HURT = new SoundEvent("blaze_hurt");
    public static final SoundEvent BLAZE_SHOOT = new SoundEvent("blaze_shoot");
    public static final SoundEvent BREEZE_JUMP = new SoundEvent("breeze_jump");
    public static final SoundEvent BREEZE_SHOOT = new SoundEvent("breeze_shoot");
    public static final SoundEvent CHAIN_HIT = new SoundEvent("chain_hit");
    public static final SoundEvent COPPER_BREAK = new SoundEvent("copper_break");
    public static final SoundEvent FIRECHARGE_USE = new SoundEvent("firecharge_use");
    public static final SoundEvent FIRE_EXTINGUISH = new SoundEvent("fire_extinguish");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(new SoundEvent("generic_explode"));
    public static final SoundEvent GENERIC_HURT = new SoundEvent("generic_hurt");
    public static final SoundEvent GENERIC_SPLASH = new SoundEvent("generic_splash");
    public static final SoundEvent ILLUSIONER_CAST_SPELL = new SoundEvent("illusioner_cast_spell");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = new SoundEvent("lightning_bolt_impact");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = new SoundEvent("lightning_bolt_thunder");
    public static final SoundEvent PIGLIN_BRUTE_AMBIENT = new SoundEvent("piglin_brute_ambient");
    public static final SoundEvent PIGLIN_BRUTE_ANGRY = new SoundEvent("piglin_brute_angry");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = new SoundEvent("player_attack_sweep");
    public static final SoundEvent RAVAGER_AMBIENT = new SoundEvent("ravager_ambient");
    public static final SoundEvent RAVAGER_ATTACK = new SoundEvent("ravager_attack");
    public static final SoundEvent RAVAGER_DEATH = new SoundEvent("ravager_death");
    public static final SoundEvent RAVAGER_HURT = new SoundEvent("ravager_hurt");
    public static final SoundEvent RAVAGER_ROAR = new SoundEvent("ravager_roar");
    public static final SoundEvent RAVAGER_STEP = new SoundEvent("ravager_step");
    public static final SoundEvent RAVAGER_STUNNED = new SoundEvent("ravager_stunned");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = new SoundEvent("respawn_anchor_charge");
    public static final SoundEvent TRIDENT_HIT = new SoundEvent("trident_hit");
    public static final Holder<SoundEvent> TRIDENT_THUNDER = Holder.direct(new SoundEvent("trident_thunder"));
    public static final SoundEvent WITCH_THROW = new SoundEvent("witch_throw");

    private SoundEvents() {}
}
