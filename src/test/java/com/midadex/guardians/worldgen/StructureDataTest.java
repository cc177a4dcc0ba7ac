/*
 * Checks the mod's worldgen data against the game's codecs and placements. Each structure JSON
 * must decode to its own class and registered type, and out-of-range fields must be refused with
 * the codec's message. Structure sets must place one start per region, and the starts must move
 * with the seed. The chimera camp must be refused on water, and the void_edge processor must
 * decode and clear low blocks. The JSON comes from the classpath through data, and the registries
 * come from TestGame, which joinRegistries calls once before any test.
 */
package com.midadex.guardians.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midadex.guardians.TestGame;
import com.midadex.guardians.registry.ModStructureProcessors;
import com.midadex.guardians.worldgen.processor.DungeonProcessor;
import com.midadex.guardians.worldgen.structure.ChimeraStructure;
import com.midadex.guardians.worldgen.structure.HydraLairStructure;
import com.midadex.guardians.worldgen.structure.MinotaurStructure;
import com.midadex.guardians.worldgen.structure.PhoenixStructure;
import com.mojang.serialization.JsonOps;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/** The dungeons' data decodes through the registered codecs, which refuse what they declare out of bounds. */
class StructureDataTest {

    @BeforeAll
    static void joinRegistries() {
        TestGame.registries();
    }

