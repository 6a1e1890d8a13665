// Bukkit API stand-in.
package org.bukkit;

public enum Material { RED_DYE, IRON_SWORD, DIAMOND_PICKAXE, BOOK }
