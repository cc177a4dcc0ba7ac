/*
 * Tracks cooldowns as remaining-tick counts per action name; unknown names count as zero and so
 * are ready.
 */
package com.midadex.guardians.boss.champion.brain;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-ability cooldown book-keeping, counted in ticks.
 */
public final class AbilityCooldownRegistry {

	private final Map<String, Integer> cooldownsInTicks = new HashMap<>();

	public boolean isReady(String action) {
		return this.cooldownsInTicks.getOrDefault(action, 0) <= 0;
	}

	public void trigger(String action, int durationTicks) {
		// Stores at least 1, so a zero or negative duration still blocks the action until the next
		// tick().
		this.cooldownsInTicks.put(action, Math.max(1, durationTicks));
	}

	public void tick() {
		// Counts every entry down by one and stops at zero; entries are never removed.
		this.cooldownsInTicks.replaceAll((action, ticks) -> Math.max(0, ticks - 1));
	}

	public int remaining(String action) {
		return this.cooldownsInTicks.getOrDefault(action, 0);
	}

	public void clear(String action) {
		this.cooldownsInTicks.put(action, 0);
	}
}
