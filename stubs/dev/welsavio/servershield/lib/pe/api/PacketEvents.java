package dev.welsavio.servershield.lib.pe.api;

/** Stand-in for PacketEvents' entry point, where the plugin's shaded copy would stand: holds the API. */
public final class PacketEvents {

    private static PacketEventsAPI api;

    private PacketEvents() {}

    public static void setAPI(PacketEventsAPI api) {
        PacketEvents.api = api;
    }

    public static PacketEventsAPI getAPI() {
        return api;
    }
}
