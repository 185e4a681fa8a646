package dev.welsavio.servershield.lib.pe.api.protocol.packettype;

/** Stand-in for PacketEvents' PacketType: the client packets the stand-in server sends. */
public final class PacketType {

    private PacketType() {}

    public static final class Play {

        private Play() {}

        public enum Client { PLUGIN_MESSAGE, CHAT_MESSAGE, ANIMATION }
    }
}
