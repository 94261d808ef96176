// Stand-in for Paper's API: a command that a plugin's plugin.yml registers.
package org.bukkit.command;

public class Command {
}
