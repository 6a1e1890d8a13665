// Bukkit API stand-in.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

// The one running server is also its plugin manager and scheduler.
public final class Bukkit {

    static StandInServer server;

    public static StandInServer getPluginManager() { return server; }
    public static StandInServer getScheduler() { return server; }
    public static List<Player> getOnlinePlayers() { return List.copyOf(server.online); }
    /**
     * Owner ignored here; in Bukkit it becomes the inventory's holder.
     */
    public static Inventory createInventory(Object owner, int size, String title) { return new Inventory(size, title); }

    public static Player getPlayer(UUID id) {
        for (Player p : server.online) if (p.getUniqueId().equals(id)) return p;
        return null;
    }
}
