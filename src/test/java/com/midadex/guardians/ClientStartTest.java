package com.midadex.guardians;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

/** The stand-in client starts the mod's client side on NeoForge and draws a boss with its model, texture and animation. */
class ClientStartTest {

    @Test
    void clientRegistersEveryRendererAndDrawsASummonedBoss() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        net.minecraft.server.Main.Game game = Main.start(new String[0], new PrintStream(bytes, true, StandardCharsets.UTF_8));
        game.run("summon trial_guardians:minotaur 6 65 0");
        game.run("tick step 20");
        game.run("render");
        String printed = bytes.toString(StandardCharsets.UTF_8);

        assertTrue(printed.contains("Renderers registered (8)"), printed);
        assertTrue(printed.contains("model trial_guardians:geo/minotaur.geo.json; base: minotaur."), printed);
        assertTrue(printed.contains("texture trial_guardians:textures/entity/minotaur.png"), printed);
        assertTrue(printed.contains("after entities, the world render hooks drew"), printed);
    }
}
