package dev.welsavio.servershield.lib.pe.api;

import dev.welsavio.servershield.lib.pe.api.event.EventManager;
import dev.welsavio.servershield.lib.pe.api.settings.PacketEventsSettings;

/** Stand-in for PacketEvents' API; listeners hear packets between init and terminate. */
public final class PacketEventsAPI {

    private final PacketEventsSettings settings = new PacketEventsSettings();
    private final EventManager eventManager = new EventManager();

    public PacketEventsSettings getSettings() {
        return settings;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    /** The stand-in has nothing to inject before init. */
    public void load() {}

    public void init() {
        eventManager.listening(true);
    }

    public void terminate() {
        eventManager.listening(false);
    }
}
