// Stand-in for AzureLib's AzCommand: an animation command for one controller, kept per entity for its animator to play.
package mod.azure.azurelib.common.animation.dispatch.command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import mod.azure.azurelib.common.animation.play_behavior.AzPlayBehavior;
import net.minecraft.world.entity.Entity;

public final class AzCommand {
    /** The latest command per controller for each entity id, as the game would deliver them to the client. */
    private static final Map<Integer, Map<String, AzCommand>> SENT = new ConcurrentHashMap<>();
    /** The entity's tick count when each of those commands was sent, so a clip sent again restarts. */
    private static final Map<Integer, Map<String, Integer>> SENT_TICKS = new ConcurrentHashMap<>();

    private final String controller;
    private final String animation;
    private final AzPlayBehavior behavior;
    private final float speed;

    private AzCommand(String controller, String animation, AzPlayBehavior behavior, float speed) {
        this.controller = controller;
        this.animation = animation;
        this.behavior = behavior;
        this.speed = speed;
    }

    public static AzCommand create(String controller, String animation, AzPlayBehavior behavior) {
        return new AzCommand(controller, animation, behavior, 1.0F);
    }

    public static AzCommand create(String controller, String animation, AzPlayBehavior behavior, float transitionLength,
                                   float speed, float startTick, float freezeTick, float repeatTimes, boolean reverse) {
        return new AzCommand(controller, animation, behavior, speed);
    }

    public static ControllerBuilder controllerBuilder() { return new ControllerBuilder(); }

    public void sendForEntity(Entity entity) {
        SENT.computeIfAbsent(entity.getId(), id -> new LinkedHashMap<>()).put(controller, this);
        SENT_TICKS.computeIfAbsent(entity.getId(), id -> new ConcurrentHashMap<>()).put(controller, entity.tickCount);
    }

    /** The commands last sent for the entity, by controller; a cancel has a null animation. */
    public static Map<String, AzCommand> sentTo(Entity entity) {
        return SENT.getOrDefault(entity.getId(), Map.of());
    }

    /** The entity's tick count when the controller's last command was sent; -1 when none was. */
    public static int sentTick(Entity entity, String controller) {
        return SENT_TICKS.getOrDefault(entity.getId(), Map.of()).getOrDefault(controller, -1);
    }

    public String animation() { return animation; }

    public AzPlayBehavior behavior() { return behavior; }

    public float speed() { return speed; }

    public static final class ControllerBuilder {
        private String controller;

        public ControllerBuilder cancel(String controller) {
            this.controller = controller;
            return this;
        }

        public AzCommand build() { return new AzCommand(controller, null, null, 1.0F); }
    }
}
