package org.bukkit;

/** Stand-in for Paper's Bukkit facade: only the server's name. */
public final class Bukkit {

    private Bukkit() {}

    public static String getName() {
        return "ServerShield stand-in server";
    }
}
