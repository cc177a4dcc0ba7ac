// Stand-in for Minecraft's LootTable: only its registry key is used here.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
