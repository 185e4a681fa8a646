package dev.welsavio.servershield.lib.pe.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for PacketEvents' event manager: the registered packet listeners. */
public final class EventManager {

    private final List<PacketListenerAbstract> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean listening;

    public PacketListenerAbstract registerListener(PacketListenerAbstract listener) {
        listeners.add(listener);
        return listener;
    }

    public void listening(boolean listening) {
        this.listening = listening;
    }
}
