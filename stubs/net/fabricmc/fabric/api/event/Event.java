// Stand-in for Fabric API's Event: listeners registered in order, called through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    /** An event whose invoker calls every listener registered by then, in order. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
    }

    public void register(T listener) { listeners.add(listener); }

    public T invoker() { return invokerFactory.apply(List.copyOf(listeners)); }
}
