// Stand-in for Minecraft's DripstoneThickness block-state values.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum DripstoneThickness implements StringRepresentable {
    TIP_MERGE("tip_merge"), TIP("tip"), FRUSTUM("frustum"), MIDDLE("middle"), BASE("base");

    private final String name;

    DripstoneThickness(String name) { this.name = name; }

    /**
     * toString is not overridden, so it gives TIP_MERGE, whereas Minecraft's gives the serialized
     * name.
     */
    @Override
    public String getSerializedName() { return name; }
}
