// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.banner.Pattern;

/**
 * A class here; Bukkit's BannerMeta is an interface that the server implements.
 */
public class BannerMeta extends ItemMeta {
    private final List<Pattern> patterns = new ArrayList<>();

    public List<Pattern> getPatterns() {
        return new ArrayList<>(patterns);
    }

    public void setPatterns(List<Pattern> patterns) {
        this.patterns.clear();
        this.patterns.addAll(patterns);
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && patterns.isEmpty();
    }

    @Override
    public ItemMeta copy() {
        BannerMeta m = (BannerMeta) copyInto(new BannerMeta());
        m.patterns.addAll(patterns);
        return m;
    }

    @Override
    public String toString() {
        return super.toString() + (patterns.isEmpty() ? "" : " patterns=" + patterns);
    }
}
