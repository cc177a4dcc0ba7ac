// Stand-in for AzureLib's AzAnimator: per animatable, plays on each controller what the server sent, then the animator's own posing.
package mod.azure.azurelib.common.animation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import mod.azure.azurelib.common.animation.controller.AzAnimationController;
import mod.azure.azurelib.common.animation.controller.AzAnimationControllerContainer;
import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.common.model.AzBakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.NotNull;

public abstract class AzAnimator<K, T> {
    private final AzAnimationContext<T> context = new AzAnimationContext<>();
    private final AzAnimationControllerContainer<T> controllers = new AzAnimationControllerContainer<>();
    private ResourceLocation animationFile;
    /** The animation file's clips and their lengths in seconds; read on the first frame. */
    private Map<String, Float> animations;

    public abstract void registerControllers(AzAnimationControllerContainer<T> controllers);

    public abstract @NotNull ResourceLocation getAnimationLocation(T animatable);

    /** Posing on top of the played clips; the bones start each frame at rest. */
    public void setCustomAnimations(T animatable, float partialTicks) {
    }

    public AzAnimationContext<T> context() { return context; }

    public AzAnimationControllerContainer<T> getAnimationControllerContainer() { return controllers; }

    /** One frame: the controllers take the commands sent for the entity, then the custom posing runs. */
    public void animate(T animatable, float partialTicks) {
        if (animations == null) {
            animationFile = getAnimationLocation(animatable);
            animations = new HashMap<>();
            JsonObject clips = AzBakedModel.readJson(animationFile).getAsJsonObject("animations");
            for (Map.Entry<String, JsonElement> clip : clips.entrySet()) {
                JsonObject body = clip.getValue().getAsJsonObject();
                animations.put(clip.getKey(), body.has("animation_length") ? body.get("animation_length").getAsFloat() : 0.0F);
            }
            registerControllers(controllers);
        }
        if (animatable instanceof Entity entity) {
            Map<String, AzCommand> sent = AzCommand.sentTo(entity);
            for (AzAnimationController<T> controller : controllers.getAll()) {
                controller.update(sent.get(controller.name()), AzCommand.sentTick(entity, controller.name()),
                        entity.tickCount + partialTicks, animations, animationFile);
            }
        }
        setCustomAnimations(animatable, partialTicks);
    }
}
