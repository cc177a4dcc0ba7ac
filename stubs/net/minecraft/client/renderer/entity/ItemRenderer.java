// Stand-in for Minecraft's ItemRenderer: draws an item as its flat sprite, front and back (8 vertices), with the item's own texture.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Matrix4f;

public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int combinedLight, int combinedOverlay,
                             PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        if (stack.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Display context, light, overlay, level and seed go unused here, and each item binds a
        // texture of its own; the game draws the item's baked model from the shared block atlas.
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityCutout(id.withPath("textures/item/" + id.getPath() + ".png")));
        Matrix4f pose = poseStack.last().pose();
        float[] zs = {0.5F / 16.0F, -0.5F / 16.0F};
        for (float z : zs) {
            buffer.addVertex(pose, -0.5F, -0.5F, z).setColor(1.0F, 1.0F, 1.0F, 1.0F);
            buffer.addVertex(pose, 0.5F, -0.5F, z).setColor(1.0F, 1.0F, 1.0F, 1.0F);
            buffer.addVertex(pose, 0.5F, 0.5F, z).setColor(1.0F, 1.0F, 1.0F, 1.0F);
            buffer.addVertex(pose, -0.5F, 0.5F, z).setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
}
