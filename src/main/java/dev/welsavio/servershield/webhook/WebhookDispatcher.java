/*
 * Builds a JSON embed describing a violation and the action taken, then posts it asynchronously to
 * the configured webhook URL. A process-wide timestamp limits sends to one per configured
 * interval, and calls inside that window are dropped rather than queued.
 */
package dev.welsavio.servershield.webhook;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.welsavio.servershield.ServerShieldPlugin;
import dev.welsavio.servershield.core.Violation;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

import org.bukkit.Bukkit;

public final class WebhookDispatcher {

    /**
     * Epoch millis of the last accepted send, shared by all callers; starting at zero lets the
     * first call through.
     */
    private static final AtomicLong LAST_SEND = new AtomicLong();
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    private WebhookDispatcher() {}

    public static void send(ServerShieldPlugin plugin, Violation v, String action) {
        String url = plugin.shieldConfig().webhookUrl();
        // A null URL or any non-https scheme turns sending off without logging.
        if (url == null || !url.startsWith("https://")) return;

        long minInterval = plugin.shieldConfig().webhookMinInterval() * 1000L;
        long now = System.currentTimeMillis();
        long last = LAST_SEND.get();
        // compareAndSet lets only one of several racing callers claim the slot. For example, with
        // a 30 s interval, a call 12000 ms after the last is dropped. The slot is claimed before
        // sending, so a failed post still uses up the interval.
        if (now - last < minInterval || !LAST_SEND.compareAndSet(last, now)) return;

        JsonObject embed = new JsonObject();
        embed.addProperty("title", "[" + action + "] : " + v.player());
        // Tempban embeds get one colour and every other action another.
        embed.addProperty("color", action.equals("Tempban") ? 0xE74C3C : 0xE67E22);
        embed.addProperty("description", v.check().label() + " violation\nVL: " + v.vlInt() + "\nDetail: " + v.detail());
        JsonObject footer = new JsonObject();
        footer.addProperty("text", "ServerShield by shieldmaker on " + Bukkit.getName());
        embed.add("footer", footer);

        JsonObject payload = new JsonObject();
        payload.addProperty("username", "ServerShield");
        JsonArray embeds = new JsonArray();
        embeds.add(embed);
        payload.add("embeds", embeds);

        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(5))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(payload.toString()))
                .build();

        // sendAsync keeps the caller from waiting on the network. Errors and non-2xx statuses are
        // only logged as warnings, with no retry.
        CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString()).whenComplete((response, err) -> {
            if (err != null || response.statusCode() / 100 != 2) {
                plugin.getLogger().warning("Discord webhook failed: " + (err != null ? err.getMessage() : "HTTP " + response.statusCode()));
            }
        });
    }
}
