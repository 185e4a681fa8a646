package dev.welsavio.servershield.lib.pe.impl.factory.spigot;

import dev.welsavio.servershield.lib.pe.api.PacketEventsAPI;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for PacketEvents' Spigot builder: a new API for the plugin. */
public final class SpigotPacketEventsBuilder {

    private SpigotPacketEventsBuilder() {}

    public static PacketEventsAPI build(JavaPlugin plugin) {
        return new PacketEventsAPI();
    }
}
