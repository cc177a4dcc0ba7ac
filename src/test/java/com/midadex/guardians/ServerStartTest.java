/*
 * Boots a dedicated-server game once for each loader name, neoforge and fabric, passed as
 * --loader, and checks that the boot reports eight entity types and that the hydralayout command
 * prints a route for seed 42.
 */
package com.midadex.guardians;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import net.minecraft.server.Main;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The stand-in server starts the mod as each loader would, and answers a typed command. */
class ServerStartTest {

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "fabric"})
    void modBootsAndAnswersTheLayoutCommand(String loader) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        // The listener passed last does nothing.
        Main.Game game = Main.start(new String[] {"--loader", loader}, Dist.DEDICATED_SERVER, out, bus -> { });
        game.run("trialguardians hydralayout 42");
        String printed = bytes.toString(StandardCharsets.UTF_8);

        assertTrue(printed.contains("entity types (8)"), printed);
        // The seed given to the command is echoed back in the layout line.
        assertTrue(printed.contains("Hydra layout seed 42 — route"), printed);
    }
}
