package dev.welsavio.servershield.lib.pe.api.wrapper.play.client;

import dev.welsavio.servershield.lib.pe.api.event.PacketReceiveEvent;

/** Stand-in for PacketEvents' chat-message wrapper: the message text. */
public record WrapperPlayClientChatMessage(PacketReceiveEvent event) {

    public String getMessage() {
        return (String) event.content();
    }
}
