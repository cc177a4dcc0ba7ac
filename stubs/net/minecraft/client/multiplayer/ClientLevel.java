// Stand-in for Minecraft's ClientLevel: the client's own copies of the entities the server tracks for the player, with the
// single-player server's tracking folded in: after each server tick the copies take what the server sends, then tick.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    /** The ticks over which a living copy interpolates to each position the server sends, as the game's client does. */
    private static final int LERP_STEPS = 3;

    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.registryAccess(), server.getGenerator(), server.getSeed());
        this.server = server;
    }

    /** The blocks are the server's, as the chunks it sends. */
    @Override
    public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }

    /**
     * One client tick after the server's: each entity the server holds keeps its copy, or gets a new one of its type
     * with its id (the player has its own), then its synced data, motion, tick count and where it now stands; a copy
     * whose entity was removed goes; then every copy ticks.
     */
    public void tick() {
        gameTime = server.getGameTime();
        Map<Integer, Entity> previous = new HashMap<>();
        for (Entity copy : entities) {
            if (!copy.isRemoved()) previous.put(copy.getId(), copy);
        }
        entities.clear();
        for (Entity tracked : server.getAllEntities()) {
            Entity copy = previous.remove(tracked.getId());
            if (copy == null) {
                copy = tracked.getType().create(this);
                if (copy == null) continue;
                copy.setId(tracked.getId());
                copy.moveTo(tracked.getX(), tracked.getY(), tracked.getZ(), tracked.getYRot(), tracked.getXRot());
                copy.getEntityData().assignValues(tracked.getEntityData().getNonDefaultValues());
            }
            addFreshEntity(copy);
            copy.getEntityData().assignValues(tracked.getEntityData().packDirty());
            copy.setDeltaMovement(tracked.getDeltaMovement());
            // The copy's own tick brings its count to the server's.
            copy.tickCount = tracked.tickCount - 1;
            copy.lerpTo(tracked.getX(), tracked.getY(), tracked.getZ(), tracked.getYRot(), tracked.getXRot(), LERP_STEPS);
            if (copy instanceof LivingEntity living) living.lerpHeadTo(((LivingEntity) tracked).yHeadRot, LERP_STEPS);
        }
        previous.values().forEach(copy -> copy.remove(Entity.RemovalReason.DISCARDED));
        for (Entity copy : new ArrayList<>(entities)) {
            if (!copy.isRemoved()) copy.tick();
        }
    }
}
