// Stand-in for IridiumColorAPI, written from how 002 (NobodyWithoutMe) calls it; not the real library.
package com.iridium.iridiumcolorapi;

import org.bukkit.ChatColor;

public class IridiumColorAPI {
    private IridiumColorAPI() {
    }

    /** The text with its & colour codes turned into the server's colour codes. */
    public static String process(String string) {
        // Unlike IridiumColorAPI, this ignores gradient and hex tags.
        return ChatColor.translateAlternateColorCodes('&', string);
    }
}
