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

/** /shield and the punishments, through the plugin as the stand-in server loads it. */
class ShieldCommandTest {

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
    }

    @Test
    void statusShowsTripsAndTopOffender() {
        String status = play("join Admin op", "Admin /shield test", "shield");
        assertTrue(status.contains("✔ payload       1\n"), status);
        assertTrue(status.contains("Top offenders online:\nAdmin █▏▎▍▌▋▊▉ 25"), status);
    }

    @Test
    void toggleNeedsPermissionAndAKnownCheck() {
        String out = play("join Eve", "Eve /shield toggle payload", "shield toggle", "shield toggle nope",
                "shield toggle PAYLOAD", "shield checks");
        assertEquals("Eve joined the game\n[Eve] [Shield] You are not allowed to do that.\n"
                + "[Shield] Usage: /shield toggle <check>\n[Shield] Unknown check. See /shield checks.\n"
                + "[Shield] payload is now disabled (until reload)\n"
                + "[Shield] Checks: p̶a̶y̶l̶o̶a̶d̶, packet-flood, hostile-text\n", out);
    }

    @Test
    void reloadRereadsConfigAndClearsToggles() throws Exception {
        config("hostile-text: true", "hostile-text: false");
        String out = play("shield toggle payload", "shield reload", "shield checks");
        assertTrue(out.endsWith("Mode kick, 2/3 checks active.\n[Shield] Checks: payload, packet-flood, h̶o̶s̶t̶i̶l̶e̶-̶t̶e̶x̶t̶\n"), out);
    }

    @Test
    void testIsForPlayersAndTabCompletes() {
        assertEquals("[Shield] Only players can trip a test violation.\nstatus checks toggle reload test\n"
                + "payload packet-flood hostile-text\n", play("shield test", "tab shield", "tab shield toggle"));
    }

    @Test
    void tripsKickAtPunishVlAndQuitForgetsTheLevel() {
        String out = play("join Admin op", "Admin /shield test", "Admin /shield test", "Admin /shield test");
        assertTrue(out.endsWith("[WARNING] Admin tripped Payload abuse (VL 75): manual /shield test\n"
                + "[Admin] [Shield] Fired a test violation. Staff with servershield.alerts saw the alert.\n"), out);
        assertEquals("[Admin] [Shield] Admin · payload · VL 100\nAdmin was kicked: [Shield] Payload abuse\n"
                + "Admin left the game\nAdmin joined the game\n[Admin] [Shield] Admin · payload · VL 25\n",
                play("Admin /shield test", "join Admin op", "Admin /shield test").split("\\[WARN")[0]);
    }

    @Test
    void tempbanKeepsThePlayerOut() throws Exception {
        config("mode: kick", "mode: tempban");
        play("shield reload", "join Admin op", "Admin /shield test", "Admin /shield test", "Admin /shield test");
        assertTrue(play("Admin /shield test", "join Admin").endsWith("Admin was banned by ServerShield for 30 min: "
                + "Payload abuse\nAdmin was kicked: Payload abuse\nAdmin left the game\nAdmin is banned\n"));
    }
}
