package org.bukkit;

import java.io.PrintStream;
import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.flattener.ComponentFlattener;
import net.kyori.adventure.text.flattener.FlattenerListener;
import net.kyori.adventure.text.format.Style;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Paper's Server: the online players, their bans, the event listeners and a
 * scheduler on the one console thread. Whatever it shows goes to {@link #out()}.
 */
public final class Server {

    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Map<String, Instant> bans = new ConcurrentHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PrintStream out;

    public Server(PrintStream out) {
        this.out = out;
    }

    public PrintStream out() {
        return out;
    }

    public Collection<Player> getOnlinePlayers() {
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
    public Player join(String name, boolean op, Set<String> permissions) {
        Instant until = bans.get(name);
        if (until != null && until.isAfter(Instant.now())) return null;
        return players.computeIfAbsent(name, n -> new Player(this, n, op, permissions));
    }

    /** Takes the player off the server and tells the listeners. */
    public void quit(Player player) {
        if (players.remove(player.getName(), player)) {
            out.println(player.getName() + " left the game");
            pluginManager.callEvent(new PlayerQuitEvent(player));
        }
    }

    public void ban(String name, Instant until) {
        bans.put(name, until);
    }

    /** Plain text of a message, struck-through text marked with U+0336 so a terminal shows it. */
    public static String plain(Component message) {
        StringBuilder text = new StringBuilder();
        int[] struck = {0};
        ComponentFlattener.basic().flatten(message, new FlattenerListener() {
            @Override
            public void pushStyle(Style style) {
                if (style.hasDecoration(TextDecoration.STRIKETHROUGH)) struck[0]++;
            }

            @Override
            public void component(String piece) {
                text.append(struck[0] > 0 ? piece.replaceAll("(.)", "$1\u0336") : piece);
            }

            @Override
            public void popStyle(Style style) {
                if (style.hasDecoration(TextDecoration.STRIKETHROUGH)) struck[0]--;
            }
        });
        return text.toString();
    }
}
