// Stand-in for Fabric API's client-started event.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.function.Consumer;

import net.minecraft.class_310;

/**
 * Plain listener list; Fabric's is an Event.
 */
public final class ClientLifecycleEvents extends ArrayList<Consumer<class_310>> {
    public static final ClientLifecycleEvents CLIENT_STARTED = new ClientLifecycleEvents();

    public void register(Consumer<class_310> listener) {
        add(listener);
    }
}
