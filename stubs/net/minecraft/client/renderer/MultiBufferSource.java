// Stand-in for Minecraft's MultiBufferSource: hands out one vertex buffer per render type; BufferSource counts what is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Counts the vertices added per render type; endBatch "draws" them, adding them to what was drawn. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, int[]> pending = new LinkedHashMap<>();
        private final Map<RenderType, Integer> drawn = new LinkedHashMap<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return new Counter(pending.computeIfAbsent(renderType, type -> new int[1]));
        }

        public void endBatch() {
            pending.forEach((type, count) -> {
                if (count[0] > 0) drawn.merge(type, count[0], Integer::sum);
            });
            pending.clear();
        }

        /** Ends the batch and returns the vertices drawn per render type since the last call, then forgets them. */
        public Map<String, Integer> takeDrawn() {
            endBatch();
            Map<String, Integer> taken = new LinkedHashMap<>();
            drawn.forEach((type, count) -> taken.put(type.toString(), count));
            drawn.clear();
            return taken;
        }

        private record Counter(int[] count) implements VertexConsumer {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                count[0]++;
                return this;
            }

            @Override
            public VertexConsumer setColor(float red, float green, float blue, float alpha) {
                return this;
            }
        }
    }
}
