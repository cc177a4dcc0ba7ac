// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab (only its key is used here).
package net.minecraft.world.item;

public class CreativeModeTab {
}
