// Stand-in for Paper's API: the server's state as StandInServer loaded it from its properties file.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public final class Bukkit {
    static Properties state = new Properties();
    static Map<String, Player> players = new LinkedHashMap<>();

    /** The comma-separated values of a key, none when it is empty. */
    static String[] list(String key) {
        String value = state.getProperty(key, "").trim();
        return value.isEmpty() ? new String[0] : value.split("\\s*,\\s*");
    }

    /**
     * Returns as many values as the tps key lists, possibly none, where Paper returns three
     * averages.
     */
    public static double[] getTPS() {
        return Arrays.stream(list("tps")).mapToDouble(Double::parseDouble).toArray();
    }

    /**
     * Throws when average-tick-time is absent, whereas Paper always returns a measured value.
     */
    public static double getAverageTickTime() {
        return Double.parseDouble(state.getProperty("average-tick-time"));
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public static int getMaxPlayers() {
        return Integer.parseInt(state.getProperty("max-players"));
    }

    /** Each world is written as name:loaded chunks:entities. */
    public static List<World> getWorlds() {
        List<World> worlds = new ArrayList<>();
        for (String world : list("worlds")) {
            String[] parts = world.split(":");
            worlds.add(new World() {
                public String getName() {
                    return parts[0];
                }

                public Chunk[] getLoadedChunks() {
                    return Collections.nCopies(Integer.parseInt(parts[1]), new Chunk() { }).toArray(new Chunk[0]);
                }

                public List<Entity> getEntities() {
                    return Collections.nCopies(Integer.parseInt(parts[2]), new Entity() { });
                }
            });
        }
        return worlds;
    }

    public static String getVersion() {
        return state.getProperty("version", "");
    }

    public static String getMinecraftVersion() {
        return state.getProperty("minecraft-version", "");
    }
}
