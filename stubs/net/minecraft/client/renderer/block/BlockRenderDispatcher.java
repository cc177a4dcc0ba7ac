// Stand-in for Minecraft's BlockRenderDispatcher: draws a block as its unit cube (6 faces, 24 vertices) into the solid buffer.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    /** Corners of the unit cube's six faces, four per face. */
    private static final float[][] FACES = {
            {0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1}, {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0}, {0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
            {0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0}, {1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1},
    };

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                                  int packedOverlay) {
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.solid());
        Matrix4f pose = poseStack.last().pose();
        for (float[] face : FACES) {
            for (int corner = 0; corner < 12; corner += 3) {
                buffer.addVertex(pose, face[corner], face[corner + 1], face[corner + 2]).setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
    }
}
