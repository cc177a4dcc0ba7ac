/*
 * Declares a single-method callback, usable as a lambda, that receives a world-generation level,
 * one structure piece, a random source and a bounding box.
 */
package com.midadex.guardians.worldgen.structure;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

@FunctionalInterface
public interface PieceHandler {
    void handlePiece(WorldGenLevel level, StructurePiece piece, RandomSource random, BoundingBox box);
}
