package dev.welsavio.servershield.packet;

import dev.welsavio.servershield.ServerShieldPlugin;
import dev.welsavio.servershield.lib.pe.api.event.PacketListenerAbstract;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Checks the packets players send, as PacketEvents hands them in. */
public final class PacketGuard extends PacketListenerAbstract {

    private final ServerShieldPlugin plugin;
    /** Each player's packet-flood window, dropped on quit. */
    private final Map<UUID, Object> windows = new ConcurrentHashMap<>();

    public PacketGuard(ServerShieldPlugin plugin) {
        this.plugin = plugin;
    }

    public void forget(UUID player) {
        windows.remove(player);
    }
}
