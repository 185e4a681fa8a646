package dev.welsavio.servershield.lib.pe.api.event;

import dev.welsavio.servershield.lib.pe.api.protocol.packettype.PacketType;

/** Stand-in for PacketEvents' PacketReceiveEvent: a packet a player sent, its content already read. */
public final class PacketReceiveEvent {

    private final PacketType.Play.Client type;
    private final Object player;
    private final Object content;
    private boolean cancelled;

    public PacketReceiveEvent(PacketType.Play.Client type, Object player, Object content) {
        this.type = type;
        this.player = player;
        this.content = content;
    }

    public PacketType.Play.Client getPacketType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    public <T> T getPlayer() {
        return (T) player;
    }

    /**
     * The wrapper stubs cast this already-read value, where PacketEvents' wrappers decode the
     * packet's bytes.
     */
    public Object content() {
        return content;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
