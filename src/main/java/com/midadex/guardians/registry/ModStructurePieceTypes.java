/*
 * Registers one structure piece type per worldgen piece in the built-in piece registry. Each pairs
 * a trial_guardians id with that piece's fromNbt method, which rebuilds the piece from saved tag
 * data when a chunk loads. All the work happens in the static field initializers, which run once,
 * in textual order, the first time the class is initialized. register is the explicit trigger,
 * called while the piece registry is open during NeoForge's RegisterEvent. The public fields hold
 * the registered types for other code to reference.
 */
package com.midadex.guardians.registry;

import com.midadex.guardians.TrialGuardians;
import com.midadex.guardians.worldgen.piece.ChimeraCampPiece;
import com.midadex.guardians.worldgen.piece.ChimeraPitPiece;
import com.midadex.guardians.worldgen.piece.ChimeraPlatformPiece;
import com.midadex.guardians.worldgen.piece.EntranceShaftPiece;
import com.midadex.guardians.worldgen.piece.HydraHallPiece;
import com.midadex.guardians.worldgen.piece.HydraLairPiece;
import com.midadex.guardians.worldgen.piece.HydraRuinPiece;
import com.midadex.guardians.worldgen.piece.LabyrinthDressingPiece;
import com.midadex.guardians.worldgen.piece.LabyrinthPiece;
import com.midadex.guardians.worldgen.piece.MinotaurMazePiece;
import com.midadex.guardians.worldgen.piece.PhoenixDressingPiece;
import com.midadex.guardians.worldgen.piece.PhoenixFeaturePiece;
import com.midadex.guardians.worldgen.piece.PhoenixForgePiece;
import com.midadex.guardians.worldgen.piece.PhoenixShaftPiece;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * StructurePieceType registration.
 */
public final class ModStructurePieceTypes {

    /**
     * These ids are written into saved structure data. Renaming one would leave already generated
     * pieces of that type unable to load.
     */
    public static final StructurePieceType HYDRA_LAIR_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "hydra_lair_piece"),
                    HydraLairPiece::fromNbt);

    /**
     * The hall and ruin get their own types, so each is rebuilt from saved data by its own fromNbt
     * rather than through the lair's.
     */
    public static final StructurePieceType HYDRA_HALL_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "hydra_hall_piece"),
                    HydraHallPiece::fromNbt);

    public static final StructurePieceType HYDRA_RUIN_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "hydra_ruin_piece"),
                    HydraRuinPiece::fromNbt);

    /**
     * The phoenix forge, shaft, feature and dressing pieces each need a separate id. A saved piece
     * is matched back to its loader only by the id stored with it.
     */
    public static final StructurePieceType PHOENIX_FORGE_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "phoenix_forge_piece"),
                    PhoenixForgePiece::fromNbt);

    public static final StructurePieceType PHOENIX_SHAFT_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "phoenix_shaft_piece"),
                    PhoenixShaftPiece::fromNbt);

    public static final StructurePieceType PHOENIX_FEATURE_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "phoenix_feature_piece"),
                    PhoenixFeaturePiece::fromNbt);

    public static final StructurePieceType PHOENIX_DRESSING_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "phoenix_dressing_piece"),
                    PhoenixDressingPiece::fromNbt);

    /**
     * The labyrinth and its dressing are separate types, so a dressing piece reloads through
     * LabyrinthDressingPiece rather than LabyrinthPiece.
     */
    public static final StructurePieceType LABYRINTH_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "labyrinth_piece"),
                    LabyrinthPiece::fromNbt);

    public static final StructurePieceType LABYRINTH_DRESSING_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "labyrinth_dressing_piece"),
                    LabyrinthDressingPiece::fromNbt);

    // Chimera pieces.
    public static final StructurePieceType CHIMERA_PIT_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "chimera_pit_piece"),
                    ChimeraPitPiece::fromNbt);
    /**
     * The chimera pieces use chimera ids, matching the chimera entity id that ModEntities
     * registers for its CHAMPION field.
     */
    public static final StructurePieceType CHIMERA_PLATFORM_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "chimera_platform_piece"),
                    ChimeraPlatformPiece::fromNbt);
    public static final StructurePieceType CHIMERA_CAMP_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "chimera_camp_piece"),
                    ChimeraCampPiece::fromNbt);

    /**
     * The maze piece type is kept apart from the labyrinth types above, with its own id and
     * loader.
     */
    public static final StructurePieceType MINOTAUR_MAZE_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "minotaur_maze_piece"),
                    MinotaurMazePiece::fromNbt);

    /**
     * The entrance shaft type uses a generic id with no boss prefix.
     */
    public static final StructurePieceType ENTRANCE_SHAFT_PIECE =
            Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "entrance_shaft_piece"),
                    EntranceShaftPiece::fromNbt);

    /**
     * Calling this static method initializes the class if that has not happened yet, which runs
     * every Registry.register above; later calls only log. If any field was read earlier,
     * registration already happened at that moment, possibly outside the registry event.
     */
    public static void register() {
        // Touching the static fields triggers the registration.
        TrialGuardians.LOGGER.debug("[TrialGuardians] Structure piece types registered.");
    }

    private ModStructurePieceTypes() {}
}
