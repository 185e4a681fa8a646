package dev.welsavio.servershield.packet;

import dev.welsavio.servershield.ServerShieldPlugin;
import dev.welsavio.servershield.config.ShieldConfig;
import dev.welsavio.servershield.core.CheckType;
import dev.welsavio.servershield.lib.pe.api.event.PacketListenerAbstract;
import dev.welsavio.servershield.lib.pe.api.event.PacketReceiveEvent;
import dev.welsavio.servershield.lib.pe.api.protocol.packettype.PacketType;
import dev.welsavio.servershield.lib.pe.api.wrapper.play.client.WrapperPlayClientChatMessage;
import dev.welsavio.servershield.lib.pe.api.wrapper.play.client.WrapperPlayClientPluginMessage;
import dev.welsavio.servershield.util.Chars;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Checks the packets players send, as PacketEvents hands them in. Details carry numbers, not the
 * player's text, since alerts parse them as MiniMessage.
 */
public final class PacketGuard extends PacketListenerAbstract {

    private final ServerShieldPlugin plugin;
    /** Each player's packet-flood window, dropped on quit. */
    private final Map<UUID, Window> windows = new ConcurrentHashMap<>();

    private record Window(long start, int count) {}

    public PacketGuard(ServerShieldPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Player player = event.getPlayer();
        // With no Player there is no level to raise, so the packet passes unchecked.
        if (player == null) return;
        // Read per packet, so a reload applies at once.
        ShieldConfig config = plugin.shieldConfig();
        if (plugin.active(CheckType.PACKET_FLOOD)) {
            long now = System.currentTimeMillis();
            // A fixed window per player that starts at its first packet and restarts once 1000 ms
            // have passed, not a sliding one.
            int count = windows.compute(player.getUniqueId(), (id, w) -> w == null || now - w.start() >= 1000
                    ? new Window(now, 1) : new Window(w.start(), w.count() + 1)).count();
            // With a limit of 300, packets 1 to 300 pass, the 301st is dropped and flagged, and
            // 302 onward are dropped unflagged until the window restarts.
            int limit = config.maxPacketsPerSecond();
            // Every packet over the limit is dropped, but only the first flags, once per window.
            if (count > limit) event.setCancelled(true);
            if (count == limit + 1) flag(event, player, CheckType.PACKET_FLOOD, "over " + limit + " packets in a second");
        }
        // Every packet counts toward the flood window first, so one packet can be dropped for
        // flooding and still be flagged for its payload.
        if (event.getPacketType() == PacketType.Play.Client.PLUGIN_MESSAGE && plugin.active(CheckType.PAYLOAD)) {
            int size = new WrapperPlayClientPluginMessage(event).getData().length;
            if (size > config.maxPayloadBytes()) flag(event, player, CheckType.PAYLOAD, size + " bytes");
        }
        if (event.getPacketType() == PacketType.Play.Client.CHAT_MESSAGE && plugin.active(CheckType.HOSTILE_TEXT)) {
            double ratio = Chars.hostileRatio(new WrapperPlayClientChatMessage(event).getMessage());
            // Rounded to whole percent: a ratio of 0.666 reads 67%.
            if (ratio > config.maxHostileRatio()) flag(event, player, CheckType.HOSTILE_TEXT, Math.round(ratio * 100) + "% hostile");
        }
    }

    /** Cancels the packet and raises the player's level. */
    private void flag(PacketReceiveEvent event, Player player, CheckType check, String detail) {
        event.setCancelled(true);
        plugin.violations().flag(player, check, detail);
    }

    public void forget(UUID player) {
        windows.remove(player);
    }
}
