// Stand-in for AzureLib's AzBoneCache: the baked model an animator poses this frame.
package mod.azure.azurelib.common.animation.cache;

import mod.azure.azurelib.common.model.AzBakedModel;
import org.jetbrains.annotations.Nullable;

public class AzBoneCache {
    private AzBakedModel bakedModel;

    public @Nullable AzBakedModel getBakedModel() { return bakedModel; }

    public void setActiveModel(AzBakedModel bakedModel) { this.bakedModel = bakedModel; }
}
