/*
 * Runs a skill-point plugin: players earn points from kills and from every few broken blocks, then
 * spend them in a 27-slot chest menu to raise three skills. Points and levels live in two
 * in-memory maps keyed by player UUID; these are read from data.yml when the plugin starts and
 * written back on every quit and on disable. Max-health bonuses are attribute modifiers set by
 * applySkills, damage bonuses are added per hit, and mining haste is renewed by a repeating timer.
 * The timer also applies skills to players who recently joined.
 */
package com.dravinia.skilltree;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SkillTree extends JavaPlugin implements Listener {

    private FileConfiguration data;
    private File dataFile;

    /**
     * Unspent points per player; onJoin puts a zero entry here so saveData, which walks these
     * keys, writes every player who has joined.
     */
    private final Map<UUID, Integer> skillPoints = new HashMap<>();
    private final Map<UUID, Map<String, Integer>> skillLevels = new HashMap<>();
    /**
     * Players whose skills still need applying; the timer drains this set only once the player is
     * online, so applying can lag a join by up to 100 ticks.
     */
    private final Set<UUID> pendingApply = new HashSet<>();
    /**
     * Blocks broken since the last mining point, per player; it is never saved, so progress toward
     * a point is lost on restart.
     */
    private final Map<UUID, Integer> mineCounter = new HashMap<>();

    /**
     * Order and names here fix the YAML keys and the skills that reset and info accept.
     */
    private static final String[] SKILLS = {"hearts", "damage", "mining"};

    private int pointsPerKill, blocksPerPoint, maxLevel;
    private double heartsPerLevel, damagePerLevel;
    private int miningHastePerLevel;
    private String menuTitle;

    @Override
    public void onEnable() {
        DraviniaAdminNotice.register(this);
        saveDefaultConfig();
        FileConfiguration cfg = getConfig();
        pointsPerKill = cfg.getInt("points-per-kill", 1);
        blocksPerPoint = cfg.getInt("blocks-per-point", 20);
        maxLevel = cfg.getInt("max-level", 10);
        heartsPerLevel = cfg.getDouble("hearts-per-level", 2.0);
        damagePerLevel = cfg.getDouble("damage-per-level", 0.5);
        miningHastePerLevel = cfg.getInt("mining-haste-per-level", 1);
        menuTitle = ChatColor.translateAlternateColorCodes('&', cfg.getString("menu-title", "&6Skill Tree"));
        loadData();
        Bukkit.getPluginManager().registerEvents(this, this);
        // Players already online at enable (for example after a reload) get no join event, so they
        // are queued here.
        for (Player p : Bukkit.getOnlinePlayers()) pendingApply.add(p.getUniqueId());
        // First run after 20 ticks, then every 100 ticks.
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            Iterator<UUID> it = pendingApply.iterator();
            while (it.hasNext()) {
                UUID id = it.next();
                Player p = Bukkit.getPlayer(id);
                if (p != null && p.isOnline()) {
                    applySkills(p);
                    p.sendMessage(ChatColor.GOLD + "[SkillTree] " + ChatColor.YELLOW + "Skills loaded! Type /skill menu");
                    it.remove();
                }
            }
            for (Player p : Bukkit.getOnlinePlayers()) {
                int miningLvl = getLevel(p, "mining");
                if (miningLvl > 0) {
                    // Amplifier 0 means Haste I, hence the minus one; level 3 with 1 per level
                    // gives 3 - 1 = 2, which is Haste III. The clamp keeps it from going below
                    // zero.
                    int amp = Math.max(0, miningLvl * miningHastePerLevel - 1);
                    // Lasts 200 ticks but is renewed every 100, so the effect does not lapse while
                    // the level stays above zero.
                    p.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 200, amp, true, false, false));
                }
            }
        }, 20L, 100L);
        getLogger().info("SkillTree enabled!");
    }

    @Override
    public void onDisable() {
        saveData();
        getLogger().info("SkillTree disabled!");
    }

    private void loadData() {
        // The data folder and an empty file are created up front so loadConfiguration and later
        // saves have a target.
        if (!getDataFolder().exists()) getDataFolder().mkdirs();
        dataFile = new File(getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            try { dataFile.createNewFile(); } catch (Exception e) {
                getLogger().warning("Could not create data file: " + e.getMessage());
            }
        }
        data = YamlConfiguration.loadConfiguration(dataFile);
        if (data.getConfigurationSection("players") != null) {
            for (String key : data.getConfigurationSection("players").getKeys(false)) {
                try {
                    // Keys that are not valid UUIDs throw here and are skipped.
                    UUID id = UUID.fromString(key);
                    skillPoints.put(id, data.getInt("players." + key + ".points", 0));
                    Map<String, Integer> levels = new HashMap<>();
                    // Skills missing from the file load as level 0, so every loaded player has all
                    // three entries.
                    for (String skill : SKILLS) levels.put(skill, data.getInt("players." + key + ".levels." + skill, 0));
                    skillLevels.put(id, levels);
                } catch (IllegalArgumentException ignored) {}
            }
        }
    }

    private void saveData() {
        if (data == null || dataFile == null) return;
        // Clearing the whole section first means only players still in skillPoints remain in the
        // file.
        data.set("players", null);
        for (UUID id : skillPoints.keySet()) {
            String key = "players." + id.toString();
            data.set(key + ".points", skillPoints.get(id));
            // Missing level maps are written as all zeros.
            Map<String, Integer> levels = skillLevels.getOrDefault(id, new HashMap<>());
            for (String skill : SKILLS) data.set(key + ".levels." + skill, levels.getOrDefault(skill, 0));
        }
        try { data.save(dataFile); } catch (Exception e) {
            getLogger().warning("Could not save data: " + e.getMessage());
        }
    }

    private int getPoints(Player p) { return skillPoints.getOrDefault(p.getUniqueId(), 0); }
    private int getLevel(Player p, String skill) {
        Map<String, Integer> levels = skillLevels.get(p.getUniqueId());
        if (levels == null) return 0;
        return levels.getOrDefault(skill, 0);
    }

    /**
     * Creates the level map on first use, so it works for players never seen by onJoin.
     */
    private void setLevel(Player p, String skill, int level) {
        skillLevels.computeIfAbsent(p.getUniqueId(), k -> new HashMap<>()).put(skill, level);
    }

    private void addPoints(Player p, int n) {
        // merge adds to the current total and starts from n when the player has no entry.
        skillPoints.merge(p.getUniqueId(), n, Integer::sum);
    }

    private void applySkills(Player p) {
        AttributeInstance maxHealth = p.getAttribute(Attribute.MAX_HEALTH);
        if (maxHealth != null) {
            // Copying the modifiers before removing avoids changing the collection while
            // iterating. Matching on the name drops any earlier bonus, so repeated calls do not
            // stack.
            for (AttributeModifier m : new ArrayList<>(maxHealth.getModifiers())) {
                if ("skilltree-hearts".equals(m.getName())) maxHealth.removeModifier(m);
            }
            int heartLvl = getLevel(p, "hearts");
            if (heartLvl > 0) {
                // The UUID comes from the player's own UUID, so it is the same every time for a
                // given player. The bonus is level times heartsPerLevel added to max health: level
                // 3 at 2.0 adds 6.0.
                AttributeModifier mod = new AttributeModifier(
                    UUID.nameUUIDFromBytes(("st-h-" + p.getUniqueId()).getBytes()),
                    "skilltree-hearts", heartLvl * heartsPerLevel, AttributeModifier.Operation.ADD_NUMBER);
                maxHealth.addModifier(mod);
            }
        }
        // Only hearts are set here; damage is added in onDamage and haste by the timer.
        p.spawnParticle(Particle.WITCH, p.getLocation().add(0, 1, 0), 20, 0.5, 0.5, 0.5);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        UUID id = p.getUniqueId();
        // putIfAbsent keeps loaded values and gives new players empty entries.
        skillPoints.putIfAbsent(id, 0);
        skillLevels.putIfAbsent(id, new HashMap<>());
        pendingApply.add(id);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) { saveData(); }

    @EventHandler
    public void onKill(EntityDeathEvent e) {
        // getKiller is null unless a player caused the death, so mob kills by other mobs give
        // nothing.
        Player killer = e.getEntity().getKiller();
        if (killer != null) {
            addPoints(killer, pointsPerKill);
            killer.sendMessage(ChatColor.GREEN + "+" + pointsPerKill + " skill point!");
            killer.playSound(killer.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.5f);
        }
    }

    @EventHandler
    public void onMine(BlockBreakEvent e) {
        Player p = e.getPlayer();
        UUID id = p.getUniqueId();
        int count = mineCounter.getOrDefault(id, 0) + 1;
        // With the default 20, the 20th break grants a point and resets the count to 0. A value of
        // 1 or less grants a point on every break.
        if (count >= blocksPerPoint) {
            addPoints(p, 1);
            p.sendMessage(ChatColor.GREEN + "+1 skill point from mining!");
            mineCounter.put(id, 0);
        } else {
            mineCounter.put(id, count);
        }
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e) {
        // Only applies when the damaging entity is itself a player. The bonus is flat: damage
        // level 4 at 0.5 adds 2.0.
        if (e.getDamager() instanceof Player p) {
            int dmgLvl = getLevel(p, "damage");
            if (dmgLvl > 0) e.setDamage(e.getDamage() + dmgLvl * damagePerLevel);
        }
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        // The menu is recognised by its title with colour codes removed.
        if (!ChatColor.stripColor(e.getView().getTitle()).equals(ChatColor.stripColor(menuTitle))) return;
        // Clicks anywhere in the view are cancelled, including the player's own inventory, so
        // items cannot be moved in or out.
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) return;
        // Raw slots 11, 13 and 15 are in the top inventory and match where openMenu places the
        // three skill items.
        int slot = e.getRawSlot();
        String skill = null;
        if (slot == 11) skill = "hearts";
        else if (slot == 13) skill = "damage";
        else if (slot == 15) skill = "mining";
        if (skill == null) return;
        int currentLevel = getLevel(p, skill);
        if (currentLevel >= maxLevel) {
            p.sendMessage(ChatColor.RED + "Max level reached!");
            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            return;
        }
        // Each next level costs its own number: going from level 2 to 3 costs 3 points.
        int cost = currentLevel + 1;
        if (getPoints(p) < cost) {
            p.sendMessage(ChatColor.RED + "Not enough skill points! Need " + cost);
            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            return;
        }
        skillPoints.put(p.getUniqueId(), getPoints(p) - cost);
        setLevel(p, skill, currentLevel + 1);
        p.sendMessage(ChatColor.GREEN + "Upgraded " + skill + " to level " + (currentLevel + 1) + "!");
        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
        // Re-applies hearts now and reopens the menu so the lore shows the new level, cost and
        // points.
        applySkills(p);
        openMenu(p);
    }

    private void openMenu(Player p) {
        // The holder is null; clicks are matched by title in onMenuClick.
        Inventory inv = Bukkit.createInventory(null, 27, menuTitle);
        inv.setItem(11, makeItem(Material.RED_DYE,      "&cExtra Hearts",  "hearts", p));
        inv.setItem(13, makeItem(Material.IRON_SWORD,   "&6Damage Boost",  "damage",  p));
        inv.setItem(15, makeItem(Material.DIAMOND_PICKAXE,"&bMining Speed","mining",  p));
        ItemStack info = new ItemStack(Material.BOOK);
        ItemMeta im = info.getItemMeta();
        if (im != null) {
            im.setDisplayName(ChatColor.YELLOW + "Skill Points: " + ChatColor.WHITE + getPoints(p));
            info.setItemMeta(im);
        }
        // Slot 4 shows the point total and maps to no skill in onMenuClick, so clicking it does
        // nothing.
        inv.setItem(4, info);
        p.openInventory(inv);
    }

    private ItemStack makeItem(Material mat, String name, String skill, Player p) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
            int lvl = getLevel(p, skill);
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Level: " + ChatColor.WHITE + lvl + "/" + maxLevel);
            // Shown cost is level + 1, the same formula onMenuClick charges.
            lore.add(ChatColor.GRAY + "Cost: " + ChatColor.YELLOW + (lvl + 1) + " points");
            lore.add(ChatColor.GRAY + "Click to upgrade!");
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!cmd.getName().equalsIgnoreCase("skill")) return false;
        if (!(sender instanceof Player p)) { sender.sendMessage("Players only."); return true; }
        // A bare /skill opens the menu as well.
        if (args.length == 0 || args[0].equalsIgnoreCase("menu")) { openMenu(p); return true; }
        // "info" without a skill name falls through to the usage message.
        if (args[0].equalsIgnoreCase("info") && args.length >= 2) {
            String skill = args[1].toLowerCase();
            if (!Arrays.asList(SKILLS).contains(skill)) {
                p.sendMessage(ChatColor.RED + "Unknown skill. Available: hearts, damage, mining");
                return true;
            }
            int lvl = getLevel(p, skill);
            p.sendMessage(ChatColor.GOLD + "=== " + skill + " ===");
            p.sendMessage(ChatColor.YELLOW + "Level: " + ChatColor.WHITE + lvl + "/" + maxLevel);
            if (skill.equals("hearts")) p.sendMessage(ChatColor.YELLOW + "Bonus health: " + ChatColor.WHITE + (lvl * heartsPerLevel));
            else if (skill.equals("damage")) p.sendMessage(ChatColor.YELLOW + "Bonus damage: " + ChatColor.WHITE + (lvl * damagePerLevel));
            else p.sendMessage(ChatColor.YELLOW + "Haste amplifier: " + ChatColor.WHITE + (lvl * miningHastePerLevel));
            return true;
        }
        if (args[0].equalsIgnoreCase("reset")) {
            int totalSpent = 0;
            for (String s : SKILLS) {
                int lvl = getLevel(p, s);
                // Refunds the sum of every level's cost: level 3 refunds 1 + 2 + 3 = 6, the same
                // as was paid at 1, 2 and 3 points.
                for (int i = 1; i <= lvl; i++) totalSpent += i;
                setLevel(p, s, 0);
            }
            addPoints(p, totalSpent);
            // Removes the health modifier now that hearts is back to 0. Haste already given still
            // runs out on its own because the timer skips level 0.
            applySkills(p);
            p.sendMessage(ChatColor.GREEN + "Skills reset! Refunded " + totalSpent + " points.");
            p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_USE, 1f, 1f);
            return true;
        }
        p.sendMessage(ChatColor.YELLOW + "Usage: /skill menu | info <name> | reset");
        return true;
    }
}
