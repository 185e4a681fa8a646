/*
 * Starts a StandInServer on a fresh temporary plugins folder before each test, plays console and
 * player lines into it, and compares what they printed. Each play call clears the shared buffer
 * first, so a result holds only its own lines. config edits the copied config.yml as text and
 * reloads, so each edited string must appear exactly in the bundled file.
 */
package dev.welsavio.servershield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.DiscordWebhook;
import standin.StandInServer;

/** The plugin as the stand-in server loads it, driven by console lines. */
class ServerShieldTest {

    @TempDir
    Path plugins;
    /**
     * Autoflush is on, so each printed line is in the buffer by the time play reads it.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    StandInServer host;

    @BeforeEach
    void start() throws Exception {
        host = new StandInServer(plugins, new PrintStream(out, true));
    }

    /** Plays the lines and returns what they printed. */
    String play(String... lines) {
        out.reset();
        for (String line : lines) host.line(line);
        return out.toString();
    }

    /** Edits config.yml and reloads it. */
    String config(String from, String to) throws Exception {
        Path file = plugins.resolve("ServerShield/config.yml");
        // A from string absent from the file leaves it unchanged, and the reload still runs
        // without failing the test.
        Files.writeString(file, Files.readString(file).replace(from, to));
        return play("shield reload");
    }

    @Test
    void commandsCheckPermissionSenderAndCheckName() {
        // The last two lines are tab completions: the subcommands, then the check keys in
        // CheckType's order.
        assertEquals("Eve joined the game\n[Eve] [Shield] You are not allowed to do that.\n"
                + "[Shield] Usage: /shield toggle <check>\n[Shield] Unknown check. See /shield checks.\n"
                + "[Shield] Only players can trip a test violation.\nstatus checks toggle reload test\n"
                + "payload packet-flood hostile-text\n", play("join Eve", "Eve /shield toggle payload", "shield toggle",
                "shield toggle nope", "shield test", "tab shield", "tab shield toggle"));
    }

    @Test
    void reloadRereadsConfigAndClearsToggles() throws Exception {
        play("shield toggle payload");
        // Two of three checks active shows the reload cleared the earlier payload toggle, or only
        // one would remain.
        assertTrue(config("hostile-text: true", "hostile-text: false").endsWith("Mode kick, 2/3 checks active.\n"));
        assertTrue(play("shield toggle hostile-text", "shield toggle hostile-text").endsWith("disabled (until reload)\n"));
    }

    @Test
    void tripsKickAtPunishVlPostOnceAndQuitForgetsTheLevel() throws Exception {
        ByteArrayOutputStream posts = new ByteArrayOutputStream();
        // Port 0 lets the system pick a free port; the returned URL replaces the empty url line.
        config("url: \"\"", "url: \"" + DiscordWebhook.start(0, new PrintStream(posts, true)) + "\"");
        // Payload adds 25 per trip, so these three reach VL 75 and the next one, at 100, kicks.
        play("join Admin op", "Admin /shield test", "Admin /shield test", "Admin /shield test");
        // After the rejoin the level restarts at 25 because quitting dropped it; the split keeps
        // only the output before the first warning line.
        assertEquals("[Admin] [Shield] Admin · payload · VL 100\nAdmin was kicked: [Shield] Payload abuse\n"
                + "Admin left the game\nAdmin joined the game\n[Admin] [Shield] Admin · payload · VL 25\n",
                play("Admin /shield test", "join Admin op", "Admin /shield test").split("\\[WARN")[0]);
        // A second kick within webhook.min-interval is not posted.
        play("Admin /shield test", "Admin /shield test", "Admin /shield test");
        Thread.sleep(2000);
        // Each post prints one line containing Discord, so the split count minus one is the number
        // of posts: one, for the first kick only.
        assertEquals(1, posts.toString().split("Discord").length - 1);
        assertTrue(posts.toString().contains("\"[Kick] : Admin\",\"color\":15105570,\"description\":\"Payload abuse violation\\nVL: 100"));
    }

    @Test
    void tempbanKeepsThePlayerOut() throws Exception {
        config("mode: kick", "mode: tempban");
        play("join Admin op", "Admin /shield test", "Admin /shield test", "Admin /shield test");
        String out = play("Admin /shield test", "join Admin");
        assertTrue(out.contains("by ServerShield for 30 min: Payload abuse") && out.endsWith("left the game\nAdmin is banned\n"), out);
    }

    @Test
    void guardCancelsAndFlagsEachCheckUnlessToggledOff() {
        String out = play("join Admin op", "join Mallory", "Mallory chat hello", "Mallory chat Z\u0336\u0321a\u0337\u0323",
                "Mallory payload a:b 16", "Mallory payload a:b 40000", "Mallory swing 400");
        // Levels add per trip, 20 for hostile text, 25 for payload and 10 for flood, giving 20, 45
        // and 55; the 16-byte payload stays under the limit and the 400 swings flag once.
        assertEquals("[Admin] <Mallory> hello\n[WARNING] Mallory tripped Hostile text (VL 20): 67% hostile\n"
                + "[WARNING] Mallory tripped Payload abuse (VL 45): 40000 bytes\n"
                + "[WARNING] Mallory tripped Packet flood (VL 55): over 300 packets in a second\n",
                out.replaceAll("(?m)^(?!\\[Admin] <|\\[WARN).*\n", ""));
        assertTrue(play("shield").contains("online:\nMallory ▉█▏▎▍▌▋▊ 55"));
        // With hostile-text toggled off, the same kind of text now reaches Admin.
        assertTrue(play("shield toggle hostile-text", "join Eve", "Eve chat Z\u0336\u0321").contains("[Admin] <Eve> Z\u0336\u0321\n"));
    }
}
