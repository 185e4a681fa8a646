package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Paper's Player: what it is sent is printed behind its name; an op holds the
 * plugin.yml permissions; a kick or ban takes it off the server.
 */
public final class Player implements CommandSender {

    private final Server server;
    private final String name;
    private final boolean op;
    private final Set<String> permissions;

    public Player(Server server, String name, boolean op, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.permissions = permissions;
    }

    /** The offline-mode UUID, so a player keeps it across joins. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op && permissions.contains(permission);
    }

    @Override
    public void sendMessage(Component message) {
        // As on a real server, nothing reaches a player who has left.
        if (server.player(name) != this) return;
        server.out().println("[" + name + "] " + Server.plain(message));
    }

    public void kick(Component reason) {
        server.out().println(name + " was kicked: " + Server.plain(reason));
        server.quit(this);
    }

    public void ban(String reason, Duration duration, String source, boolean kickPlayer) {
        server.ban(name, Instant.now().plus(duration));
        server.out().println(name + " was banned by " + source + " for " + duration.toMinutes() + " min: " + reason);
        if (kickPlayer) kick(Component.text(reason));
    }
}
