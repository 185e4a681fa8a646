package org.bukkit.command;

import net.kyori.adventure.text.Component;

/** Stand-in for Paper's CommandSender: the console, which holds every permission, or a player. */
public interface CommandSender {

    void sendMessage(Component message);

    default boolean hasPermission(String permission) {
        return true;
    }
}
