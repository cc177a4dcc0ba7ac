// Stand-in for Minecraft's Minecraft: the client singleton holding the renderers, the main camera and the shared buffers.
package net.minecraft.client;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Minecraft {
    /**
     * Made when the class loads, with no game configuration; the real client builds its single
     * instance during startup instead.
     */
    private static final Minecraft INSTANCE = new Minecraft();

    public final GameRenderer gameRenderer = new GameRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    private Minecraft() {
    }

    public static Minecraft getInstance() { return INSTANCE; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
}
