// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.block.banner;

import org.bukkit.DyeColor;

/**
 * No equals here, unlike Bukkit's.
 */
public class Pattern {
    private final DyeColor color;
    private final PatternType pattern;

    public Pattern(DyeColor color, PatternType pattern) {
        this.color = color;
        this.pattern = pattern;
    }

    public DyeColor getColor() {
        return color;
    }

    public PatternType getPattern() {
        return pattern;
    }

    @Override
    public String toString() {
        return pattern + ":" + color;
    }
}
