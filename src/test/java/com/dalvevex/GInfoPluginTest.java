/*
 * Runs the plugin built in target/classes through StandInServer, sending ginfo once from the
 * console and once as a player, and checks the lines each sender gets back.
 */
package com.dalvevex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;

class GInfoPluginTest {
    /** Runs the console lines on the stand-in server with stubs/server.properties, one key changed. */
    private static List<String> run(String lines, String key, String value) throws Exception {
        // Each call builds fresh Properties, and StandInServer.run replaces Bukkit's static state
        // from them, so one test's override does not carry into the other.
        Properties state = new Properties();
        state.load(Files.newBufferedReader(Path.of("stubs/server.properties")));
        state.setProperty(key, value);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // target/classes must already hold the compiled plugin and its plugin.yml, or loading
        // fails before any command runs.
        StandInServer.run("target/classes", state, new BufferedReader(new StringReader(lines)),
                new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    @Test
    void consoleGetsPlainReport() throws Exception {
        // The trailing words reach onCommand as arguments, yet the report is expected unchanged,
        // with the first TPS value of 21.5 shown as 20.00.
        List<String> report = run("ginfo extra words", "tps", "21.5,19.8,19.9");
        assertTrue(report.stream().allMatch(line -> line.startsWith("[GInfo] ") && !line.contains("§")), report::toString);
        assertTrue(report.containsAll(List.of("[GInfo] --- GInfo: Server Information ---", "[GInfo] TPS: 20.00",
                "[GInfo] Players: 2 / 20", "[GInfo] Uptime: 0m", "[GInfo] Chunks Loaded: 150", "[GInfo] Entities: 57",
                "[GInfo] world — 120 chunks — 45 entities", "[GInfo] world_nether — 30 chunks — 12 entities")), report::toString);
    }

    @Test
    void playerGetsColouredReport() throws Exception {
        // Steve must be in the file's players list, or the line is treated as an unknown console
        // command named as, and a tick time of -1 is expected to read N/A.
        List<String> report = run("as Steve ginfo", "average-tick-time", "-1");
        assertTrue(report.containsAll(List.of("Steve > §6--- GInfo: Server Information ---", "Steve > MSPT: N/A")),
                report::toString);
    }
}
