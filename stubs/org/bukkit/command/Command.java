package org.bukkit.command;

/** Stand-in for Paper's Command. */
public class Command {}
