// Stand-in for Minecraft's DefaultAttributes: the attribute supplier of each living entity type, filled by the loader's attribute event.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // The vanilla living types this stand-in knows.
        SUPPLIERS.put(EntityType.PLAYER, net.minecraft.world.entity.player.Player.createAttributes().build());
        SUPPLIERS.put(EntityType.PIG, net.minecraft.world.entity.Mob.createMobAttributes().build());
        SUPPLIERS.put(EntityType.SHEEP, net.minecraft.world.entity.Mob.createMobAttributes().build());
        SUPPLIERS.put(EntityType.GOAT, net.minecraft.world.entity.Mob.createMobAttributes().build());
    }

    private DefaultAttributes() {}

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No attributes registered for " + type);
        return supplier;
    }

    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type); }

    /** What NeoForge's EntityAttributeCreationEvent and Fabric's FabricDefaultAttributeRegistry store into. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
