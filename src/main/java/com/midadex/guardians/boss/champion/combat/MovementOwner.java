/*
 * Who drives the Champion's body this tick: vanilla navigation, or a committed attack move that
 * runs until it resolves. The entity's head turn and the brain's style switching both read it.
 */
package com.midadex.guardians.boss.champion.combat;

/**
 * Owner of the Champion's ground movement.
 */
public enum MovementOwner {
	/** Pathfinding steers the body; the vanilla head turn applies. */
	NAVIGATION,
	/** A committed move (lunge, hop, dodge) pushes the body; the body stays on the entity's yaw. */
	ATTACK_MOTION
}
