// Stand-in for Minecraft's CampfireBlock block class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /**
     * The game's constructor also takes particle and damage arguments.
     */
    public CampfireBlock(Properties properties) {
        super(properties);
    }
}
