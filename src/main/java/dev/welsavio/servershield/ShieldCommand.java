/*
 * Handles the /shield command. No argument or "status" prints the mode, the active check count,
 * uptime, the total and per-check violation counts, and up to five top offenders drawn as bars.
 * "checks" lists every check and strikes through the inactive ones. "toggle", "reload" and "test"
 * require servershield.admin and act through the plugin's toggle, reloadAll and violation service.
 * All output is MiniMessage markup led by the configured prefix, which is re-read for each
 * message, so a reload takes effect at once.
 */
package dev.welsavio.servershield;

import dev.welsavio.servershield.core.CheckType;
import dev.welsavio.servershield.core.ViolationService;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.JoinConfiguration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/** {@code /shield} — status, per-check breakdown, toggles, reload, and a test trip. */
public final class ShieldCommand implements TabExecutor {

    private static final MiniMessage MM = MiniMessage.miniMessage();
    /**
     * Eight block glyphs ordered from thinnest to full; bar() takes filled cells from the end and
     * empty cells from the start.
     */
    private static final String BAR = "▏▎▍▌▋▊▉█";

    private final ServerShieldPlugin plugin;
    /**
     * Set when the executor is built in onEnable, so the uptime shown is time since the plugin was
     * enabled, not since the server started.
     */
    private final Instant startedAt = Instant.now();

