/*
 * Keeps the plug-in given to register and, on each join, builds a gold bracketed plug-in name plus
 * yellow version text, sent only if the joining player is an operator.
 */
package com.dravinia.skilltree;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

// Tells each server operator who joins which version of the plug-in is running.
public class DraviniaAdminNotice implements Listener {

    private final JavaPlugin plugin;

    /**
     * Private, so only register builds one; each extra register call sends the notice once more.
     */
    private DraviniaAdminNotice(JavaPlugin plugin) { this.plugin = plugin; }

    public static void register(JavaPlugin plugin) {
        Bukkit.getPluginManager().registerEvents(new DraviniaAdminNotice(plugin), plugin);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (e.getPlayer().isOp()) e.getPlayer().sendMessage(ChatColor.GOLD + "[" + plugin.getName() + "] " + ChatColor.YELLOW
            + "version " + plugin.getDescription().getVersion() + " is running");
    }
}
