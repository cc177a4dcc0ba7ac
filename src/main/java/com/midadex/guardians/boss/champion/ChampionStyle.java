/*
 * Fixed set of Champion fighting styles, each bundling an animation family prefix, a weapon item
 * and a colour, with lookup from a stored ordinal.
 */
package com.midadex.guardians.boss.champion;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The style the Champion is currently fighting in: its animation family prefix, weapon and colour.
 */
public enum ChampionStyle {
	TEMPLAR("animation.v2.templar.", Items.DIAMOND_SWORD, 0xFFD24A),
	WARRIOR("animation.v2.jugg.", Items.IRON_AXE, 0xC8CCD4),
	ROGUE("animation.v2.trickster.", Items.IRON_SWORD, 0x7A6A9C);

	private final String family;
	private final Item weapon;
	private final int colour;

	ChampionStyle(String family, Item weapon, int colour) {
		this.family = family;
		this.weapon = weapon;
		this.colour = colour;
	}

	public String family() {
		return this.family;
	}

	/** The weapon used in this style. */
	public Item weapon() {
		return this.weapon;
	}

	/** RGB colour of this style. */
	public int colour() {
		return this.colour;
	}

	/**
	 * Out-of-range ordinals fall back to TEMPLAR, so -1 or 3 both return TEMPLAR rather than
	 * throwing.
	 */
	public static ChampionStyle byOrdinal(int ordinal) {
		ChampionStyle[] values = values();
		return ordinal >= 0 && ordinal < values.length ? values[ordinal] : TEMPLAR;
	}
}
