/*
 * Spawns each boss 10 to 12 blocks from a Fighter on a flat level and ticks the fight for several
 * hundred ticks, asserting that the boss used its signature abilities, put out its birds, pylons
 * or fangs, and hurt the player with the expected kind of damage. fight detects a use only by
 * seeing an ability's cooldown rise from one tick to the next, and it heals the player after every
 * tick so the fight runs its full length.
 */
package com.midadex.guardians.boss;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.guardians.TestGame;
import com.midadex.guardians.boss.hydra.HydraEntity;
import com.midadex.guardians.boss.hydra.HydraFangEntity;
import com.midadex.guardians.boss.hydra.HydraThrowGoal;
import com.midadex.guardians.boss.hydra.HydraVolleyGoal;
import com.midadex.guardians.boss.minotaur.MinotaurChargeGoal;
import com.midadex.guardians.boss.minotaur.MinotaurEntity;
import com.midadex.guardians.boss.minotaur.PylonDeployGoal;
import com.midadex.guardians.boss.minotaur.PylonPlacement;
import com.midadex.guardians.boss.phoenix.PhoenixBirdEntity;
import com.midadex.guardians.boss.phoenix.PhoenixDeployGoal;
import com.midadex.guardians.boss.phoenix.PhoenixEntity;
import com.midadex.guardians.registry.ModEntities;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Each boss, spawned beside a player on the stand-in server and ticked, uses its signature moves and hurts the player. */
class BossFightTest {

    /** Ticks the fight, keeping the player alive, and returns the abilities whose cooldown the boss started. */
    private static Set<String> fight(ServerLevel level, GuardianBossEntity boss, TestGame.Fighter player, int ticks,
                                     Runnable each, String... abilities) {
        Set<String> used = new HashSet<>();
        // One tick runs before any sampling, so an ability started on that first tick is not
        // recorded.
        TestGame.tick(level, 1);
        for (int t = 0; t < ticks; t++) {
            int[] before = new int[abilities.length];
            // Each cooldown is sampled before the tick, so the comparison below sees the change
            // that single tick made.
            for (int i = 0; i < abilities.length; i++) before[i] = boss.cooldownRemaining(abilities[i]);
            TestGame.tick(level, 1);
            for (int i = 0; i < abilities.length; i++) {
                // Only a rise counts as a use: a cooldown going from 0 to 80 is recorded, while
                // one counting down from 80 to 79 is not.
                if (boss.cooldownRemaining(abilities[i]) > before[i]) used.add(abilities[i]);
            }
            // The callback runs once after every tick, so a summon that exists for only a few
            // ticks is still seen.
            each.run();
            player.restore();
        }
        return used;
    }

    @Test
    void minotaurPlantsAPylonAndCharges() {
        ServerLevel level = TestGame.level();
        TestGame.Fighter player = TestGame.player(level, 0, 65, 0);
        MinotaurEntity minotaur = TestGame.spawn(level, ModEntities.MINOTAUR, 12, 65, 0);
        // A one-element array lets the lambda set the flag, because a captured local must be
        // effectively final.
        boolean[] pylon = {false};

        // The callback latches true as soon as the Minotaur owns any pylon.
        Set<String> used = fight(level, minotaur, player, 600,
                () -> pylon[0] |= !PylonPlacement.ownedPylons(level, minotaur).isEmpty(),
                PylonDeployGoal.ABILITY_ID, MinotaurChargeGoal.ABILITY_ID);

        assertTrue(pylon[0]);
        // Both abilities must have started a cooldown within the 600 ticks.
        assertTrue(used.contains(PylonDeployGoal.ABILITY_ID) && used.contains(MinotaurChargeGoal.ABILITY_ID), used.toString());
        assertTrue(player.damageTaken > 0);
    }

    @Test
    void phoenixReleasesBirdsThatBurnThePlayer() {
        ServerLevel level = TestGame.level();
        TestGame.Fighter player = TestGame.player(level, 0, 65, 0);
        PhoenixEntity phoenix = TestGame.spawn(level, ModEntities.PHOENIX, 10, 65, 0);
        boolean[] birds = {false};

        Set<String> used = fight(level, phoenix, player, 600,
                () -> birds[0] |= !level.getEntitiesOfClass(PhoenixBirdEntity.class, new AABB(-64, 0, -64, 64, 128, 64)).isEmpty(),
                PhoenixDeployGoal.ABILITY_ID);

        assertTrue(used.contains(PhoenixDeployGoal.ABILITY_ID) && birds[0]);
        // "inFire" is the message id of the source that burned the player.
        assertTrue(player.hurtBy.contains("inFire"), player.hurtBy.toString());
    }

    @Test
    void hydraThrowsFangsAndFiresItsVolley() {
        ServerLevel level = TestGame.level();
        TestGame.Fighter player = TestGame.player(level, 0, 65, 0);
        HydraEntity hydra = TestGame.spawn(level, ModEntities.HYDRA, 12, 65, 0);
        boolean[] fangs = {false};

        Set<String> used = fight(level, hydra, player, 700,
                () -> fangs[0] |= !level.getEntitiesOfClass(HydraFangEntity.class, new AABB(-64, 0, -64, 64, 128, 64)).isEmpty(),
                HydraThrowGoal.ABILITY_ID, HydraVolleyGoal.ABILITY_ID);

        assertTrue(fangs[0]);
        assertTrue(used.contains(HydraThrowGoal.ABILITY_ID) && used.contains(HydraVolleyGoal.ABILITY_ID), used.toString());
        // The fangs or volley must have landed at least one blow whose message id is "magic".
        assertTrue(player.hurtBy.contains("magic"), player.hurtBy.toString());
    }
}
