/*
 * Formats a violation as one chat line with the player, check key and VL, carries the detail in
 * hover text, and sends it to online players holding the configured staff permission. Escalations
 * are yellow and also logged as a warning. Punishments are red for a tempban or gold for a kick
 * and also go to the webhook dispatcher with that action name.
 */
package dev.welsavio.servershield.alert;

import dev.welsavio.servershield.ServerShieldPlugin;
import dev.welsavio.servershield.core.Violation;
import dev.welsavio.servershield.webhook.WebhookDispatcher;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.entity.Player;

/**
 * Renders alerts with a hover-revealed detail line and sends them to every
 * online player holding the staff permission.
 */
public final class AlertService {

    private final ServerShieldPlugin plugin;
    private final MiniMessage mm = MiniMessage.miniMessage();

    public AlertService(ServerShieldPlugin plugin) {
        this.plugin = plugin;
    }

    public void escalation(Violation violation) {
        broadcast(render(violation, "yellow"));
        plugin.getLogger().warning(violation.player() + " tripped " + violation.check().label()
                + " (VL " + violation.vlInt() + "): " + violation.detail());
    }

    public void punishment(Violation violation, boolean banned) {
        broadcast(render(violation, banned ? "red" : "gold"));
        WebhookDispatcher.send(plugin, violation, banned ? "Tempban" : "Kick");
    }

    /**
     * The prefix is read from config on every render, so alerts pick up a reload immediately; the
     * detail is also parsed as MiniMessage.
     */
    private Component render(Violation violation, String color) {
        String raw = plugin.shieldConfig().prefix()
                + "<" + color + ">" + violation.player() + "</" + color + "> "
                + "<dark_gray>\u00b7</dark_gray> <white>" + violation.check().key() + "</white> "
                + "<dark_gray>\u00b7</dark_gray> <gray>VL " + violation.vlInt() + "</gray>";
        return mm.deserialize(raw)
                .hoverEvent(HoverEvent.showText(
                        mm.deserialize("<gray>" + violation.detail() + "</gray>")));
    }

    private void broadcast(Component line) {
        // The permission is read for each broadcast, and only online players are iterated, so the
        // console gets no chat alert.
        String permission = plugin.shieldConfig().staffPermission();
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            if (player.hasPermission(permission)) {
                player.sendMessage(line);
            }
        }
    }
}
