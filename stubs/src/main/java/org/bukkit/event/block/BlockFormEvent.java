// Stand-in for Bukkit 1.8's BlockFormEvent: a block forming (snow, ice); stand-in constructor: the block.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockFormEvent extends BlockGrowEvent {
    public BlockFormEvent(Block block) {
        super(block);
    }
}
