package org.bukkit.command;

import net.kyori.adventure.text.Component;

/** Stand-in for Paper's CommandSender: the console or a player. */
public interface CommandSender {

    void sendMessage(Component message);

    boolean hasPermission(String permission);
}
