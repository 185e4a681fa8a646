package org.bukkit;

import java.io.PrintStream;
import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Paper's Server: the online players, the bans, the event listeners and the
 * scheduler. Whatever it shows is printed to one stream, the console's.
 */
public final class Server {

    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Map<String, Instant> bans = new ConcurrentHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PrintStream out;
    /** What an op holds: the permissions plugin.yml declares. */
    private final Set<String> opPermissions;

    public Server(PrintStream out, Set<String> opPermissions) {
        this.out = out;
        this.opPermissions = opPermissions;
    }

    public void print(String line) {
        out.println(line);
    }

    public Collection<Player> getOnlinePlayers() {
        // A copy, where Paper returns an unmodifiable view of the live players.
        return List.copyOf(players.values());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Player player(String name) {
        return players.get(name);
    }

    /** @return the joined player, or null while the name is banned. */
    public Player join(String name, boolean op) {
        Instant until = bans.get(name);
        if (until != null && until.isAfter(Instant.now())) return null;
        return players.computeIfAbsent(name, n -> new Player(this, n, op ? opPermissions : Set.of()));
    }

    /** Takes the player off the server and tells the listeners. */
    public void quit(String name) {
        Player player = players.remove(name);
        if (player != null) {
            print(name + " left the game");
            pluginManager.callEvent(new PlayerQuitEvent(player));
        }
    }

    public void ban(String name, Instant until) {
        bans.put(name, until);
    }
}