    public ShieldCommand(ServerShieldPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // An empty argument list falls back to status; lowercasing with Locale.ROOT makes
        // subcommand matching case-insensitive in any server locale.
        String sub = args.length == 0 ? "status" : args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "status" -> status(sender);
            case "checks" -> checks(sender);
            case "toggle" -> toggle(sender, args);
            case "reload" -> reload(sender);
            case "test" -> test(sender);
            default -> sender.sendMessage(MM.deserialize(prefix()
                    + "<red>Unknown subcommand. Try <white>/shield status</white>."));
        }
        // Always true, so Bukkit never prints the plugin.yml usage text, even for unknown
        // subcommands, which get their own message.
        return true;
    }

    private void status(CommandSender sender) {
        ViolationService violations = plugin.violations();
        // Duration.toMinutes truncates, so anything under a minute shows as 0m.
        String uptime = format(Duration.between(startedAt, Instant.now()));
        long total = violations.totalAll();
        int active = 0;
        for (CheckType type : CheckType.values()) {
            if (plugin.active(type)) active++;
        }

        sender.sendMessage(Component.empty());
        sender.sendMessage(MM.deserialize(prefix()
                + "<gradient:#4f8cff:#2ee6a8><bold>ServerShield</bold></gradient>  "
                + "<dark_gray>mode " + plugin.shieldConfig().mode().name().toLowerCase(Locale.ROOT)
                + " \u00b7 " + active + "/" + CheckType.values().length + " checks \u00b7 up " + uptime + "</dark_gray>"));
        sender.sendMessage(MM.deserialize(prefix() + "<gray>Violations caught: <white>" + total + "</white>"
                + (total == 0 ? " <dark_gray>(quiet so far)</dark_gray>" : "")));

        for (CheckType type : CheckType.values()) {
            long count = violations.total(type);
            // active() combines the config flag with the runtime toggle, so a check switched off
            // with /shield toggle shows a cross here.
            String state = plugin.active(type) ? "<#2ee6a8>\u2714</#2ee6a8>" : "<dark_gray>\u2716</dark_gray>";
            String counts = count == 0 ? "<dark_gray>clean</dark_gray>" : "<yellow>" + count + "</yellow>";
            // Pads the key on the right to 13 characters so the counts roughly line up.
            sender.sendMessage(MM.deserialize(prefix() + state + " <white>"
                    + String.format("%-13s", type.key()) + "</white> " + counts));
        }

        List<String> top = violations.topOffenders(5);
        if (!top.isEmpty()) {
            List<Component> entries = new ArrayList<>();
            for (String entry : top) {
                // Each entry is split on spaces; the first token is shown as the name and the
                // second is parsed as an integer VL, which feeds both the bar and the yellow
                // number.
                String[] parts = entry.split(" ");
                entries.add(MM.deserialize("<white>" + parts[0] + "</white> " + bar(Integer.parseInt(parts[1]))
                        + " <yellow>" + parts[1] + "</yellow>"));
            }
            sender.sendMessage(MM.deserialize(prefix() + "<gray>Top offenders online:</gray>"));
            sender.sendMessage(Component.join(
                    JoinConfiguration.separator(Component.text("  ")), entries));
        }
        sender.sendMessage(Component.empty());
    }

    private void checks(CommandSender sender) {
        // reduce joins the keys with grey commas; orElse("") only applies when CheckType has no
        // constants.
        sender.sendMessage(MM.deserialize(prefix() + "<gray>Checks:</gray> " + Arrays.stream(CheckType.values())
                .map(type -> plugin.active(type)
                        ? "<#2ee6a8>" + type.key() + "</#2ee6a8>"
                        : "<dark_gray><st>" + type.key() + "</st></dark_gray>")
                .reduce((a, b) -> a + "<dark_gray>,</dark_gray> " + b)
                .orElse("")));
    }

    private void toggle(CommandSender sender, String[] args) {
        if (!sender.hasPermission("servershield.admin")) {
            sender.sendMessage(MM.deserialize(prefix() + "<red>You are not allowed to do that.</red>"));
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(MM.deserialize(prefix() + "<gray>Usage: <white>/shield toggle <check></white></gray>"));
            return;
        }
        // The argument is lowercased before lookup, and a null result counts as an unknown check.
        CheckType type = CheckType.byKey(args[1].toLowerCase(Locale.ROOT));
        if (type == null) {
            sender.sendMessage(MM.deserialize(prefix() + "<red>Unknown check. See /shield checks.</red>"));
            return;
        }
        // The returned state is the new effective state: re-enabling a check that is off in config
        // still reports disabled.
        boolean enabled = plugin.toggle(type);
        // "(until reload)" holds because reloadAll clears every runtime toggle.
        sender.sendMessage(MM.deserialize(prefix() + "<white>" + type.key() + "</white> is now "
                + (enabled ? "<#2ee6a8>active</#2ee6a8>" : "<dark_gray>disabled</dark_gray>")
                + " <dark_gray>(until reload)</dark_gray>"));
    }

    private void reload(CommandSender sender) {
        if (!sender.hasPermission("servershield.admin")) {
            sender.sendMessage(MM.deserialize(prefix() + "<red>You are not allowed to do that.</red>"));
            return;
        }
        // After reloadAll the runtime set is empty, so the count below reflects the config flags
        // alone.
        plugin.reloadAll();
        sender.sendMessage(MM.deserialize(prefix() + "<gray>Reloaded. Mode <white>"
                + plugin.shieldConfig().mode().name().toLowerCase(Locale.ROOT) + "</white>, "
                + Arrays.stream(CheckType.values()).mapToInt(t -> plugin.active(t) ? 1 : 0).sum()
                + "/" + CheckType.values().length + " checks active.</gray>"));
    }

    private void test(CommandSender sender) {
        if (!sender.hasPermission("servershield.admin")) {
            sender.sendMessage(MM.deserialize(prefix() + "<red>You are not allowed to do that.</red>"));
            return;
        }
        if (sender instanceof Player player) {
            // Reports a PAYLOAD violation against the calling player with a fixed detail, so staff
            // alerts can be checked without a real detection.
            plugin.violations().flag(player, CheckType.PAYLOAD, "manual /shield test");
            sender.sendMessage(MM.deserialize(prefix()
                    + "<gray>Fired a test violation. Staff with <white>servershield.alerts</white> saw the alert.</gray>"));
        } else {
            sender.sendMessage(MM.deserialize(prefix() + "<red>Only players can trip a test violation.</red>"));
        }
    }

    private String bar(int vl) {
        // One cell per 25 VL, rounded and clamped to 0..8. For example, VL 60 gives 2.4, which
        // rounds to 2 cells, and VL 188 or above fills all 8.
        int filled = Math.min(8, Math.max(0, (int) Math.round(vl / 25.0)));
        // With 2 filled, the blue part is the last 2 glyphs and the grey part is the first 6, so
        // the bar always spans eight glyphs.
        return "<#4f8cff>" + BAR.substring(BAR.length() - filled) + "</#4f8cff>"
                + "<dark_gray>" + BAR.substring(0, BAR.length() - filled) + "</dark_gray>";
    }

    private String format(Duration duration) {
        long minutes = duration.toMinutes();
        // For example, 45 minutes gives "45m" and 125 minutes gives "2h 5m".
        return minutes < 60 ? minutes + "m" : (minutes / 60) + "h " + (minutes % 60) + "m";
    }

    private String prefix() {
        return plugin.shieldConfig().prefix();
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Suggestions are not filtered by what has been typed; Bukkit's own handling decides how
        // partial input is matched.
        if (args.length == 1) return List.of("status", "checks", "toggle", "reload", "test");
        if (args.length == 2 && args[0].equalsIgnoreCase("toggle")) {
            // Offers every check key, active or not, since toggle works in both directions.
            return Arrays.stream(CheckType.values()).map(CheckType::key).toList();
        }
        return List.of();
    }
}
