// Stand-in for AtlasVFX's TelegraphTiming: when a telegraph starts, how long it lasts, and its fade.
package dev.eann.atlasvfx.telegraph;

public record TelegraphTiming(long startTick, int durationTicks, int fadeTicks) {
    public static TelegraphTiming starting(long gameTime, int durationTicks, int fadeTicks) {
        return new TelegraphTiming(gameTime, durationTicks, fadeTicks);
    }
}
