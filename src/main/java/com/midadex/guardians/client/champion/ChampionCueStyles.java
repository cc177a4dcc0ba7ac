/*
 * Registers the AtlasVFX cue styles the Champion's effects are emitted with: one per fighting style
 * (HOLY for the Templar, STEEL for the Warrior, SHADOW for the Rogue, as ChampionAbilities.cueStyle
 * maps them), each tinted with its style's colour.
 */
package com.midadex.guardians.client.champion;

import com.midadex.guardians.boss.champion.ChampionAbilities;
import com.midadex.guardians.boss.champion.ChampionStyle;

import dev.eann.atlasvfx.client.FxCueStyle;
import dev.eann.atlasvfx.client.FxCueStyles;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ChampionCueStyles {
    private ChampionCueStyles() {}

    public static void register() {
        for (ChampionStyle style : ChampionStyle.values()) {
            FxCueStyles.register(ChampionAbilities.cueStyle(style), new FxCueStyle(style.colour()));
        }
    }
}
