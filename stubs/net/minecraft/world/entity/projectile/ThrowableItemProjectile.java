// Stand-in for Minecraft's ThrowableItemProjectile: a thrown projectile shown as an item.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends ThrowableProjectile {
    private ItemStack item;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level) {
        super(type, owner, level);
    }

    protected abstract Item getDefaultItem();

    /**
     * Never set here, so each call builds a fresh default-item stack.
     */
    public ItemStack getItem() { return item != null ? item : new ItemStack(getDefaultItem()); }
}
