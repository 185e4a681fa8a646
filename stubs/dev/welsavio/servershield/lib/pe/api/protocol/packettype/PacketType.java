package dev.welsavio.servershield.lib.pe.api.protocol.packettype;

/** Stand-in for PacketEvents' PacketType: the client packets the stand-in server sends. */
public final class PacketType {

    public static final class Play {

        public enum Client { PLUGIN_MESSAGE, CHAT_MESSAGE, ANIMATION }
    }
}
