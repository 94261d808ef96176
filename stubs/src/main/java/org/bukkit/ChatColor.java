// Stand-in for Paper's API: colour and format codes, '§' followed by 0-9, a-f, k-o or r.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    private static final String CODES = "[0-9A-FK-ORa-fk-or]";

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=" + CODES + ")", "§");
    }

    public static String stripColor(String input) {
        return input.replaceAll("§" + CODES, "");
    }
}
