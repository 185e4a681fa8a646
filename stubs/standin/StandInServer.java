/*
 * Reads plugin.yml to build the server, one command object per declared command and the main
 * plugin class, then loads and enables that plugin. Each console line then runs as a join or quit,
 * a console command, tab completion, a player's slash command, or a chat, payload or swing packet
 * sent through the PacketEvents event manager. Reading stops at "stop" or end of input, after
 * which the plugin is disabled and the process exits.
 */
package standin;

import dev.welsavio.servershield.lib.pe.api.PacketEvents;
import dev.welsavio.servershield.lib.pe.api.event.EventManager;
import dev.welsavio.servershield.lib.pe.api.event.PacketReceiveEvent;
import dev.welsavio.servershield.lib.pe.api.protocol.packettype.PacketType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Paper server process, the start: loads and enables the plugin that
 * plugin.yml names, then plays console lines (listed in the README) as the console or players.
 */
public final class StandInServer {

    private final Server server;
    private final JavaPlugin plugin;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console;

    @SuppressWarnings("unchecked")
    public StandInServer(Path pluginsFolder, PrintStream out) throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        server = new Server(out, ((Map<String, Object>) yml.get("permissions")).keySet());
        console = message -> server.print(Player.plain(message));
        ((Map<String, Object>) yml.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, pluginsFolder.resolve((String) yml.get("name")), commands);
        plugin.onLoad();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Discord webhook stand-in: " + DiscordWebhook.start(Integer.getInteger("discord.port"), System.out));
        StandInServer host = new StandInServer(Path.of("plugins"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            if (!line.isBlank()) host.line(line.trim());
        }
        host.plugin.onDisable();
        System.exit(0);
    }

    public void line(String line) {
        String[] words = line.split(" +");
        String second = words.length > 1 ? words[1] : "";
        Player player = server.player(words[0]);
        if (words[0].equals("join") && !second.isEmpty()) {
            server.print(second + (server.join(second, line.endsWith(" op")) == null ? " is banned" : " joined the game"));
        } else if (words[0].equals("quit")) {
            server.quit(second);
        } else if (words[0].equals("tab") && commands.containsKey(second)) {
            // Completes the empty word after the last one typed.
            String[] args = Arrays.copyOfRange((line + " ").split(" +", -1), 2, words.length + 1);
            server.print(String.join(" ", commands.get(second).tabComplete(console, second, args)));
        } else if (commands.containsKey(words[0])) {
            commands.get(words[0]).execute(console, words[0], Arrays.copyOfRange(words, 1, words.length));
        } else if (player != null && second.startsWith("/") && commands.containsKey(second.substring(1))) {
            commands.get(second.substring(1)).execute(player, second.substring(1), Arrays.copyOfRange(words, 2, words.length));
        } else if (player == null || words.length < 3 || !receive(player, words, line)) {
            server.print("Unknown line: " + line);
        }
    }

    /** A player's packets, through PacketEvents; a cancelled packet goes no further. */
    private boolean receive(Player player, String[] words, String line) {
        EventManager events = PacketEvents.getAPI().getEventManager();
        switch (words[1]) {
            case "chat" -> {
                String text = line.split(" +", 3)[2];
                PacketReceiveEvent chat = new PacketReceiveEvent(PacketType.Play.Client.CHAT_MESSAGE, player, text);
                events.receive(chat);
                if (!chat.isCancelled()) {
                    server.getOnlinePlayers().forEach(p -> p.sendMessage(Component.text("<" + player.getName() + "> " + text)));
                }
            }
            // The channel, words[2], is named for the reader; no check looks at it.
            case "payload" -> events.receive(new PacketReceiveEvent(PacketType.Play.Client.PLUGIN_MESSAGE, player,
                    new byte[Integer.parseInt(words[3])]));
            case "swing" -> {
                for (int i = Integer.parseInt(words[2]); i > 0; i--) {
                    events.receive(new PacketReceiveEvent(PacketType.Play.Client.ANIMATION, player, null));
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
