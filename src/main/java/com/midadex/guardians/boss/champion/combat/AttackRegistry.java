/*
 * The Champion's attack table: one named prototype per attack, giving what it does on contact, the
 * clip it plays, its reach, cooldown, wind-up, recovery and forward lunge. The table is filled once
 * per game: by TrialGuardians.initCombat at start-up, by every brain's action runner when it is
 * built, and on the client (which has no brain) through ensureClientPrototypes.
 */
package com.midadex.guardians.boss.champion.combat;

import com.midadex.guardians.boss.champion.ChampionEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static registry of the Champion's named attack prototypes.
 */
public final class AttackRegistry {

	/** What an attack does on its contact tick. */
	public enum Effect {
		/** A single melee hit on the target through the entity's own attack. */
		MELEE,
		/** Calls a telegraphed Divine Fall on the target's spot. */
		DIVINE_FALL,
		/** A Ground Pound around the Champion. */
		GROUND_POUND,
		/** Throws a knife at the target. */
		KNIFE
	}

	/**
	 * One attack. The clip is a suffix played in the current style's family on the attacks
	 * controller; reach is in blocks, the times in ticks, and lunge is the forward speed (blocks
	 * per tick) pushed on contact, 0 for none.
	 */
	public record AttackPrototype(String name, Effect effect, String animation, double reach,
			int cooldownTicks, int windupTicks, int recoverTicks, double lunge) {
	}

	/** Published whole, so a reader on another thread never sees a half-filled table. */
	private static volatile Map<String, AttackPrototype> prototypes = Map.of();

	private AttackRegistry() {
	}

	/** Fills the table; later calls do nothing. */
	public static synchronized void bootstrap() {
		if (!prototypes.isEmpty()) {
			return;
		}
		Map<String, AttackPrototype> table = new LinkedHashMap<>();
		// Templar: measured sword work, and the Divine Fall from range.
		add(table, new AttackPrototype("templar_slash", Effect.MELEE, "slash", 3.5, 20, 8, 8, 0.0));
		add(table, new AttackPrototype("templar_thrust", Effect.MELEE, "thrust", 4.5, 40, 6, 10, 0.45));
		add(table, new AttackPrototype("divine_fall", Effect.DIVINE_FALL, "divine_fall", 24.0, 140, 12, 10, 0.0));
		// Warrior: slow heavy swings and the Ground Pound up close.
		add(table, new AttackPrototype("warrior_cleave", Effect.MELEE, "cleave", 3.5, 30, 12, 10, 0.0));
		add(table, new AttackPrototype("warrior_bash", Effect.MELEE, "bash", 3.0, 24, 6, 8, 0.0));
		add(table, new AttackPrototype("ground_pound", Effect.GROUND_POUND, "ground_pound", 5.0, 160, 18, 14, 0.0));
		// Rogue: quick stabs, a lunging flurry and thrown knives.
		add(table, new AttackPrototype("rogue_stab", Effect.MELEE, "stab", 3.0, 12, 4, 6, 0.0));
		add(table, new AttackPrototype("rogue_flurry", Effect.MELEE, "flurry", 4.0, 40, 5, 10, 0.5));
		add(table, new AttackPrototype("knife_throw", Effect.KNIFE, "knife_throw", 16.0, 50, 8, 6, 0.0));
		prototypes = Map.copyOf(table);
	}

	private static void add(Map<String, AttackPrototype> table, AttackPrototype attack) {
		table.put(attack.name(), attack);
	}

	/** The named prototype; an unknown name is a programming error and fails loudly. */
	public static AttackPrototype get(String name) {
		AttackPrototype attack = prototypes.get(name);
		if (attack == null) {
			throw new IllegalArgumentException("Unknown champion attack: " + name);
		}
		return attack;
	}

	/**
	 * Called every client tick: the client has no brain, so while the table is empty it builds
	 * one through the entity only to have the table filled.
	 */
	public static void ensureClientPrototypes(ChampionEntity entity) {
		if (prototypes.isEmpty()) {
			entity.registerAttackPrototypes();
		}
	}
}
