// Stand-in for AzureLib's AzEntityAnimator: the animator of an entity, one per entity.
package mod.azure.azurelib.common.animation.impl;

import java.util.UUID;
import mod.azure.azurelib.common.animation.AzAnimator;
import net.minecraft.world.entity.Entity;

public abstract class AzEntityAnimator<T extends Entity> extends AzAnimator<UUID, T> {
}
