// Stand-in for AzureLib's AzEntityRendererConfig: the model, texture, animator factory and shadow of an entity renderer.
package mod.azure.azurelib.common.render.entity;

import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;
import mod.azure.azurelib.common.animation.AzAnimator;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public final class AzEntityRendererConfig<T extends Entity> {
    private final ResourceLocation modelLocation;
    private final ResourceLocation textureLocation;
    private final Supplier<? extends AzAnimator<UUID, ? extends T>> animatorProvider;
    private final Function<? super T, Float> shadowRadius;

    private AzEntityRendererConfig(Builder<T> builder) {
        this.modelLocation = builder.modelLocation;
        this.textureLocation = builder.textureLocation;
        this.animatorProvider = builder.animatorProvider;
        this.shadowRadius = builder.shadowRadius;
    }

    public static <T extends Entity> Builder<T> builder(ResourceLocation modelLocation, ResourceLocation textureLocation) {
        return new Builder<>(modelLocation, textureLocation);
    }

    public ResourceLocation modelLocation() { return modelLocation; }

    public ResourceLocation textureLocation() { return textureLocation; }

    /** A new animator for one entity; null when the renderer has none (the model is drawn at rest). */
    public @Nullable AzAnimator<UUID, ? extends T> createAnimator() {
        return animatorProvider == null ? null : animatorProvider.get();
    }

    public float shadowRadius(T entity) { return shadowRadius.apply(entity); }

    public static final class Builder<T extends Entity> {
        private final ResourceLocation modelLocation;
        private final ResourceLocation textureLocation;
        private Supplier<? extends AzAnimator<UUID, ? extends T>> animatorProvider;
        private Function<? super T, Float> shadowRadius = entity -> 0.0F;

        private Builder(ResourceLocation modelLocation, ResourceLocation textureLocation) {
            this.modelLocation = modelLocation;
            this.textureLocation = textureLocation;
        }

        public Builder<T> setAnimatorProvider(Supplier<? extends AzAnimator<UUID, ? extends T>> animatorProvider) {
            this.animatorProvider = animatorProvider;
            return this;
        }

        public Builder<T> setShadowRadius(Function<? super T, Float> shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public AzEntityRendererConfig<T> build() { return new AzEntityRendererConfig<>(this); }
    }
}