    @Test
    void eachStructureDecodesThroughItsRegisteredType() {
        Object[][] expected = {{"hydra", HydraLairStructure.class}, {"phoenix", PhoenixStructure.class},
                {"minotaur", MinotaurStructure.class}, {"chimera", ChimeraStructure.class}};
        // Each name is both the data file and the path of the expected type id, so structure hydra
        // must have the type trial_guardians:hydra.
        for (Object[] row : expected) {
            Structure structure = TestGame.structure((String) row[0]);
            assertInstanceOf((Class<?>) row[1], structure);
            assertEquals(ResourceLocation.fromNamespaceAndPath("trial_guardians", (String) row[0]),
                    BuiltInRegistries.STRUCTURE_TYPE.getKey(structure.type()));
        }
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "hydra | grid_cols | 5 | Hydra hall grid size must be even, got 5",
            "hydra | cell_size | 30 | Value 30 outside of range [18:24]",
            "hydra | turn_bias | 1.5 | Value 1.5 outside of range [0.0:1.0]",
            "chimera | max_terrain_spread | 1 | Value 1 outside of range [2:16]"})
    void codecsRefuseValuesOutsideTheirRules(String name, String field, String value, String message) {
        JsonObject json = data("worldgen/structure/" + name);
        // Gson's add replaces the member of the same name, so only this one field differs from the
        // shipped data; for example, cell_size 30 lies outside the range 18 to 24.
        json.add(field, JsonParser.parseString(value));
        var result = Structure.DIRECT_CODEC.parse(JsonOps.INSTANCE, json);
        assertTrue(result.isError());
        // The full message is the failure text, so a mismatch shows what the codec did say.
        assertTrue(result.error().get().message().contains(message), result.error().get().message());
    }

    @Test
    void aStructureWithoutItsStartHeightIsRefused() {
        JsonObject json = data("worldgen/structure/hydra");
        json.remove("start_height");
        // error().get() throws if decoding succeeded, so a codec that accepts the missing field
        // fails the test with an exception rather than an assertion.
        assertTrue(Structure.DIRECT_CODEC.parse(JsonOps.INSTANCE, json).error().get().message().contains("start_height"));
    }

    @ParameterizedTest
    @CsvSource({"hydra, 20, 6", "phoenix, 24, 7", "minotaur, 28, 8"})
    void eachRegionHoldsOneStartWithinItsOffsetRange(String name, int spacing, int separation) {
        StructurePlacement placement = TestGame.registries().registryOrThrow(Registries.STRUCTURE_SET)
                .get(ResourceLocation.fromNamespaceAndPath("trial_guardians", name)).placement();
        ChunkGeneratorStructureState state = new ChunkGeneratorStructureState(42L);
        List<ChunkPos> starts = new ArrayList<>();
        // Scans a 4 by 4 block of regions, with rx and rz from -2 to 1 and each region spacing
        // chunks square, for the starts from world seed 42.
        for (int rx = -2; rx <= 1; rx++) {
            for (int rz = -2; rz <= 1; rz++) {
                List<ChunkPos> inRegion = new ArrayList<>();
                for (int x = rx * spacing; x < (rx + 1) * spacing; x++) {
                    for (int z = rz * spacing; z < (rz + 1) * spacing; z++) {
                        if (placement.isStructureChunk(state, x, z)) inRegion.add(new ChunkPos(x, z));
                    }
                }
                assertEquals(1, inRegion.size());
                ChunkPos start = inRegion.get(0);
                // The start's offset into its region must not exceed spacing minus separation; for
                // hydra that is 20 - 6 = 14, so offsets 0 to 14 in x and z.
                assertTrue(start.x - rx * spacing <= spacing - separation && start.z - rz * spacing <= spacing - separation);
                starts.add(start);
            }
        }
        // Counts the starts whose x offset in their region equals the first start's; fewer than
        // all 16 means the offsets vary between regions.
        assertTrue(Collections.frequency(starts.stream().map(c -> Math.floorMod(c.x, spacing)).toList(),
                Math.floorMod(starts.get(0).x, spacing)) < starts.size(), "starts differ between regions");
    }

    @ParameterizedTest
    @ValueSource(strings = {"hydra", "phoenix", "minotaur"})
    void startsMoveWithTheWorldSeed(String name) {
        StructurePlacement placement = TestGame.registries().registryOrThrow(Registries.STRUCTURE_SET)
                .get(ResourceLocation.fromNamespaceAndPath("trial_guardians", name)).placement();
        List<List<ChunkPos>> startsBySeed = new ArrayList<>();
        for (long seed : new long[] {42L, 43L}) {
            ChunkGeneratorStructureState state = new ChunkGeneratorStructureState(seed);
            List<ChunkPos> starts = new ArrayList<>();
            // Scans the same 128 by 128 chunk square for both seeds; the lists are in scan order,
            // so any start that moves makes them unequal.
            for (int x = -64; x < 64; x++) {
                for (int z = -64; z < 64; z++) {
                    if (placement.isStructureChunk(state, x, z)) starts.add(new ChunkPos(x, z));
                }
            }
            startsBySeed.add(starts);
        }
        assertNotEquals(startsBySeed.get(0), startsBySeed.get(1));
    }

    @Test
    void chimeraCampNeedsDryLand() {
        List<BlockState> flooded = new ArrayList<>(Collections.nCopies(120, Blocks.STONE.defaultBlockState()));
        flooded.addAll(Collections.nCopies(8, Blocks.WATER.defaultBlockState()));
        // The flooded column lists 120 stone states and then 8 water. Passed with -64 and 384 to
        // the test generator, it must yield an invalid start, while the flat generator yields a
        // valid one.
        assertTrue(chimeraStart(ChunkGenerator.flat()).isValid());
        assertFalse(chimeraStart(new ChunkGenerator(-64, 384, flooded)).isValid());
    }

    private static StructureStart chimeraStart(ChunkGenerator generator) {
        // Starts at chunk (0, 0) with seed 42, on a level built from the same generator.
        return TestGame.structure("chimera").generate(TestGame.registries(), generator, new RandomState(), 42L,
                new ChunkPos(0, 0), TestGame.level(generator));
    }

    @Test
    void voidEdgeProcessorDecodesThroughItsRegisteredType() {
        JsonObject json = JsonParser.parseString("{\"processor_type\": \"trial_guardians:void_edge\", \"y_threshold\": 10}").getAsJsonObject();
        DungeonProcessor processor = (DungeonProcessor) StructureProcessor.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
        assertSame(ModStructureProcessors.VOID_EDGE, processor.getType());
        StructureBlockInfo low = new StructureBlockInfo(new BlockPos(0, 10, 0), Blocks.STONE.defaultBlockState(), null);
        StructureBlockInfo high = new StructureBlockInfo(new BlockPos(0, 11, 0), Blocks.STONE.defaultBlockState(), null);
        // The block at y 10 turns to air and the one at y 11 keeps its state, so a block at
        // y_threshold itself is cleared. The level argument is null, so the result rests on the
        // block info and settings alone.
        assertTrue(processor.processBlock(null, BlockPos.ZERO, BlockPos.ZERO, low, low, new StructurePlaceSettings()).state().isAir());
        assertFalse(processor.processBlock(null, BlockPos.ZERO, BlockPos.ZERO, high, high, new StructurePlaceSettings()).state().isAir());
    }

    private static JsonObject data(String path) {
        // A missing file makes getResourceAsStream return null, and building the reader then
        // throws.
        var in = StructureDataTest.class.getResourceAsStream("/data/trial_guardians/" + path + ".json");
        return JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
    }
}
