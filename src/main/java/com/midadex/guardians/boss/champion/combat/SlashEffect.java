/*
 * One slash of the Champion's blade, sent by the ActionRunner on the contact tick of every melee attack
 * so clients can draw its arc (client/champion/SlashEffectManager). It names the attack, whose reach the
 * client looks up in its own AttackRegistry, and the style that colours it. The mod has no packet of its
 * own for it: send() hands the slash to the receiver a client registered, which exists when that client
 * runs the server in its own process (single player); with none registered, as on a dedicated server, the
 * slash is dropped.
 */
package com.midadex.guardians.boss.champion.combat;

import com.midadex.guardians.boss.champion.ChampionEntity;
import com.midadex.guardians.boss.champion.ChampionStyle;

import java.util.function.Consumer;

import net.minecraft.world.phys.Vec3;

/**
 * A slash: the Champion's id, the attack, the style, where the blade sweeps from, the body facing and
 * the game time it landed at.
 */
public record SlashEffect(int entityId, String attack, ChampionStyle style, Vec3 origin, float yaw, long gameTime) {

	private static volatile Consumer<SlashEffect> receiver;

	/** Sets the client's handler for the slashes sent from now on. */
	public static void registerReceiver(Consumer<SlashEffect> handler) {
		receiver = handler;
	}

	/** Sends the slash of the attack the Champion is landing now, from its chest along its facing. */
	public static void send(ChampionEntity entity, AttackRegistry.AttackPrototype attack) {
		Consumer<SlashEffect> handler = receiver;
		if (handler == null) {
			return;
		}
		Vec3 origin = entity.position().add(0.0, entity.getBbHeight() * 0.6, 0.0);
		handler.accept(new SlashEffect(entity.getId(), attack.name(), entity.getStyle(), origin, entity.yBodyRot,
				entity.level().getGameTime()));
	}
}
