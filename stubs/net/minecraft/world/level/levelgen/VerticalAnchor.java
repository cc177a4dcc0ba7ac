// Stand-in for Minecraft's VerticalAnchor: a Y given as absolute, above the bottom or below the top.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;

/**
 * A single record of three optionals, unlike Minecraft's interface with one record per kind, so
 * only the codec keeps exactly one of them set.
 */
public record VerticalAnchor(Optional<Integer> absolute, Optional<Integer> aboveBottom, Optional<Integer> belowTop) {
    public static final Codec<VerticalAnchor> CODEC = RecordCodecBuilder.<VerticalAnchor>create(i -> i.group(
            Codec.INT.optionalFieldOf("absolute").forGetter(VerticalAnchor::absolute),
            Codec.INT.optionalFieldOf("above_bottom").forGetter(VerticalAnchor::aboveBottom),
            Codec.INT.optionalFieldOf("below_top").forGetter(VerticalAnchor::belowTop)
    ).apply(i, VerticalAnchor::new)).validate(a -> (a.absolute.isPresent() ? 1 : 0) + (a.aboveBottom.isPresent() ? 1 : 0)
            + (a.belowTop.isPresent() ? 1 : 0) == 1 ? DataResult.success(a)
            : DataResult.error(() -> "Vertical anchor needs exactly one of absolute, above_bottom, below_top"));

    public static VerticalAnchor absolute(int y) {
        return new VerticalAnchor(Optional.of(y), Optional.empty(), Optional.empty());
    }

    public int resolveY(WorldGenerationContext context) {
        if (absolute.isPresent()) return absolute.get();
        if (aboveBottom.isPresent()) return context.getMinGenY() + aboveBottom.get();
        return context.getMinGenY() + context.getGenDepth() - 1 - belowTop.get();
    }
}
