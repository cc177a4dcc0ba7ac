/*
 * Exercises the Champion boss against a test player: duel places the Champion at (0, 65, 0), puts
 * the player the given distance along x and sets the player as its target. Some tests tick the
 * whole level so the Champion acts. Others tick only its brain, so style changes can be counted in
 * brain ticks. Follow-up hits clear invulnerableTime first so that vanilla's post-hit immunity
 * does not decide them.
 */
package com.midadex.guardians.boss.champion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.guardians.TestGame;
import com.midadex.guardians.boss.champion.brain.AbilityCooldownRegistry;
import com.midadex.guardians.registry.ModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The Champion (trial_guardians:chimera) fights through its brain, which picks its style by the brain's rules. */
class ChampionTest {

    private ServerLevel level;
    private ChampionEntity champion;
    private TestGame.Fighter player;

    /** A Champion facing a player a few blocks away; nothing moves unless the level ticks. */
    private void duel(double distance) {
        level = TestGame.level();
        champion = TestGame.spawn(level, ModEntities.CHAMPION, 0, 65, 0);
        player = TestGame.player(level, distance, 65, 0);
        champion.setTarget(player);
    }

    private void thinkFor(int ticks) {
        for (int i = 0; i < ticks; i++) champion.brain.tick();
    }

    /** Ticks the brain until it fights in the style, at most the given ticks; returns the ticks taken. */
    private int thinkUntil(ChampionStyle style, int limit) {
        int ticks = 0;
        while (champion.getStyle() != style && ticks < limit) {
            champion.brain.tick();
            ticks++;
        }
        // Fails if the limit runs out first, so the returned count matters only when the style was
        // reached.
        assertEquals(style, champion.getStyle());
        return ticks;
    }

    @Test
    void championAttacksAndLocksIntoTheWarriorAtLowHealth() {
        duel(8);
        for (int t = 0; t < 300; t++) {
            TestGame.tick(level, 1);
            // Ticking one tick at a time lets player.restore run between ticks.
            player.restore();
        }
        assertTrue(player.damageTaken > 0);

        champion.setHealth(champion.getMaxHealth() * 0.2F);
        TestGame.tick(level, 2);
        assertEquals(ChampionStyle.WARRIOR, champion.getStyle());
        Arrow arrow = new Arrow(level, player, new ItemStack(Items.ARROW), null);
        for (int t = 0; t < 300; t++) {
            champion.hurt(level.damageSources().arrow(arrow, player), 0.5F);
            // The player's arrow makes each hit ranged, and healing the same 0.5 back holds health
            // near 20% for all 300 rounds. Ranged damage turns the Champion ROGUE in the rogue
            // test, but here it must not break the WARRIOR lock.
            champion.heal(0.5F);
            TestGame.tick(level, 1);
            player.restore();
        }
        assertEquals(ChampionStyle.WARRIOR, champion.brain.style());
    }

    @Test
    void stylesSwitchToTheBestScoreOnlyAfterTheDwell() {
        duel(3);
        player.swinging = true;
        thinkUntil(ChampionStyle.WARRIOR, 100);

        // Moved to 12 blocks and no longer swinging, the player suits another style. Even so,
        // WARRIOR must hold for 150 brain ticks and TEMPLAR must come within 60 more, so the
        // switch lands between ticks 151 and 210 after the move.
        player.swinging = false;
        player.moveTo(12, 65, 0);
        player.setDeltaMovement(0.2, 0, 0);
        thinkFor(150);
        assertEquals(ChampionStyle.WARRIOR, champion.getStyle());
        thinkUntil(ChampionStyle.TEMPLAR, 60);
    }

    @Test
    void templarParriesACloseBlowOncePerCooldown() {
        duel(2);
        // No brain tick runs first, so this relies on the style the Champion starts in.
        assertTrue(champion.hurt(level.damageSources().playerAttack(player), 8.0F));
        float riposte = player.damageTaken;
        assertTrue(riposte > 0);

        champion.invulnerableTime = 0;
        champion.hurt(level.damageSources().playerAttack(player), 8.0F);
        // An unchanged damageTaken shows that the second blow drew no riposte while the parry
        // cools down.
        assertEquals(riposte, player.damageTaken);
    }

    @Test
    void rangedDamageTurnsItRogueWhichDodgesHeavyHitsOncePerCooldown() {
        duel(3);
        Arrow arrow = new Arrow(level, player, new ItemStack(Items.ARROW), null);
        champion.hurt(level.damageSources().arrow(arrow, player), 2.0F);
        thinkUntil(ChampionStyle.ROGUE, 100);

        float health = champion.getHealth();
        champion.invulnerableTime = 0;
        assertFalse(champion.hurt(level.damageSources().playerAttack(player), 3.0F) && champion.getHealth() == health);
        champion.invulnerableTime = 0;
        health = champion.getHealth();
        // A 6-point hit is heavy and is dodged: hurt returns false and health is kept. The 3-point
        // hit above was light and was not dodged. The next 6-point hit lands because the dodge is
        // cooling down.
        assertFalse(champion.hurt(level.damageSources().playerAttack(player), 6.0F));
        assertEquals(health, champion.getHealth());
        champion.invulnerableTime = 0;
        assertTrue(champion.hurt(level.damageSources().playerAttack(player), 6.0F));
    }

    @Test
    void warriorBracesAgainstHeavyHitsAndKnockback() {
        duel(6);
        champion.setHealth(champion.getMaxHealth() * 0.2F);
        thinkFor(1);
        assertEquals(ChampionStyle.WARRIOR, champion.getStyle());
        assertFalse(champion.brain.isBracing());

        champion.hurt(level.damageSources().magic(), 5.0F);
        assertTrue(champion.brain.isBracing());
        float health = champion.getHealth();
        champion.invulnerableTime = 0;
        champion.hurt(level.damageSources().magic(), 8.0F);
        // While braced, 8 magic damage costs only 4 health.
        assertEquals(4.0F, health - champion.getHealth(), 1.0E-4);

        champion.setDeltaMovement(0, 0, 0);
        champion.knockback(1.0, 1.0, 0.0);
        assertEquals(0.06, champion.getDeltaMovement().horizontalDistance(), 1.0E-6);
    }

    @Test
    void abilityCooldownsBlockForAtLeastOneTickAndCountDown() {
        AbilityCooldownRegistry cooldowns = new AbilityCooldownRegistry();
        assertTrue(cooldowns.isReady("slash"));
        cooldowns.trigger("slash", 0);
        assertFalse(cooldowns.isReady("slash"));
        cooldowns.tick();
        assertTrue(cooldowns.isReady("slash"));
        // A trigger of 0 ticks still blocks until one tick passes; with 3 ticks, one tick leaves
        // 2.
        cooldowns.trigger("slash", 3);
        cooldowns.tick();
        assertEquals(2, cooldowns.remaining("slash"));
        cooldowns.clear("slash");
        assertTrue(cooldowns.isReady("slash"));
    }
}
