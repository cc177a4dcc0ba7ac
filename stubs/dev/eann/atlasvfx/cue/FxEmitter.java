// Stand-in for AtlasVFX's FxEmitter: keeps the cues and telegraphs it is given, draws nothing.
package dev.eann.atlasvfx.cue;

import dev.eann.atlasvfx.telegraph.TelegraphArea;
import dev.eann.atlasvfx.telegraph.TelegraphTiming;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class FxEmitter {
    /** One emitted cue: its style, cue id, position, the arguments it came with and the game time it was emitted at. */
    public record Cue(ResourceLocation style, ResourceLocation cue, Vec3 pos, FxCueArgs args, long gameTime) {
    }

    /** One telegraph: the marked area, its timing, the cue it shows and its RGB colour. */
    public record Telegraph(TelegraphArea area, TelegraphTiming timing, ResourceLocation cue, int colour) {
    }

    private static final List<Cue> CUES = new ArrayList<>();
    private static final List<Telegraph> TELEGRAPHS = new ArrayList<>();

    private FxEmitter() {
    }

    public static void emit(ServerLevel level, ResourceLocation cue, FxCueArgs args) {
        synchronized (CUES) {
            CUES.add(new Cue(args.style(), cue, args.pos(), args, level.getGameTime()));
        }
    }

    public static void telegraph(ServerLevel level, TelegraphArea area, TelegraphTiming timing, ResourceLocation cue,
                                 int colour) {
        synchronized (TELEGRAPHS) {
            TELEGRAPHS.add(new Telegraph(area, timing, cue, colour));
        }
    }

    /** The cues kept since the last call, oldest first; the list is emptied. */
    public static List<Cue> drainCues() {
        synchronized (CUES) {
            List<Cue> kept = List.copyOf(CUES);
            CUES.clear();
            return kept;
        }
    }

    /** The telegraphs kept since the last call, oldest first; the list is emptied. */
    public static List<Telegraph> drainTelegraphs() {
        synchronized (TELEGRAPHS) {
            List<Telegraph> kept = List.copyOf(TELEGRAPHS);
            TELEGRAPHS.clear();
            return kept;
        }
    }
}
