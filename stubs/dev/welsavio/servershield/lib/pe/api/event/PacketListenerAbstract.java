package dev.welsavio.servershield.lib.pe.api.event;

/** Stand-in for PacketEvents' listener base class. */
public abstract class PacketListenerAbstract {

    public void onPacketReceive(PacketReceiveEvent event) {}
}
