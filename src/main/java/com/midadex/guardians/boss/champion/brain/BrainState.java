/*
 * Contract for a named brain state; states are non-terminal unless an implementation overrides
 * isTerminal.
 */
package com.midadex.guardians.boss.champion.brain;

/**
 * Minimal state-machine contract for a brain state.
 */
public interface BrainState {

	/** Stable identifier of this state. */
	String id();

	/** True when the brain should NOT transition out of this state on its own. */
	default boolean isTerminal() {
		return false;
	}
}
