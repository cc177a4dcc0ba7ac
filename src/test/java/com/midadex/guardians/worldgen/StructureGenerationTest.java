/*
 * Places each of the four dungeons through the game's place command in a fresh TestGame level and
 * checks the blocks the level recorded in setBlocks. One test counts the trial spawners set up for
 * the boss. The other saves every piece to NBT, loads it back through the structure-piece registry
 * and replays it chunk by chunk into a second level, which must record the same blocks.
 */
package com.midadex.guardians.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.guardians.TestGame;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.commands.PlaceCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Each dungeon, planned from its data and post-processed chunk by chunk, writes its blocks and its boss spawner. */
class StructureGenerationTest {

    @ParameterizedTest
    @ValueSource(strings = {"hydra", "phoenix", "minotaur", "chimera"})
    void dungeonGeneratesWithItsBossTrialSpawner(String name) {
        ServerLevel level = TestGame.level();
        StructureStart start = PlaceCommand.placeStructure(level, TestGame.structure(name), TestGame.origin());

        assertTrue(start.isValid());
        assertTrue(level.setBlocks().size() > 10_000);
        // Exactly one spawner may hold the boss alone as its normal spawn.
        assertEquals(1, bossSpawners(level, "trial_guardians:" + name));
    }

    @ParameterizedTest
    @ValueSource(strings = {"hydra", "phoenix", "minotaur", "chimera"})
    void piecesReloadedFromNbtWriteTheSameBlocks(String name) {
        ServerLevel level = TestGame.level();
        StructureStart start = PlaceCommand.placeStructure(level, TestGame.structure(name), TestGame.origin());
        StructurePieceSerializationContext context = new StructurePieceSerializationContext(level.registryAccess());

        ServerLevel reloaded = TestGame.level();
        for (StructurePiece piece : start.getPieces()) {
            CompoundTag tag = piece.createTag(context);
            // The saved id names the piece type in the registry, whose load rebuilds the piece
            // from the tag; the copy must be of the same class.
            StructurePiece copy = BuiltInRegistries.STRUCTURE_PIECE.get(ResourceLocation.parse(tag.getString("id"))).load(context, tag);
            assertEquals(piece.getClass(), copy.getClass());
            postProcessEveryChunk(reloaded, copy);
        }

        // Compares the whole position-to-state maps, so a reloaded piece that writes one block
        // differently or in a different place fails.
        assertEquals(level.setBlocks(), reloaded.setBlocks());
    }

    private static void postProcessEveryChunk(ServerLevel level, StructurePiece piece) {
        BoundingBox box = piece.getBoundingBox();
        // Chunk indices are block coordinates shifted right by 4, which rounds down for negatives:
        // x -1 falls in chunk -1 and x 16 in chunk 1.
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                ChunkPos chunk = new ChunkPos(cx, cz);
                // Each call gets a box one chunk wide spanning y -64 to 319, so a piece is written
                // a chunk at a time, with the piece box's centre as the last argument.
                piece.postProcess(level, new StructureManager(), level.getGenerator(), level.getRandom(),
                        new BoundingBox(chunk.getMinBlockX(), -64, chunk.getMinBlockZ(), chunk.getMaxBlockX(), 319, chunk.getMaxBlockZ()),
                        chunk, box.getCenter());
            }
        }
    }

    /** Trial spawners whose normal configuration spawns exactly the given boss; every config names the per-player additions as the game reads them. */
    private static int bossSpawners(ServerLevel level, String bossId) {
        int found = 0;
        for (Map.Entry<Long, BlockState> e : level.setBlocks().entrySet()) {
            if (!e.getValue().is(Blocks.TRIAL_SPAWNER)) continue;
            // Keys are packed positions, unpacked with BlockPos.of to reach the spawner's block
            // entity.
            BlockEntity be = level.getBlockEntity(BlockPos.of(e.getKey()));
            CompoundTag saved = be.saveWithoutMetadata(level.registryAccess());
            for (String config : new String[] {"normal_config", "ominous_config"}) {
                // Every trial spawner, not only the boss ones, must store both per-player values
                // as floats in both configs.
                assertTrue(saved.getCompound(config).contains("total_mobs_added_per_player", Tag.TAG_FLOAT)
                        && saved.getCompound(config).contains("simultaneous_mobs_added_per_player", Tag.TAG_FLOAT), config);
            }
            var potentials = saved.getCompound("normal_config").getList("spawn_potentials", Tag.TAG_COMPOUND);
            assertFalse(potentials.isEmpty());
            // A spawner counts only when its normal config has exactly one potential naming the
            // boss; one listing the boss and another mob does not count.
            if (potentials.size() == 1 && potentials.getCompound(0).getCompound("data").getCompound("entity")
                    .getString("id").equals(bossId)) {
                found++;
            }
        }
        return found;
    }
}
