package dev.welsavio.servershield.lib.pe.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for PacketEvents' event manager: hands received packets to the registered listeners. */
public final class EventManager {

    private final List<PacketListenerAbstract> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean listening;

    public void registerListener(PacketListenerAbstract listener) {
        listeners.add(listener);
    }

    /** Each packet the stand-in server receives, heard between init and terminate. */
    public void receive(PacketReceiveEvent event) {
        if (!listening) return;
        for (PacketListenerAbstract listener : listeners) listener.onPacketReceive(event);
    }

    public void listening(boolean listening) {
        this.listening = listening;
    }
}
