package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Paper server process, the start: loads and enables the plugin that
 * plugin.yml names, then plays console lines as the console or as players.
 */
public final class StandInServer {

    private final Server server;
    private final JavaPlugin plugin;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> permissions;
    private final CommandSender console;

    @SuppressWarnings("unchecked")
    public StandInServer(Path pluginsFolder, PrintStream out) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        server = new Server(out);
        permissions = ((Map<String, Object>) description.get("permissions")).keySet();
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
        console = new CommandSender() {
            @Override
            public void sendMessage(Component message) {
                out.println(Server.plain(message));
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        };
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, pluginsFolder.resolve(name), commands);
        plugin.onLoad();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer host = new StandInServer(Path.of("plugins"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            if (!line.isBlank()) host.line(line.trim());
        }
        host.plugin.onDisable();
    }

    /** Plays one console line; the README lists them. */
    public void line(String line) {
        String[] words = line.split(" +");
        String second = words.length > 1 ? words[1] : "";
        Player player = server.player(words[0]);
        if (words[0].equals("join") && !second.isEmpty()) {
            boolean op = words.length > 2 && words[2].equals("op");
            server.out().println(second + (server.join(second, op, permissions) == null ? " is banned" : " joined the game"));
        } else if (words[0].equals("quit") && server.player(second) != null) {
            server.quit(server.player(second));
        } else if (words[0].equals("tab") && commands.containsKey(second)) {
            // Completes the empty word after the last one typed.
            String[] args = Arrays.copyOfRange(words, 2, words.length + 1);
            args[args.length - 1] = "";
            server.out().println(String.join(" ", commands.get(second).tabComplete(console, second, args)));
        } else if (commands.containsKey(words[0])) {
            commands.get(words[0]).execute(console, words[0], Arrays.copyOfRange(words, 1, words.length));
        } else if (player != null && second.startsWith("/") && commands.containsKey(second.substring(1))) {
            commands.get(second.substring(1)).execute(player, second.substring(1), Arrays.copyOfRange(words, 2, words.length));
        } else {
            server.out().println("Unknown line: " + line);
        }
    }
}
