// Bukkit API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

// A click on a raw slot of the inventory that the player has open.
public class InventoryClickEvent {

    private final Player who;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(Player who, int rawSlot) { this.who = who; this.rawSlot = rawSlot; }

    public Inventory getView() { return who.getOpenInventory(); }
    public Entity getWhoClicked() { return who; }
    public int getRawSlot() { return rawSlot; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
