// Stand-in for AzureLib's AzAnimationControllerContainer: an animator's controllers, by name.
package mod.azure.azurelib.common.animation.controller;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AzAnimationControllerContainer<T> {
    private final Map<String, AzAnimationController<T>> controllers = new LinkedHashMap<>();

    public void add(AzAnimationController<T> controller) {
        controllers.put(controller.name(), controller);
    }

    public Collection<AzAnimationController<T>> getAll() { return controllers.values(); }
}
