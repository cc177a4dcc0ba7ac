/*
 * Checks the rules the boss fights depend on, each on its own flat level: where pylons may stand
 * and how they link, who the damage cone hits, how cooldowns tick, scale and save, how stagger
 * multiplies damage, and that a pylon and a fang come back from NBT unchanged. A fresh level for
 * each case keeps blocks and entities from carrying between cases.
 */
package com.midadex.guardians.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.guardians.TestGame;
import com.midadex.guardians.boss.hydra.HydraEntity;
import com.midadex.guardians.boss.hydra.HydraFangEntity;
import com.midadex.guardians.boss.minotaur.MinotaurEntity;
import com.midadex.guardians.boss.minotaur.MinotaurPylonEntity;
import com.midadex.guardians.boss.minotaur.PylonPlacement;
import com.midadex.guardians.registry.ModEntities;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The rules the boss fights rest on. */
class BossRulesTest {

    /**
     * Lays a stone square at height y with side 2 * radius + 1; a radius of 16 covers 33 by 33
     * blocks around the origin.
     */
    private static void fill(ServerLevel level, int y, int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
            }
        }
    }

    /**
     * Places a pylon owned by the given Minotaur at (x, 65, z) and adds it to the level.
     */
    private static MinotaurPylonEntity pylon(ServerLevel level, MinotaurEntity owner, double x, double z) {
        MinotaurPylonEntity pylon = new MinotaurPylonEntity(level, new Vec3(x, 65, z), owner, 300, 4.0F);
        level.addFreshEntity(pylon);
        return pylon;
    }

    @Test
    void pylonSitesNeedFloorHeadroomAndSpacing() {
        ServerLevel empty = TestGame.level(new ChunkGenerator(-64, 384, List.of()));
        // With no generator layers there is no floor, so choose finds no site and returns null.
        assertNull(PylonPlacement.choose(empty, TestGame.spawn(empty, ModEntities.MINOTAUR, 0, 65, 0), List.of()));

        ServerLevel roofed = TestGame.level();
        // Stone slabs at 68 and 70 cover the area above the floor, leaving too little headroom, so
        // choose again returns null.
        fill(roofed, 68, 16);
        fill(roofed, 70, 16);
        assertNull(PylonPlacement.choose(roofed, TestGame.spawn(roofed, ModEntities.MINOTAUR, 0, 65, 0), List.of()));

        ServerLevel open = TestGame.level();
        MinotaurEntity minotaur = TestGame.spawn(open, ModEntities.MINOTAUR, 0, 65, 0);
        TestGame.Fighter player = TestGame.player(open, 9, 65, 0);
        minotaur.setTarget(player);
        // Four existing pylons, each 10 blocks from the Minotaur along one axis.
        List<MinotaurPylonEntity> existing = List.of(pylon(open, minotaur, 10, 0), pylon(open, minotaur, -10, 0),
                pylon(open, minotaur, 0, 10), pylon(open, minotaur, 0, -10));
        Vec3 site = PylonPlacement.choose(open, minotaur, existing);
        assertNotNull(site);
        // The chosen site stands on the floor height of the open level.
        assertEquals(65.0, site.y);
        // Every existing pylon must be at least 5 blocks away from the new site.
        for (MinotaurPylonEntity other : existing) assertTrue(other.position().distanceTo(site) >= 5.0, site.toString());
        // The site must also keep at least 3.5 blocks from the target player at (9, 65, 0).
        assertTrue(player.position().distanceTo(site) >= 3.5, site.toString());
    }

    @Test
    void pylonsLinkWithinRangeAndClearArcsUpToTheCaps() {
        ServerLevel level = TestGame.level();
        MinotaurEntity minotaur = TestGame.spawn(level, ModEntities.MINOTAUR, 0, 65, 30);
        // The first five pylons are 8 blocks apart; the last two are only 2 apart, at x 32 and 34.
        List<MinotaurPylonEntity> row = List.of(pylon(level, minotaur, 0, 0), pylon(level, minotaur, 8, 0),
                pylon(level, minotaur, 16, 0), pylon(level, minotaur, 24, 0), pylon(level, minotaur, 32, 0),
                pylon(level, minotaur, 34, 0));
        // The result maps each pylon's entity id to the ids it links to.
        Map<Integer, List<Integer>> links = MinotaurPylonEntity.computeTopology(level, row);

        // Each link appears in the lists of both its ends, so half of the summed sizes is the
        // number of links, and it must equal the total cap.
        assertEquals(MinotaurPylonEntity.MAX_LINKS_TOTAL, links.values().stream().mapToInt(List::size).sum() / 2);
        links.values().forEach(l -> assertTrue(l.size() <= MinotaurPylonEntity.MAX_LINKS_PER_PYLON));
        // The pylons at x 32 and 34 must not link, being too close together.
        assertFalse(links.getOrDefault(row.get(4).getId(), List.of()).contains(row.get(5).getId()), "too close to link");

        // A stone column from y 65 to 70 at x 4 stands between the pylons at x 0 and x 8.
        for (int y = 65; y <= 70; y++) level.setBlockAndUpdate(new BlockPos(4, y, 0), Blocks.STONE.defaultBlockState());
        Map<Integer, List<Integer>> walled = MinotaurPylonEntity.computeTopology(level, row.subList(0, 2));
        // With only those two pylons, the wall leaves the map empty.
        assertTrue(walled.isEmpty(), "a wall breaks the arc");
    }

    @Test
    void coneHurtsWhatStandsInFrontButNeverAnotherGuardian() {
        ServerLevel level = TestGame.level();
        MinotaurEntity minotaur = TestGame.spawn(level, ModEntities.MINOTAUR, 0, 65, 0);
        // Body yaw 0 faces +Z, so the player at z = 3 stands in front and the one at z = -3
        // behind.
        minotaur.yBodyRot = 0.0F;
        TestGame.Fighter front = TestGame.player(level, 0, 65, 3);
        TestGame.Fighter behind = TestGame.player(level, 0, 65, -3);
        // The Hydra at (1, 65, 3) also stands in front, about 3.2 blocks away, so only the
        // guardian rule keeps it out of the hit list.
        HydraEntity hydra = TestGame.spawn(level, ModEntities.HYDRA, 1, 65, 3);

        List<?> hit = BossDamage.cone(minotaur, level, 5.0, 45.0F, 4.0F, null);
        assertEquals(List.of(front), hit);
        // The Hydra's health is untouched, not merely absent from the list.
        assertEquals(hydra.getMaxHealth(), hydra.getHealth());

        // The hurt cooldown is cleared so the second cone can hurt the front player again.
        front.invulnerableTime = 0;
        // Widening the angle to 180 brings in the player behind, giving 2 hits; the Hydra is still
        // skipped.
        assertEquals(2, BossDamage.cone(minotaur, level, 5.0, 180.0F, 4.0F, null).size());
        assertTrue(behind.damageTaken > 0);
    }

    @Test
    void cooldownsCountDownScaleAndSurviveSaving() {
        ServerLevel level = TestGame.level();
        MinotaurEntity minotaur = TestGame.spawn(level, ModEntities.MINOTAUR, 0, 65, 0);
        minotaur.triggerCooldown("slam", 40);
        minotaur.triggerCooldown("swing", 10);
        TestGame.tick(level, 10);
        assertTrue(minotaur.isReady("swing"));
        // After 10 ticks "swing" (10) has run out and "slam" has gone from 40 down to 30.
        assertEquals(30, minotaur.cooldownRemaining("slam"));
        minotaur.scaleCooldowns(0.5F);
        // Scaling by 0.5 halves what remains: 30 becomes 15.
        assertEquals(15, minotaur.cooldownRemaining("slam"));

        MinotaurEntity loaded = ModEntities.MINOTAUR.create(level);
        // The saved tag is loaded into a fresh Minotaur, so the values below come only from NBT.
        loaded.load(minotaur.saveWithoutId(new CompoundTag()));
        assertEquals(15, loaded.cooldownRemaining("slam"));
        assertTrue(loaded.isReady("swing"));
    }

    @Test
    void staggerScalesDamageUntilItWearsOffAndBossesSpareEachOther() {
        ServerLevel level = TestGame.level();
        MinotaurEntity staggered = TestGame.spawn(level, ModEntities.MINOTAUR, 0, 65, 0);
        MinotaurEntity plain = TestGame.spawn(level, ModEntities.MINOTAUR, 10, 65, 0);
        staggered.stagger(20, 2.0F);
        assertTrue(staggered.isStaggered());
        staggered.hurt(level.damageSources().magic(), 5.0F);
        plain.hurt(level.damageSources().magic(), 5.0F);
        // The same 5-point magic blow costs the staggered Minotaur twice the plain one's loss.
        assertEquals(2 * (plain.getMaxHealth() - plain.getHealth()), staggered.getMaxHealth() - staggered.getHealth(), 1.0E-4);

        TestGame.tick(level, 20);
        // A 20-tick stagger has worn off after 20 ticks, and the multiplier goes with it.
        assertFalse(staggered.isStaggered());
        float before = staggered.getHealth();
        staggered.hurt(level.damageSources().magic(), 5.0F);
        assertEquals(5.0F, before - staggered.getHealth(), 1.0E-4);

        // A blow from one guardian to another is refused, and hurt returns false.
        assertFalse(plain.hurt(level.damageSources().mobAttack(staggered), 5.0F));
    }

    @Test
    void pylonAndFangKeepTheirStateThroughNbt() {
        ServerLevel level = TestGame.level();
        MinotaurEntity minotaur = TestGame.spawn(level, ModEntities.MINOTAUR, 0, 65, 0);
        MinotaurPylonEntity pylon = pylon(level, minotaur, 6, 0);
        // Seven ticks pass before saving, so the counters are compared after ticking, not only as
        // built.
        TestGame.tick(level, 7);
        MinotaurPylonEntity loadedPylon = new MinotaurPylonEntity(ModEntities.MINOTAUR_PYLON, level);
        CompoundTag pylonTag = pylon.saveWithoutId(new CompoundTag());
        loadedPylon.load(pylonTag);
        assertEquals(pylon.getLifeLeft(), loadedPylon.getLifeLeft());
        assertEquals(pylon.getArmingLeft(), loadedPylon.getArmingLeft());
        assertTrue(loadedPylon.isOwnedBy(minotaur));
        // Saving the loaded pylon gives back an identical tag, so any field load skips fails here.
        assertEquals(pylonTag, loadedPylon.saveWithoutId(new CompoundTag()));

        HydraEntity hydra = TestGame.spawn(level, ModEntities.HYDRA, 20, 65, 0);
        HydraFangEntity fang = new HydraFangEntity(level, hydra, 2, 6, 3.4, 2.8, 6.0F);
        CompoundTag fangTag = fang.saveWithoutId(new CompoundTag());
        HydraFangEntity loadedFang = new HydraFangEntity(ModEntities.HYDRA_FANG, level);
        loadedFang.load(fangTag);
        // The fang is checked the same way, by comparing the saved tags before and after loading.
        assertEquals(fangTag, loadedFang.saveWithoutId(new CompoundTag()));
    }
}
