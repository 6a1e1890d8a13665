// Bukkit API stand-in.
package org.bukkit;

public enum Sound { ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_VILLAGER_NO, ENTITY_PLAYER_LEVELUP, BLOCK_ANVIL_USE }
