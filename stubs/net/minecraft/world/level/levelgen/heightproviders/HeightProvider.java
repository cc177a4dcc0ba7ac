// Stand-in for Minecraft's HeightProvider: a constant or uniform Y between two anchors.
package net.minecraft.world.level.levelgen.heightproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public abstract class HeightProvider {
    private static final MapCodec<HeightProvider> CONSTANT = VerticalAnchor.CODEC.fieldOf("value")
            .xmap(HeightProvider::constant, p -> ((Constant) p).value);
    private static final MapCodec<HeightProvider> UNIFORM = RecordCodecBuilder.<HeightProvider>mapCodec(i -> i.group(
            VerticalAnchor.CODEC.fieldOf("min_inclusive").forGetter(p -> ((Uniform) p).min),
            VerticalAnchor.CODEC.fieldOf("max_inclusive").forGetter(p -> ((Uniform) p).max)
    ).apply(i, Uniform::new));
    /** {"type": "minecraft:constant", "value": anchor} or {"type": "minecraft:uniform", "min_inclusive": ..., "max_inclusive": ...}. */
    public static final Codec<HeightProvider> CODEC = Codec.STRING.comapFlatMap(HeightProvider::knownType, s -> s)
            .dispatch(HeightProvider::typeName, type -> type.equals("minecraft:constant") ? CONSTANT : UNIFORM);

    /**
     * Only constant and uniform are known here, and only with the minecraft: prefix; Minecraft
     * also decodes its other height provider types, a type name given without a namespace, and a
     * bare anchor as a constant.
     */
    private static DataResult<String> knownType(String type) {
        return type.equals("minecraft:constant") || type.equals("minecraft:uniform") ? DataResult.success(type)
                : DataResult.error(() -> "Unknown height provider type: " + type);
    }

    public static HeightProvider constant(VerticalAnchor value) { return new Constant(value); }

    public abstract int sample(RandomSource random, WorldGenerationContext context);

    protected abstract String typeName();

    private static final class Constant extends HeightProvider {
        private final VerticalAnchor value;

        Constant(VerticalAnchor value) { this.value = value; }

        @Override
        public int sample(RandomSource random, WorldGenerationContext context) { return value.resolveY(context); }

        @Override
        protected String typeName() { return "minecraft:constant"; }
    }

    private static final class Uniform extends HeightProvider {
        private final VerticalAnchor min;
        private final VerticalAnchor max;

        Uniform(VerticalAnchor min, VerticalAnchor max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int sample(RandomSource random, WorldGenerationContext context) {
            int lo = min.resolveY(context), hi = max.resolveY(context);
            return lo > hi ? lo : lo + random.nextInt(hi - lo + 1);
        }

        @Override
        protected String typeName() { return "minecraft:uniform"; }
    }
}
