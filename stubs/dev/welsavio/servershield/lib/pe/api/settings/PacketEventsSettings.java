package dev.welsavio.servershield.lib.pe.api.settings;

/** Stand-in for PacketEvents' settings: the stand-in has no update check or bStats to switch off. */
public final class PacketEventsSettings {

    public PacketEventsSettings checkForUpdates(boolean checkForUpdates) {
        return this;
    }

    public PacketEventsSettings bStats(boolean bStats) {
        return this;
    }
}
