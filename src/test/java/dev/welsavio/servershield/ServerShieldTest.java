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

import standin.StandInServer;

/** The plugin as the stand-in server loads it, driven by console lines. */
class ServerShieldTest {

    @TempDir
    Path plugins;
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

    void config(String from, String to) throws Exception {
        Path file = plugins.resolve("ServerShield/config.yml");
        Files.writeString(file, Files.readString(file).replace(from, to));
        play("shield reload");
    }

    @Test
    void statusShowsTripsAndTopOffender() {
        String status = play("join Admin op", "Admin /shield test", "shield");
        assertTrue(status.contains("payload       1\n") && status.contains("online:\nAdmin █▏▎▍▌▋▊▉ 25"), status);
    }

    @Test
    void toggleNeedsPermissionAndAKnownCheck() {
        assertEquals("Eve joined the game\n[Eve] [Shield] You are not allowed to do that.\n"
                + "[Shield] Usage: /shield toggle <check>\n[Shield] Unknown check. See /shield checks.\n"
                + "[Shield] payload is now disabled (until reload)\n",
                play("join Eve", "Eve /shield toggle payload", "shield toggle", "shield toggle nope", "shield toggle PAYLOAD"));
    }

    @Test
    void reloadRereadsConfigAndClearsToggles() throws Exception {
        play("shield toggle payload");
        config("hostile-text: true", "hostile-text: false");
        assertTrue(play("shield reload").endsWith("Mode kick, 2/3 checks active.\n"));
    }

    @Test
    void testIsForPlayersAndTabCompletes() {
        assertEquals("[Shield] Only players can trip a test violation.\nstatus checks toggle reload test\n"
                + "payload packet-flood hostile-text\n", play("shield test", "tab shield", "tab shield toggle"));
    }

    @Test
    void tripsKickAtPunishVlAndQuitForgetsTheLevel() {
        play("join Admin op", "Admin /shield test", "Admin /shield test", "Admin /shield test");
        assertEquals("[Admin] [Shield] Admin · payload · VL 100\nAdmin was kicked: [Shield] Payload abuse\n"
                + "Admin left the game\nAdmin joined the game\n[Admin] [Shield] Admin · payload · VL 25\n",
                play("Admin /shield test", "join Admin op", "Admin /shield test").split("\\[WARN")[0]);
    }

    @Test
    void tempbanKeepsThePlayerOut() throws Exception {
        config("mode: kick", "mode: tempban");
        play("join Admin op", "Admin /shield test", "Admin /shield test", "Admin /shield test");
        assertTrue(play("Admin /shield test", "join Admin").endsWith("banned by ServerShield for 30 min: Payload abuse\n"
                + "Admin was kicked: Payload abuse\nAdmin left the game\nAdmin is banned\n"));
    }

    @Test
    void guardCancelsAndFlagsEachCheck() {
        String out = play("join Admin op", "join Mallory", "Mallory chat hello", "Mallory chat Z\u0336\u0321a\u0337\u0323",
                "Mallory payload a:b 16", "Mallory payload a:b 40000", "Mallory swing 400");
        assertEquals("[Admin] <Mallory> hello\n[WARNING] Mallory tripped Hostile text (VL 20): 67% hostile\n"
                + "[WARNING] Mallory tripped Payload abuse (VL 45): 40000 bytes\n"
                + "[WARNING] Mallory tripped Packet flood (VL 55): over 300 packets in a second\n",
                out.replaceAll("(?m)^(?!\\[Admin] <|\\[WARN).*\n", ""));
    }

    @Test
    void checkToggledOffLetsItsPacketThrough() {
        assertTrue(play("join Eve", "shield toggle hostile-text", "Eve chat Z\u0336\u0321").endsWith("[Eve] <Eve> Z\u0336\u0321\n"));
    }
}
