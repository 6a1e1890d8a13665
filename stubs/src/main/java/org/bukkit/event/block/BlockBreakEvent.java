// Bukkit API stand-in.
package org.bukkit.event.block;

import org.bukkit.entity.Player;

public class BlockBreakEvent {

    private final Player player;

    /**
     * No block, uncancellable here.
     */
    public BlockBreakEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}
