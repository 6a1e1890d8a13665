// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

// Prints what the server would show or play to this person, as lines that start with the name.
public class Player implements Entity, CommandSender {

    private final String name;
    private final AttributeInstance maxHealth = new AttributeInstance(v -> show(" has max health " + v));
    private boolean op;
    private Inventory view = new Inventory(46, "Crafting");

    public Player(String name) { this.name = name; }

    public String getName() { return name; }
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }
    public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    /**
     * Any attribute gives the one max-health instance, unlike Bukkit.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return maxHealth; }
    /**
     * Fixed at 0, 64, 0 wherever the player is.
     */
    public Location getLocation() { return new Location(0, 64, 0); }
    /**
     * Gives the open Inventory itself; Bukkit gives an InventoryView.
     */
    public Inventory getOpenInventory() { return view; }
    public void sendMessage(String message) { show(": " + ChatColor.stripColor(message)); }
    public void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz) { show(" sees " + count + " " + particle + " particles"); }
    public void playSound(Location at, Sound sound, float volume, float pitch) { show(" hears " + sound); }
    /**
     * Returns nothing; Bukkit's returns whether the effect was added.
     */
    public void addPotionEffect(PotionEffect effect) { show(" gets " + effect); }

    public void openInventory(Inventory inventory) {
        view = inventory;
        show(" opens " + ChatColor.stripColor(inventory.getTitle()) + ", " + inventory.getSize() + " slots");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) show(" sees slot " + slot + ": " + ChatColor.stripColor(
                item.getType() + " " + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore()));
        }
    }

    private void show(String line) { System.out.println(name + line); }
}
