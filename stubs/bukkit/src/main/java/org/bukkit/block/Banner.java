// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.banner.Pattern;

public class Banner extends BlockState {
    Banner(Block block) {
        super(block);
    }

    public List<Pattern> getPatterns() {
        return new ArrayList<>(getBlock().getWorld().getPatterns(getBlock()));
    }
}
