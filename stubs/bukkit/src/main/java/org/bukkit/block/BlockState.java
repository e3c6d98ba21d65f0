// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.block;

public class BlockState {
    private final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
