// Stand-in for Minecraft's FluidState: the fluid held by a block state.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public record FluidState(Fluid getType) {
    public boolean isEmpty() { return getType == Fluids.EMPTY; }

    public boolean is(TagKey<Fluid> tag) { return getType.is(tag); }
}
