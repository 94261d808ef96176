// Stand-in for a Paper server: loads one plugin, enables it and runs its commands from console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer {
    /** Usage: StandInServer PLUGIN_JAR_OR_FOLDER SERVER_PROPERTIES, then console lines on standard input. */
    public static void main(String[] args) throws Exception {
        Properties state = new Properties();
        try (BufferedReader reader = Files.newBufferedReader(Path.of(args[1]))) {
            state.load(reader);
        }
        run(args[0], state, new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    /** A line "as NAME command ..." is sent by the online player NAME, any other by the console. */
    public static void run(String plugin, Properties state, BufferedReader console, PrintStream out) throws Exception {
        Bukkit.state = state;
        Bukkit.players = new LinkedHashMap<>();
        for (String name : Bukkit.list("players")) {
            // Players exist only as names from the players key and print each message prefixed
            // with the name and " > ".
            Bukkit.players.put(name, message -> out.println(name + " > " + message));
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {Path.of(plugin).toUri().toURL()},
                StandInServer.class.getClassLoader());
        String main = null;
        Map<String, Command> commands = new HashMap<>();
        boolean inCommands = false;
        try (InputStream yml = loader.findResource("plugin.yml").openStream()) {
            for (String line : new String(yml.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                if (line.startsWith("main:")) {
                    main = line.substring(5).trim();
                } else if (!line.startsWith(" ")) {
                    inCommands = line.startsWith("commands:");
                } else if (inCommands && line.matches("  \\S+:.*")) {
                    // Only two-space-indented keys under commands: are registered, lowercased,
                    // with no aliases or permissions, which Paper's loader honours.
                    commands.put(line.trim().split(":")[0].toLowerCase(), new Command());
                }
            }
        }
        JavaPlugin instance = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
        instance.onEnable();
        CommandSender consoleSender = out::println;
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            CommandSender sender = consoleSender;
            if (words.length > 2 && words[0].equals("as") && Bukkit.players.containsKey(words[1])) {
                sender = Bukkit.players.get(words[1]);
                words = Arrays.copyOfRange(words, 2, words.length);
            }
            Command command = commands.get(words[0].toLowerCase());
            if (command == null) {
                out.println("Unknown command: " + words[0]);
            } else {
                // The result of onCommand is ignored, so returning false prints no usage message,
                // unlike Paper.
                instance.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
    }
}
