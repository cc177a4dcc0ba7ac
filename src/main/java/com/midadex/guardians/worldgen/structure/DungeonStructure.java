/*
 * Defines an abstract jigsaw-based structure whose subclasses supply the configuration and a
 * StructureType. findGenerationPoint samples a start height, anchors the start at the chunk's
 * minimum X/Z corner, looks up the start template pool in the registry and hands everything to
 * JigsawPlacement. afterPlace later passes each placed piece to the stored PieceHandler. The final
 * fields set by the constructor are shared by both phases.
 */
package com.midadex.guardians.worldgen.structure;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.pools.DimensionPadding;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.pools.alias.PoolAliasLookup;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;

public abstract class DungeonStructure extends Structure {

    protected final Optional<ResourceLocation> startPool;
    protected final Optional<ResourceLocation> startJigsawName;
    protected final int size;
    protected final HeightProvider startHeight;
    protected final boolean useExpansionHack;
    protected final Optional<Heightmap.Types> projectStartToHeightmap;
    protected final int maxDistanceFromCenter;
    protected final LiquidSettings liquidSettings;
    /**
     * Used only in afterPlace, where it receives each piece together with the world, the random
     * source and the clamping box.
     */
    protected final PieceHandler pieceHandler;

    protected DungeonStructure(
            StructureSettings config,
            Optional<ResourceLocation> startPool,
            Optional<ResourceLocation> startJigsawName,
            int size,
            HeightProvider startHeight,
            boolean useExpansionHack,
            Optional<Heightmap.Types> projectStartToHeightmap,
            int maxDistanceFromCenter,
            LiquidSettings liquidSettings,
            PieceHandler pieceHandler
    ) {
        super(config);
        this.startPool               = startPool;
        this.startJigsawName         = startJigsawName;
        this.size                    = size;
        this.startHeight             = startHeight;
        this.useExpansionHack        = useExpansionHack;
        this.projectStartToHeightmap = projectStartToHeightmap;
        this.maxDistanceFromCenter   = maxDistanceFromCenter;
        this.liquidSettings          = liquidSettings;
        this.pieceHandler            = pieceHandler;
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        WorldGenerationContext heightContext = new WorldGenerationContext(
                context.chunkGenerator(), context.heightAccessor());

        // The height provider reads the generator and height accessor through heightContext, so
        // the sampled Y can depend on the dimension's vertical bounds.
        int startY = startHeight.sample(context.random(), heightContext);
        ChunkPos chunkPos = context.chunkPos();
        // Anchors the start at the chunk's corner block; for example, chunk (2, -1) gives x = 32
        // and z = -16, with the sampled Y in between.
        BlockPos startPos = new BlockPos(chunkPos.getMinBlockX(), startY, chunkPos.getMinBlockZ());

        Registry<StructureTemplatePool> registry = context.registryAccess()
                .registryOrThrow(Registries.TEMPLATE_POOL);
        // Stays empty either when no start pool is configured or when its id is not registered as
        // a template pool.
        Optional<Holder.Reference<StructureTemplatePool>> entry = startPool.flatMap(registry::getHolder);
        // An empty result means the structure is not started in this chunk.
        if (entry.isEmpty()) return Optional.empty();

        // Uses no pool aliases and zero dimension padding. The placement result is returned
        // unchanged, so an empty result from JigsawPlacement also means no structure.
        return JigsawPlacement.addPieces(
                context,
                entry.get(),
                startJigsawName,
                size,
                startPos,
                useExpansionHack,
                projectStartToHeightmap,
                maxDistanceFromCenter,
                PoolAliasLookup.EMPTY,
                DimensionPadding.ZERO,
                liquidSettings
        );
    }

    @Override
    public void afterPlace(
            WorldGenLevel world,
            StructureManager structureAccessor,
            ChunkGenerator chunkGenerator,
            RandomSource random,
            BoundingBox clampingBox,
            ChunkPos chunkPos,
            PiecesContainer pieces
    ) {
        // Every piece in the container is passed on; nothing here filters by chunkPos, so any
        // limit to the current area must come from the clamping box inside the handler.
        for (StructurePiece piece : pieces.pieces()) {
            pieceHandler.handlePiece(world, piece, random, clampingBox);
        }
    }

    /**
     * Left abstract so that each subclass reports its own registered StructureType.
     */
    @Override
    public abstract StructureType<?> type();

}
