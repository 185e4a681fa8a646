package dev.welsavio.servershield;

import dev.welsavio.servershield.alert.AlertService;
import dev.welsavio.servershield.config.ShieldConfig;
import dev.welsavio.servershield.core.CheckType;
import dev.welsavio.servershield.core.ViolationService;
import dev.welsavio.servershield.lib.pe.api.PacketEvents;
import dev.welsavio.servershield.lib.pe.impl.factory.spigot.SpigotPacketEventsBuilder;
import dev.welsavio.servershield.packet.PacketGuard;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main entry point. Owns the wired singletons (config, violation service,
 * alerts, packet guard) and the runtime check toggle, which a reload clears
 * so every check is re-armed from the config file.
 */
public final class ServerShieldPlugin extends JavaPlugin {

    /**
     * Swapped wholesale on reload; volatile so command and packet threads read the newest
     * instance.
     */
    private volatile ShieldConfig shieldConfig;
    private volatile ViolationService violations;
    private volatile AlertService alerts;
    private volatile PacketGuard guard;
    /**
     * Concurrent set because toggles and reads can come from different threads; entries live only
     * until the next reload.
     */
    private final Set<CheckType> runtimeDisabled = ConcurrentHashMap.newKeySet();

    @Override
    public void onLoad() {
        // PacketEvents must be built and loaded during onLoad, before any plugin enables, and only
        // initialised later in onEnable.
        PacketEvents.setAPI(SpigotPacketEventsBuilder.build(this));
        PacketEvents.getAPI().getSettings()
                .checkForUpdates(false)
                .bStats(false);
        PacketEvents.getAPI().load();
    }

    @Override
    public void onEnable() {
        // Writes the bundled config only when none exists, so getConfig below always has a file
        // behind it.
        saveDefaultConfig();
        shieldConfig = ShieldConfig.load(getConfig());
        alerts = new AlertService(this);
        violations = new ViolationService(this, alerts);
        // Services are built before the listener and command are registered, so neither can see a
        // null service.
        guard = new PacketGuard(this);

        PacketEvents.getAPI().getEventManager().registerListener(guard);
        getServer().getPluginManager().registerEvents(new SessionListener(this), this);

        PluginCommand command = getCommand("shield");
        if (command != null) {
            ShieldCommand executor = new ShieldCommand(this);
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        }

        // Init runs after the guard listener is registered so no packets are processed without it.
        PacketEvents.getAPI().init();

        int active = 0;
        for (CheckType type : CheckType.values()) {
            if (active(type)) active++;
        }
        getLogger().info("ServerShield armed: " + active + "/" + CheckType.values().length
                + " checks active, mode " + shieldConfig.mode().name().toLowerCase(Locale.ROOT) + ".");
    }

    @Override
    public void onDisable() {
        PacketEvents.getAPI().terminate();
    }

    public void reloadAll() {
        reloadConfig();
        shieldConfig = ShieldConfig.load(getConfig());
        // Clearing here makes every runtime toggle last only until the next reload.
        runtimeDisabled.clear();
    }

    /** Config flag AND not runtime-disabled. */
    public boolean active(CheckType type) {
        return shieldConfig.enabled(type) && !runtimeDisabled.contains(type);
    }

    /** @return the check's new enabled state after toggling. */
    public boolean toggle(CheckType type) {
        // Removal succeeding means the check was runtime-disabled, so it is back to its config
        // flag; a check disabled in config still stays off in active().
        if (runtimeDisabled.remove(type)) {
            return shieldConfig.enabled(type);
        }
        runtimeDisabled.add(type);
        return false;
    }

    public ShieldConfig shieldConfig() {
        return shieldConfig;
    }

    public ViolationService violations() {
        return violations;
    }

    public PacketGuard guard() {
        return guard;
    }
}
