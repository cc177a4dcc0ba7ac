/*
 * Fabric mod initializer that registers the mod's structure piece types, structure processors,
 * structure placements and structure types, in that order, then logs one confirmation line.
 */
package com.midadex.guardians;

import com.midadex.guardians.registry.ModStructurePieceTypes;
import com.midadex.guardians.registry.ModStructurePlacements;
import com.midadex.guardians.registry.ModStructureProcessors;
import com.midadex.guardians.registry.ModStructureTypes;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entry point for the Four Guardians mod.
 */
public class FourGuardians implements ModInitializer {

    public static final String     MOD_ID = "four-guardians";
    /**
     * The logger is named after MOD_ID, so every message from it carries the mod id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Each register call runs once per game start, from this Fabric initialization hook.
        ModStructurePieceTypes.register();
        ModStructureProcessors.register();
        ModStructurePlacements.register();
        ModStructureTypes.register();

        LOGGER.info("[FourGuardians] Jigsaw dungeon infrastructure registered.");
    }
}
