// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.util;

import java.util.Collection;

public final class StringUtil {
    private StringUtil() {
    }

    /** Adds each original that starts with the token, ignoring case. */
    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
        // Null arguments are not checked here, unlike Bukkit, which throws
        // IllegalArgumentException.
        for (String s : originals) {
            if (s.regionMatches(true, 0, token, 0, token.length())) {
                collection.add(s);
            }
        }
        return collection;
    }
}
