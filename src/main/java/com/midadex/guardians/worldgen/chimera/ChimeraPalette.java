/*
 * Chooses blocks for the Chimera build and places its special blocks. Each block picker is a pure
 * function of a seed and coordinates: it feeds hash with its own salt and maps the 0 to 15 result
 * onto blocks by thresholds, so the same seed and position always give the same block, whichever
 * chunk asks. The placers write only inside the given chunk box and set the block with flag 2.
 * They then fill its block entity through NBT with banner patterns, a barrel loot table or hoglin
 * trial spawner configurations.
 */
package com.midadex.guardians.worldgen.chimera;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ChimeraPalette {
	public static final ResourceKey<LootTable> CAMP_LOOT =
		ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace("chests/pillager_outpost"));

	/**
	 * The loot tables the hoglin trial spawner ejects, for its normal and its
	 * ominous configuration.
	 */
	private static final String LOOT_NORMAL = "minecraft:chests/trial_chambers/reward";
	private static final String LOOT_OMINOUS = "minecraft:chests/trial_chambers/reward_ominous";

	private ChimeraPalette() {
	}

	/**
	 * The same hash for everything that wants to vary blocks across a surface.
	 * Returns a value in [0, 15].
	 */
	public static int hash(long seed, int x, int y, int z) {
		// Multiplication binds tighter than ^, so each coordinate is scaled by its own constant
		// before the xor. The int coordinates widen to long, so negative ones mix in
		// sign-extended.
		long h = seed ^ x * 1234567891L ^ y * 9876543217L ^ z * 4567891237L;
		h ^= h >>> 33;
		h *= 0xff51afd7ed558ccdL;
		h ^= h >>> 33;
		// Callers compare this against thresholds out of 16. In stone, for example, values 0 to 7
		// give 8/16 cobblestone, 8 to 10 give 3/16 mossy, 11 to 13 give 3/16 andesite and 14 to 15
		// give 2/16 stone.
		return (int) (h & 0xF);
	}

	/**
	 * Stone for walls and the rim, varied in two-block patches so it does not
	 * read as one block.
	 */
	public static BlockState stone(long seed, int x, int y, int z) {
		// Halving x and z gives one value per 2x2 column patch at each y. The >> floors, so -2 and
		// -1 share a patch just as 0 and 1 do.
		int h = hash(seed, x >> 1, y, z >> 1);
		if (h < 8) return Blocks.COBBLESTONE.defaultBlockState();
		if (h < 11) return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
		if (h < 14) return Blocks.ANDESITE.defaultBlockState();
		return Blocks.STONE.defaultBlockState();
	}

	/**
	 * Mostly coarse dirt and rooted dirt rather than plain dirt, with some
	 * gravel and packed mud.
	 */
	public static BlockState pitFloor(long seed, int x, int z) {
		// The salt and the fixed y of 0 keep this pattern apart from campGround's, which uses a
		// different salt and y of 1.
		int h = hash(seed ^ 0xF100L, x, 0, z);
		if (h < 7) return Blocks.COARSE_DIRT.defaultBlockState();
		if (h < 9) return Blocks.ROOTED_DIRT.defaultBlockState();
		if (h < 11) return Blocks.GRAVEL.defaultBlockState();
		if (h < 14) return Blocks.PACKED_MUD.defaultBlockState();
		return Blocks.DIRT.defaultBlockState();
	}

	/**
	 * Ground outside the rim: mostly grass, with coarse dirt and dirt.
	 */
	public static BlockState campGround(long seed, int x, int z) {
		int h = hash(seed ^ 0xCA3BL, x, 1, z);
		if (h < 9) return Blocks.GRASS_BLOCK.defaultBlockState();
		if (h < 13) return Blocks.COARSE_DIRT.defaultBlockState();
		return Blocks.DIRT.defaultBlockState();
	}

	/**
	 * Upright logs for the hut frames, mixing two species and some stripped stock.
	 */
	public static BlockState log(long seed, int x, int y, int z) {
		// y>>1 keeps each log species in two-block-tall runs, and the result is always set upright
		// whatever the species.
		int h = hash(seed ^ 0x1067L, x, y >> 1, z);
		BlockState s = h < 8 ? Blocks.SPRUCE_LOG.defaultBlockState()
			: h < 13 ? Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState()
			: Blocks.DARK_OAK_LOG.defaultBlockState();
		return s.setValue(BlockStateProperties.AXIS, Direction.Axis.Y);
	}

	public static BlockState planks(long seed, int x, int y, int z) {
		return hash(seed ^ 0x9A4CL, x, y, z) < 11
			? Blocks.SPRUCE_PLANKS.defaultBlockState()
			: Blocks.DARK_OAK_PLANKS.defaultBlockState();
	}

	public static BlockState hutWall(long seed, int x, int y, int z) {
		int h = hash(seed ^ 0x3BD7L, x, y, z);
		if (h < 7) return Blocks.MUD_BRICKS.defaultBlockState();
		if (h < 11) return Blocks.PACKED_MUD.defaultBlockState();
		return Blocks.COBBLESTONE.defaultBlockState();
	}

	/**
	 * Places a standing banner with patterned designs, if the position lies in
	 * the chunk being generated.
	 */
	public static void placeBanner(WorldGenLevel world, BoundingBox chunkBox, BlockPos pos, int rotation, long seed) {
		// Positions outside chunkBox are skipped, so each banner is written only by the call whose
		// chunk contains it.
		if (!chunkBox.isInside(pos)) return;

		world.setBlock(pos, Blocks.RED_BANNER.defaultBlockState()
			.setValue(BlockStateProperties.ROTATION_16, rotation & 15), 2);

		applyPatterns(world, pos, seed);
	}

	/**
	 * Places a wall banner pointing {@code facing}, if the position lies in the
	 * chunk being generated.
	 */
	public static void placeWallBanner(WorldGenLevel world, BoundingBox chunkBox, BlockPos pos, Direction facing, long seed) {
		if (!chunkBox.isInside(pos)) return;

		world.setBlock(pos, Blocks.RED_WALL_BANNER.defaultBlockState()
			.setValue(BlockStateProperties.HORIZONTAL_FACING, facing), 2);

		applyPatterns(world, pos, seed);
	}

	/**
	 * Dresses a freshly placed banner block entity with one of three pattern sets,
	 * shared by both the floor and wall orientations so the two stay consistent.
	 */
	private static void applyPatterns(WorldGenLevel world, BlockPos pos, long seed) {
		BlockEntity banner = world.getBlockEntity(pos);
		// Returns without patterns when no banner entity is present at pos.
		if (!(banner instanceof BannerBlockEntity)) return;

		// hash is 0 to 15, so % 3 picks set 0 for six values and sets 1 and 2 for five each. The
		// unsalted seed and the banner's own position decide which set is used.
		String[][] set = switch (hash(seed, pos.getX(), pos.getY(), pos.getZ()) % 3) {
			case 0 -> new String[][]{
				{"minecraft:gradient_up", "black"},
				{"minecraft:skull", "black"}};
			case 1 -> new String[][]{
				{"minecraft:stripe_bottom", "black"},
				{"minecraft:border", "brown"},
				{"minecraft:gradient", "brown"}};
			default -> new String[][]{
				{"minecraft:gradient_up", "gray"},
				{"minecraft:triangles_bottom", "black"}};
		};

		ListTag patterns = new ListTag();
		for (String[] p : set) {
			CompoundTag entry = new CompoundTag();
			entry.putString("pattern", p[0]);
			entry.putString("color", p[1]);
			patterns.add(entry);
		}

		CompoundTag nbt = new CompoundTag();
		nbt.put("patterns", patterns);
		// The tag holds only the patterns list, which loadAdditional reads into the banner;
		// setChanged then marks the entity to be saved.
		banner.loadAdditional(nbt, world.registryAccess());
		banner.setChanged();
	}
	public static void placeBarrel(WorldGenLevel world, BoundingBox chunkBox, BlockPos pos, long lootSeed) {
		if (!chunkBox.isInside(pos)) return;

		world.setBlock(pos, Blocks.BARREL.defaultBlockState()
			.setValue(BlockStateProperties.FACING, Direction.UP), 2);

		if (world.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity barrel) {
			barrel.setLootTable(CAMP_LOOT, lootSeed);
		}
	}
	/**
	 * Places a trial spawner that spawns hoglins immune to zombification, with a
	 * normal and an ominous configuration, if the position lies in the chunk being
	 * generated.
	 */
	public static void placeHoglinSpawner(WorldGenLevel world, BoundingBox chunkBox, BlockPos pos) {
		if (!chunkBox.isInside(pos)) return;

		world.setBlock(pos, Blocks.TRIAL_SPAWNER.defaultBlockState(), 2);

		if (!(world.getBlockEntity(pos) instanceof BlockEntity spawner)) return;

		CompoundTag hoglin = new CompoundTag();
		hoglin.putString("id", "minecraft:hoglin");
		// Both configurations copy this hoglin tag, and the flag keeps spawned hoglins from
		// zombifying.
		hoglin.putBoolean("IsImmuneToZombification", true);

		CompoundTag nbt = new CompoundTag();
		nbt.put("normal_config", trialConfig(hoglin, LOOT_NORMAL, 40, 4.0F, 2.0F, 2.0F, 1.0F));
		// The ominous setup spawns twice as often (every 20 ticks against 40), up to 8 in total
		// and 3 at once, against 4 and 2, before per-player additions.
		nbt.put("ominous_config", trialConfig(hoglin, LOOT_OMINOUS, 20, 8.0F, 3.0F, 3.0F, 1.0F));
		spawner.loadAdditional(nbt, world.registryAccess());
	}

	private static CompoundTag trialConfig(CompoundTag entity, String lootId, int ticksBetween,
										   float total, float simultaneous, float totalPerPlayer, float simultaneousPerPlayer) {
		CompoundTag data = new CompoundTag();
		// Copied so that each configuration holds its own entity tag rather than sharing one
		// mutable compound.
		data.put("entity", entity.copy());
		data.put("custom_spawn_rules", new CompoundTag());

		CompoundTag potential = new CompoundTag();
		// There is one spawn potential and one loot table, each of weight 1, so every spawn is a
		// hoglin and every ejection draws from lootId.
		potential.putInt("weight", 1);
		potential.put("data", data);
		ListTag potentials = new ListTag();
		potentials.add(potential);

		CompoundTag loot = new CompoundTag();
		loot.putString("data", lootId);
		loot.putInt("weight", 1);
		ListTag loots = new ListTag();
		loots.add(loot);

		CompoundTag config = new CompoundTag();
		config.put("spawn_potentials", potentials);
		config.put("loot_tables_to_eject", loots);
		config.putInt("ticks_between_spawn", ticksBetween);
		config.putFloat("total_mobs", total);
		config.putFloat("simultaneous_mobs", simultaneous);
		config.putFloat("total_mobs_added_per_player", totalPerPlayer);
		config.putFloat("simultaneous_mobs_added_per_player", simultaneousPerPlayer);
		return config;
	}

}
