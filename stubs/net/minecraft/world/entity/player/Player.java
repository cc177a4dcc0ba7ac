// Stand-in for Minecraft's Player: a living entity in a game mode.
package net.minecraft.world.entity.player;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    protected GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    @Override
    public net.minecraft.network.chat.Component getName() { return net.minecraft.network.chat.Component.literal(name); }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    /** Creative and spectator players take no damage, as in the game. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Creative players here refuse all damage, even damage that the game lets past their
        // invulnerability, such as falling into the void.
        if (isCreative() || isSpectator()) return false;
        return super.hurt(source, amount);
    }

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }
}
