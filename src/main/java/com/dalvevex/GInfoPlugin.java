/*
 * Answers a command with a report on the server's state: tick rate, tick time, heap memory, system
 * CPU load, player counts, uptime, world, chunk and entity totals, and version strings. onEnable
 * records the start time that onCommand later subtracts from the clock, so uptime counts from
 * enabling. Each probe helper catches any Throwable and falls back to null, zero, an empty list or
 * "N/A", so one failing call blanks only its own line. Every line goes out through send, which
 * picks plain or coloured text depending on whether the sender is a player.
 */
package com.dalvevex;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class GInfoPlugin extends JavaPlugin {
    private static final String PREFIX_PLAIN = "[GInfo] ";
    /**
     * Wall-clock milliseconds at enable time; only the uptime line reads it.
     */
    private long enabledAt;

    @Override
    public void onEnable() {
        this.enabledAt = System.currentTimeMillis();
        getLogger().info("GInfo enabled.");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Senders that are not players, such as the console, get the prefix and no colour codes.
        boolean console = !(sender instanceof Player);

        send(sender, console, "&6--- GInfo: Server Information ---");
        send(sender, console, "TPS: " + format(averageTps()));
        send(sender, console, "MSPT: " + format(mspt()));
        
        Runtime rt = Runtime.getRuntime();
        // Used heap is the allocated heap minus its free part, measured against the ceiling the
        // JVM may grow to.
        long usedBytes = rt.totalMemory() - rt.freeMemory();
        long maxBytes = rt.maxMemory();
        long usedMb = usedBytes / (1024 * 1024);
        long maxMb = maxBytes / (1024 * 1024);
        // The guard avoids dividing by zero, and -1 marks the value as unknown so it prints "N/A".
        // For example, 1536 MB used of 4096 MB gives 37.5, which rounds to 38%.
        int ramPct = maxBytes > 0 ? (int) Math.round((usedBytes * 100.0) / maxBytes) : -1;
        String ramPctStr = ramPct >= 0 ? ramPct + "%" : "N/A";
        
        send(sender, console, "RAM: " + usedMb + " MB / " + maxMb + " MB");
        send(sender, console, "RAM Usage: " + ramPctStr);
        send(sender, console, "CPU Usage: " + cpuUsage());
        send(sender, console, "Players: " + onlinePlayers() + " / " + maxPlayers());
        
        long uptime = System.currentTimeMillis() - enabledAt;
        send(sender, console, "Uptime: " + formatUptime(uptime));
        
        // The list is fetched once and reused for the totals and the listing, but the per-world
        // counts are queried again below, so they can differ from the totals if chunks load in
        // between.
        List<World> worlds = worlds();
        int chunks = 0;
        int entities = 0;
        for (World w : worlds) {
            chunks += loadedChunks(w);
            entities += worldEntities(w);
        }
        
        send(sender, console, "Worlds: " + worlds.size());
        send(sender, console, "Chunks Loaded: " + chunks);
        send(sender, console, "Entities: " + entities);
        send(sender, console, "Paper: " + paperVersion());
        send(sender, console, "Minecraft: " + minecraftVersion());
        send(sender, console, "Java: " + System.getProperty("java.version", "N/A"));
        send(sender, console, "OS: " + System.getProperty("os.name", "N/A"));
        
        // The listing is skipped when there are no worlds, which includes the case where fetching
        // them failed.
        if (!worlds.isEmpty()) {
            send(sender, console, "");
            send(sender, console, "Worlds:");
            for (World w : worlds) {
                send(sender, console, w.getName() + " — " + loadedChunks(w) + " chunks — " + worldEntities(w) + " entities");
            }
        }
        
        // Returning true tells Bukkit the command was handled, so no usage message is shown.
        return true;
    }

    private Double averageTps() {
        try {
            double[] tps = Bukkit.getTPS();
            // A null or empty array becomes null, which format prints as "N/A".
            if (tps == null || tps.length <= 0) return null;
            // Get the 1-minute TPS average
            return Math.min(tps[0], 20.0); // Cap at 20.0 to prevent excessive values
        } catch (Throwable ignored) {
            return null;
        }
    }

    private Double mspt() {
        try {
            double v = Bukkit.getAverageTickTime(); // ms/tick
            // A negative or NaN reading is treated as unknown.
            return (v >= 0.0 && !Double.isNaN(v)) ? v : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private int onlinePlayers() {
        try { return Bukkit.getOnlinePlayers().size(); } 
        catch (Throwable ignored) { return 0; }
    }

    private int maxPlayers() {
        try { return Bukkit.getMaxPlayers(); } 
        catch (Throwable ignored) { return 0; }
    }

    private List<World> worlds() {
        try { return Bukkit.getWorlds(); } 
        catch (Throwable ignored) { return Collections.emptyList(); }
    }

    private int loadedChunks(World world) {
        try { return world.getLoadedChunks().length; } 
        catch (Throwable ignored) { return 0; }
    }

    private int worldEntities(World world) {
        try { return world.getEntities().size(); } 
        catch (Throwable ignored) { return 0; }
    }

    private String paperVersion() {
        try {
            String v = Bukkit.getVersion();
            return (v == null || v.isEmpty()) ? "N/A" : v;
        } catch (Throwable ignored) { return "N/A"; }
    }

    private String minecraftVersion() {
        try {
            String v = Bukkit.getMinecraftVersion();
            return (v == null || v.isEmpty()) ? "N/A" : v;
        } catch (Throwable ignored) { return "N/A"; }
    }

    private String cpuUsage() {
        try {
            // If the platform bean is not the com.sun subtype, the ClassCastException is caught
            // and the line shows "N/A". The load is a 0 to 1 fraction, so 0.237 prints as "23.7%".
            OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            double load = os.getSystemCpuLoad() * 100;
            return (load >= 0.0 && !Double.isNaN(load)) ? String.format("%.1f%%", load) : "N/A";
        } catch (Throwable t) {
            return "N/A";
        }
    }

    private String format(Double value) {
        // Example: 19.987 prints as "19.99".
        return value == null ? "N/A" : String.format("%.2f", value);
    }

    private String formatUptime(long millis) {
        // Time is truncated to whole minutes. For example, 93,780,000 ms is 1563 minutes: 1 day,
        // with 123 left over, giving 2 hours and 3 minutes, so "1d 2h 3m". Hours appear whenever
        // days do, even at zero, and anything under a minute shows "0m".
        long totalMinutes = millis / 60000L;
        long days = totalMinutes / 1440L;
        long hours = (totalMinutes % 1440L) / 60L;
        long minutes = totalMinutes % 60L;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("d ");
        if (days > 0 || hours > 0) sb.append(hours).append("h ");
        sb.append(minutes).append("m");
        return sb.toString();
    }

    private void send(CommandSender sender, boolean plainText, String message) {
        // Translating before stripping removes the & codes too, so "&6--- GInfo" reaches the
        // console as "[GInfo] --- GInfo".
        if (plainText || sender == null) {
            sender.sendMessage(PREFIX_PLAIN + ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', message)));
        } else {
            // For players, & codes become real chat colours.
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        }
    }
}
