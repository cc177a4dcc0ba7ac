// Stand-in for AzureLib's AzAnimationContext: what an animator works on, here its bone cache.
package mod.azure.azurelib.common.animation;

import mod.azure.azurelib.common.animation.cache.AzBoneCache;

public class AzAnimationContext<T> {
    private final AzBoneCache boneCache = new AzBoneCache();

    public AzBoneCache boneCache() { return boneCache; }
}
