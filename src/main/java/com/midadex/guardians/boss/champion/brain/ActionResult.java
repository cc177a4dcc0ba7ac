/*
 * Three possible outcomes of running an action: success, failure or interruption.
 */
package com.midadex.guardians.boss.champion.brain;

/** Result of an action execution. */
public enum ActionResult {
	SUCCESS,
	FAILURE,
	INTERRUPTED
}
