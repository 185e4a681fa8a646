package dev.welsavio.servershield.core;

import dev.welsavio.servershield.ServerShieldPlugin;
import dev.welsavio.servershield.alert.AlertService;
import dev.welsavio.servershield.config.ShieldConfig;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLongArray;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.entity.Player;

/** Each player's violation level and the trips per check; punishes at {@code punish-vl} by mode. */
public final class ViolationService {

    private final ServerShieldPlugin plugin;
    private final AlertService alerts;
    /** Dropped on quit, so a level lasts one session. */
    private final Map<UUID, Double> levels = new ConcurrentHashMap<>();
    /** Trips per check, by ordinal. */
    private final AtomicLongArray trips = new AtomicLongArray(CheckType.values().length);

    public ViolationService(ServerShieldPlugin plugin, AlertService alerts) {
        this.plugin = plugin;
        this.alerts = alerts;
    }

    public void flag(Player player, CheckType check, String detail) {
        // Adds the check's VL atomically, starting a player with no level at it: a first payload
        // trip gives 25, a second 50.
        double vl = levels.merge(player.getUniqueId(), check.vl(), Double::sum);
        trips.incrementAndGet(check.ordinal());
        Violation violation = new Violation(player.getName(), check, vl, detail);
        ShieldConfig config = plugin.shieldConfig();
        // The level is not reset on punishment, so every trip at or past punish-vl punishes again
        // until the player quits.
        if (vl < config.punishVl() || config.mode() == ShieldConfig.Mode.ALERT) {
            alerts.escalation(violation);
            return;
        }
        // Taken from the config read above, so a reload before the task runs changes neither the
        // mode nor the ban length.
        boolean ban = config.mode() == ShieldConfig.Mode.TEMPBAN;
        alerts.punishment(violation, ban);
        // Packets arrive off the main thread; kicks and bans must run on it.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            if (ban) {
                player.ban(check.label(), Duration.ofMinutes(config.tempbanMinutes()), "ServerShield", true);
            } else {
                player.kick(MiniMessage.miniMessage().deserialize(config.prefix() + "<red>" + check.label()));
            }
        });
    }

    public long total(CheckType check) {
        return trips.get(check.ordinal());
    }

    public long totalAll() {
        // Reads each counter on its own, so trips landing during the loop may or may not be
        // counted.
        long all = 0;
        for (CheckType type : CheckType.values()) all += total(type);
        return all;
    }

    /** @return up to {@code limit} online players with a level, highest first, as "name vl". */
    public List<String> topOffenders(int limit) {
        // Only online players with a level above zero are listed; the VL shown is truncated, so
        // 54.9 shows as 54.
        return plugin.getServer().getOnlinePlayers().stream()
                .map(player -> Map.entry(player.getName(), levels.getOrDefault(player.getUniqueId(), 0.0)))
                .filter(entry -> entry.getValue() > 0)
                .sorted(Map.Entry.<String, Double>comparingByValue().reversed())
                .limit(limit).map(entry -> entry.getKey() + " " + entry.getValue().intValue()).toList();
    }

    public void forget(UUID player) {
        levels.remove(player);
    }
}
