package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/** Stand-in for Paper's Player: what it is sent is printed behind its name; a kick or ban takes it off. */
public final class Player implements CommandSender {

    private final Server server;
    private final String name;
    private final Set<String> permissions;

    public Player(Server server, String name, Set<String> permissions) {
        this.server = server;
        this.name = name;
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
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(Component message) {
        // As on a real server, nothing reaches a player who has left.
        if (server.player(name) == this) server.print("[" + name + "] " + plain(message));
    }

    public void kick(Component reason) {
        server.print(name + " was kicked: " + plain(reason));
        server.quit(name);
    }

    public void ban(String reason, Duration duration, String source, boolean kickPlayer) {
        server.ban(name, Instant.now().plus(duration));
        server.print(name + " was banned by " + source + " for " + duration.toMinutes() + " min: " + reason);
        if (kickPlayer) kick(Component.text(reason));
    }

    public static String plain(Component message) {
        return PlainTextComponentSerializer.plainText().serialize(message);
    }
}
