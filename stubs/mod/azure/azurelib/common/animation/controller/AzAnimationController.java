// Stand-in for AzureLib's AzAnimationController: plays the last command sent to its name; a clip the animation file lacks fails.
package mod.azure.azurelib.common.animation.controller;

import java.util.Map;
import mod.azure.azurelib.common.animation.AzAnimator;
import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.common.animation.play_behavior.AzPlayBehaviors;
import net.minecraft.resources.ResourceLocation;

public class AzAnimationController<T> {
    private final String name;
    private final int transitionLength;
    private AzCommand command;
    private int startTick = -1;
    /** Ticks the clip played so far (at its speed) and its length in ticks. */
    private float played;
    private float length;

    private AzAnimationController(String name, int transitionLength) {
        this.name = name;
        this.transitionLength = transitionLength;
    }

    public static <T> Builder<T> builder(AzAnimator<?, T> animator, String name) {
        return new Builder<>(name);
    }

    public String name() { return name; }

    /**
     * Takes the command last sent to this controller (sent on the given tick) and advances the clip to now.
     * animations holds the file's clips and their lengths in seconds.
     */
    public void update(AzCommand sent, int sentTick, float now, Map<String, Float> animations, ResourceLocation file) {
        if (sent != command || sentTick != startTick) {
            command = sent;
            startTick = sentTick;
            if (sent != null && sent.animation() != null) {
                Float seconds = animations.get(sent.animation());
                if (seconds == null) {
                    throw new IllegalStateException("Animation " + sent.animation() + " sent to controller " + name
                            + " is not in " + file);
                }
                length = seconds * 20.0F;
            }
        }
        if (command != null) played = (now - startTick) * command.speed();
    }

    /** The clip playing, or why none is. */
    public String describe() {
        if (command == null) return name + ": nothing sent";
        if (command.animation() == null) return name + ": cancelled";
        if (command.behavior() == AzPlayBehaviors.LOOP) return name + ": " + command.animation() + " (loop)";
        if (played >= length) return name + ": finished " + command.animation();
        return name + ": " + command.animation() + String.format(" (once, %.0f/%.0f ticks)", played, length);
    }

    public static class Builder<T> {
        private final String name;
        private int transitionLength;

        private Builder(String name) {
            this.name = name;
        }

        public Builder<T> setTransitionLength(int transitionLength) {
            this.transitionLength = transitionLength;
            return this;
        }

        public AzAnimationController<T> build() { return new AzAnimationController<>(name, transitionLength); }
    }
}
