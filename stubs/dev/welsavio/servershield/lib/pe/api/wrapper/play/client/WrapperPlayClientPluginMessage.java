package dev.welsavio.servershield.lib.pe.api.wrapper.play.client;

import dev.welsavio.servershield.lib.pe.api.event.PacketReceiveEvent;

/** Stand-in for PacketEvents' plugin-message wrapper: its data. */
public record WrapperPlayClientPluginMessage(PacketReceiveEvent event) {

    public byte[] getData() {
        return (byte[]) event.content();
    }
}
