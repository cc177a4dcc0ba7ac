/*
 * Starts a client game for each test and feeds it console-style commands, then asserts on
 * everything it printed: the renderer count and the files used to draw a summoned Minotaur, the
 * Champion copy's locomotion clip and its boss bar, and the angle of each phoenix bird's second
 * ring across many frames. Each call to play starts a fresh game, so no state carries between
 * tests.
 */
package com.midadex.guardians;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

/** The stand-in client starts the mod's client side on NeoForge, ticks its own copies of the entities and draws them. */
class ClientStartTest {

    /** Starts the client on NeoForge, runs the typed commands, and returns everything it printed. */
    private static String play(String... commands) {
        // The stream autoflushes, so every printed line is already in bytes when toString reads it
        // after the last command.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        net.minecraft.server.Main.Game game = Main.start(new String[0], new PrintStream(bytes, true, StandardCharsets.UTF_8));
        // Commands run in the given order, and the output is read only once all of them have run.
        for (String command : commands) game.run(command);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    void clientRegistersEveryRendererAndDrawsASummonedBoss() {
        // Twenty ticks pass between the summon and the render, so the boss has been ticked before
        // it is drawn.
        String printed = play("summon trial_guardians:minotaur 6 65 0", "tick step 20", "render");

        // The count is matched exactly, so adding or removing a renderer changes this expected
        // text.
        assertTrue(printed.contains("Renderers registered (8)"), printed);
        assertTrue(printed.contains("model trial_guardians:geo/minotaur.geo.json; base: minotaur."), printed);
        assertTrue(printed.contains("texture trial_guardians:textures/entity/minotaur.png"), printed);
        assertTrue(printed.contains("after entities, the world render hooks drew"), printed);
    }

    @Test
    void championCopyTicksOnTheClientAndPicksItsLocomotionClipBesideTheBossBars() {
        // Sixty ticks give the Champion copy time to leave its spawn state and pick a movement
        // clip.
        String printed = play("summon trial_guardians:chimera 6 65 0", "tick step 60", "render");

        // The \w+ part matches one name segment between "v2." and the clip suffix, and only the
        // five locomotion suffixes, played as a loop, are accepted.
        assertTrue(Pattern.compile("base_controller: animation\\.v2\\.\\w+\\.(stance|advance|lateral_left|lateral_right|backstep) \\(loop\\)")
                .matcher(printed).find(), printed);
        // Nothing has hit the boss, so its bar must still read 100%.
        assertTrue(printed.contains("boss bars: Chimera Champion (RED, 100%)"), printed);
    }

    @Test
    void phoenixBirdRingsTurnOnWithoutASnapAsTheyComeRound() {
        // A 40-tick warm-up, then 170 frames, each one tick followed by one render.
        List<String> commands = new ArrayList<>(List.of("summon trial_guardians:phoenix 6 66 0", "tick step 40"));
        for (int frame = 0; frame < 170; frame++) {
            commands.add("tick step 1");
            commands.add("render");
        }
        // Group 1 is the bird's id and group 2 its ring-b angle, which may be negative; the
        // pattern is run over the output of the whole run.
        Matcher ringB = Pattern.compile("phoenix_bird #(\\d+) .*core_ring_b 0/(-?\\d+)/0").matcher(play(commands.toArray(String[]::new)));
        Map<String, Integer> lastAngle = new HashMap<>();
        Map<String, Integer> frames = new HashMap<>();
        while (ringB.find()) {
            int angle = Integer.parseInt(ringB.group(2));
            Integer before = lastAngle.put(ringB.group(1), angle);
            // The first sighting of a bird has nothing to compare against, so only its angle is
            // stored.
            if (before == null) continue;
            // The second ring counter-spins at most about 21 degrees a frame.
            assertTrue(Math.floorMod(before - angle, 360) < 30, "ring b went from " + before + " to " + angle);
            frames.merge(ringB.group(1), 1, Integer::sum);
        }
        // Some bird must have been compared at least 150 times, so a ring that never prints or
        // disappears early fails.
        assertTrue(frames.values().stream().anyMatch(n -> n >= 150), frames.toString());
    }
}
