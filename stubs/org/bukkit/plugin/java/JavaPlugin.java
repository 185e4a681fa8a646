package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for Paper's JavaPlugin: the lifecycle hooks, the data folder's config.yml with the
 * bundled one as defaults, a logger the server prints, and the plugin.yml commands.
 */
public abstract class JavaPlugin {

    private Server server;
    private Path dataFolder;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;
    private final Logger logger = new Logger(null, null) {
        @Override
        public void log(LogRecord record) {
            server.print("[" + record.getLevel() + "] " + record.getMessage());
        }
    };

    /** Called by the stand-in server, as the host does, before {@link #onLoad()}. */
    public final void init(Server server, Path dataFolder, Map<String, PluginCommand> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public void onLoad() {}

    public void onEnable() {}

    public void onDisable() {}

    public void saveDefaultConfig() {
        try (InputStream bundled = getClass().getResourceAsStream("/config.yml")) {
            Files.createDirectories(dataFolder);
            if (Files.notExists(dataFolder.resolve("config.yml"))) Files.copy(bundled, dataFolder.resolve("config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration(dataFolder.resolve("config.yml"), getClass().getResourceAsStream("/config.yml"));
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return server;
    }

    /** Null for a command plugin.yml lacks. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }
}
