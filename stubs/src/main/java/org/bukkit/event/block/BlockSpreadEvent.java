// Stand-in for Bukkit 1.8's BlockSpreadEvent: a block spreading from a source (fire, grass); stand-in constructor: block and source.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockSpreadEvent extends BlockFormEvent {

    public BlockSpreadEvent(Block block, Block source) {
        super(block);
    }
}
