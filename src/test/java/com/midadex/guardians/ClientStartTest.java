package com.midadex.guardians;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

/** The stand-in client starts the mod's client side on NeoForge, ticks its own copies of the entities and draws them. */
class ClientStartTest {

    /** Starts the client on NeoForge, runs the typed commands, and returns everything it printed. */
    private static String play(String... commands) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        net.minecraft.server.Main.Game game = Main.start(new String[0], new PrintStream(bytes, true, StandardCharsets.UTF_8));
        for (String command : commands) game.run(command);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    void clientRegistersEveryRendererAndDrawsASummonedBoss() {
        String printed = play("summon trial_guardians:minotaur 6 65 0", "tick step 20", "render");

        assertTrue(printed.contains("Renderers registered (8)"), printed);
        assertTrue(printed.contains("model trial_guardians:geo/minotaur.geo.json; base: minotaur."), printed);
        assertTrue(printed.contains("texture trial_guardians:textures/entity/minotaur.png"), printed);
        assertTrue(printed.contains("after entities, the world render hooks drew"), printed);
    }

    @Test
    void championCopyTicksOnTheClientAndPicksItsLocomotionClipBesideTheBossBars() {
        String printed = play("summon trial_guardians:chimera 6 65 0", "tick step 60", "render");

        assertTrue(Pattern.compile("base_controller: animation\\.v2\\.\\w+\\.(stance|advance|lateral_left|lateral_right|backstep) \\(loop\\)")
                .matcher(printed).find(), printed);
        assertTrue(printed.contains("boss bars: Chimera Champion (RED, 100%)"), printed);
    }
}
