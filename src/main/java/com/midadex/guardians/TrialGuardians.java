package com.midadex.guardians;

import com.midadex.guardians.registry.ModEntities;
import com.midadex.guardians.registry.ModStructurePieceTypes;
import com.midadex.guardians.registry.ModStructurePlacements;
import com.midadex.guardians.registry.ModStructureProcessors;
import com.midadex.guardians.registry.ModStructureTypes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrialGuardians{
    public static final String MOD_ID = "trial_guardians";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static void init(){
        ModStructurePieceTypes.register();
        ModStructureProcessors.register();
        ModStructurePlacements.register();
        ModStructureTypes.register();
        ModEntities.register();
        LOGGER.info("[TrialGuardians] Structures and guardians registered.");
    }

    /**
     * Combat setup, run by the NeoForge start before any registry event: loads the Champion's
     * attack prototypes, so they exist before the first Champion (or its client copy) does.
     */
    public static void initCombat(){
        com.midadex.guardians.boss.champion.combat.AttackRegistry.bootstrap();
    }
}
