/*
 * Listens for player quits and has both the violation service and the packet guard drop whatever
 * they hold for the leaving player's UUID, so per-player state ends with the session.
 */
package dev.welsavio.servershield;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/** Frees per-player state on quit so nothing leaks across sessions. */
public final class SessionListener implements Listener {

    private final ServerShieldPlugin plugin;

    public SessionListener(ServerShieldPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.violations().forget(event.getPlayer().getUniqueId());
        plugin.guard().forget(event.getPlayer().getUniqueId());
    }
}
