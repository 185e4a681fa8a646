package dev.welsavio.servershield.config;

import dev.welsavio.servershield.core.CheckType;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

/** The settings of config.yml, read once per load or reload. */
public record ShieldConfig(Mode mode, String prefix, String staffPermission, double punishVl,
        int tempbanMinutes, Set<CheckType> checks, int maxPayloadBytes, int maxPacketsPerSecond,
        double maxHostileRatio, String webhookUrl, int webhookMinInterval) {

    /** What a player reaching {@code punish-vl} gets besides the staff alert. */
    public enum Mode { ALERT, KICK, TEMPBAN }

    /**
     * An unknown mode name makes valueOf throw IllegalArgumentException, so the load fails rather
     * than falling back to a mode.
     */
    public static ShieldConfig load(FileConfiguration file) {
        // A check is on only when its key reads true; a missing or non-boolean key leaves it off.
        Set<CheckType> checks = EnumSet.noneOf(CheckType.class);
        for (CheckType type : CheckType.values()) {
            if (file.getBoolean("checks." + type.key())) checks.add(type);
        }
        return new ShieldConfig(
                Mode.valueOf(file.getString("mode").toUpperCase(Locale.ROOT)),
                file.getString("prefix"),
                file.getString("staff-permission"),
                file.getDouble("punish-vl"),
                file.getInt("tempban-minutes"),
                checks,
                file.getInt("limits.max-payload-bytes"),
                file.getInt("limits.max-packets-per-second"),
                file.getDouble("limits.max-hostile-ratio"),
                file.getString("webhook.url"),
                file.getInt("webhook.min-interval"));
    }

    /** Whether config.yml switches the check on; runtime toggles live in the plugin. */
    public boolean enabled(CheckType type) {
        return checks.contains(type);
    }
}
