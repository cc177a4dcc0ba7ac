/*
 * Types the game's /damage and tick commands into a dedicated-server game and checks both the
 * printed replies and the live entities: a Minotaur frenzies after being hurt and its pylons are
 * gone once it dies, while a Chimera Champion answers a melee blow with a counter but simply takes
 * an arrow. Both fields are initialized per instance, and JUnit builds a new instance for each
 * test method, so each test gets its own game and output buffer.
 */
package com.midadex.guardians;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.guardians.boss.minotaur.MinotaurEntity;
import com.midadex.guardians.boss.minotaur.MinotaurPylonEntity;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

/** The game's /damage typed on the server console: the player's blow reaches the nearest boss, and the boss answers. */
class ConsoleDamageTest {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * The last argument is a listener that does nothing.
     */
    private final Main.Game game = Main.start(new String[0], Dist.DEDICATED_SERVER,
            new PrintStream(bytes, true, StandardCharsets.UTF_8), bus -> { });

    /** Runs the command and returns what it printed. */
    private String run(String command) {
        // The buffer is emptied first, so the returned text holds only this command's output.
        bytes.reset();
        game.run(command);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    void minotaurFrenziesWhenHurtAndItsDeathTakesItsPylons() {
        ServerLevel level = game.server().overworld();
        // A 128-block-wide box centred on the origin, large enough to contain the boss and every
        // pylon it places.
        AABB around = new AABB(-64, 0, -64, 64, 128, 64);
        run("summon trial_guardians:minotaur 5 65 0");
        run("tick step 60");
        // It finds the player after a random number of ticks, as in the game, so wait on for its first pylon.
        for (int ticks = 60; ticks < 400 && level.getEntitiesOfClass(MinotaurPylonEntity.class, around).isEmpty(); ticks += 5) {
            run("tick step 5");
        }
        // get(0) throws if no Minotaur is inside the box.
        MinotaurEntity minotaur = level.getEntitiesOfClass(MinotaurEntity.class, around).get(0);
        assertFalse(level.getEntitiesOfClass(MinotaurPylonEntity.class, around).isEmpty());

        String hit = run("damage trial_guardians:minotaur 60");
        // Only the lines' openings are checked, because the health lost varies.
        assertTrue(hit.startsWith("Applied 60.0 damage to Minotaur\nMinotaur lost "), hit);
        // Two ticks pass before the frenzy flag is read.
        run("tick step 2");
        assertTrue(minotaur.isFrenzied());

        // An exact match: the 1000-point blow prints only the kill, and the pylon check below then
        // depends on that death.
        assertEquals("Applied 1000.0 damage to Minotaur\nMinotaur died\n", run("damage trial_guardians:minotaur 1000"));
        assertTrue(level.getEntitiesOfClass(MinotaurPylonEntity.class, around).isEmpty());
    }

    @Test
    void championParriesAMeleeBlowButNotAnArrow() {
        run("summon trial_guardians:chimera 2 65 0");
        // The Champion stands two blocks away; its counter is printed before the damage line.
        String blow = run("damage trial_guardians:chimera 8");
        assertTrue(blow.startsWith("Player was hurt by Chimera Champion (mob)"), blow);
        assertTrue(blow.contains("Chimera Champion lost "), blow);

        // Twenty-five ticks pass before the arrow is fired.
        run("tick step 25");
        String arrow = run("damage trial_guardians:chimera 8 minecraft:arrow");
        // A ranged blow is answered only by the plain damage line, with no counter ahead of it.
        assertTrue(arrow.startsWith("Applied 8.0 damage to Chimera Champion"), arrow);
    }
}
