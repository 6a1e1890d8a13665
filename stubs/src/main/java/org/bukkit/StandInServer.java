// Stand-in Minecraft server: it loads the plug-in from plugin.yml and plays the server's part.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {

    private static final String USAGE = "Lines: join|op|quit NAME, NAME /skill ARGS, skill ARGS, kill [NAME], mine NAME N,"
        + " hit NAME DAMAGE, click NAME SLOT, tick N, stop";
    private static final CommandSender CONSOLE = message -> System.out.println("Console: " + ChatColor.stripColor(message));

    private final PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
    private final File dataFolder;
    private final Map<String, Player> players = new HashMap<>();
    final List<Player> online = new ArrayList<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    // Each task with its next due tick and its period.
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private long tick;
    private JavaPlugin plugin;

    public StandInServer(File folder) {
        dataFolder = new File(folder, "plugins/" + description.getName());
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "."));
        server.enable();
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).trim().equals("stop"); ) server.handle(line);
        server.disable();
    }

    public void enable() throws Exception {
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, dataFolder);
        plugin.onEnable();
    }

    // A disabled plug-in leaves no listener or task behind.
    public void disable() {
        plugin.onDisable();
        handlers.clear();
        tasks.clear();
    }

    public Player player(String name) { return players.computeIfAbsent(name, Player::new); }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Handlers run in registration order; Bukkit orders them by priority.
        for (Method m : listener.getClass().getMethods()) if (m.isAnnotationPresent(EventHandler.class)) handlers.put(m, listener);
    }

    // Hands the event to each handler that takes its type, and back.
    public <T> T callEvent(T event) {
        // Returns the event and accepts any object, while Bukkit's callEvent returns nothing and
        // takes only Event subclasses.
        handlers.forEach((m, listener) -> {
            try {
                if (m.getParameterTypes()[0].isInstance(event)) m.invoke(listener, event);
            } catch (ReflectiveOperationException e) {
                // A handler's exception stops the call here; Bukkit logs it and goes on to the
                // next handler.
                throw new IllegalStateException(e);
            }
        });
        return event;
    }

    /**
     * Returns no task and, keyed by the Runnable, reschedules a task passed twice instead of
     * adding a second one.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) { tasks.put(task, new long[] {tick + delay, period}); }

    // Runs each task as often as it falls due in the next ticks.
    public void tick(long ticks) {
        for (long end = tick + ticks; tick < end; ) {
            tick++;
            tasks.forEach((task, due) -> {
                if (due[0] > tick) return;
                due[0] += due[1];
                task.run();
            });
        }
    }

    public void handle(String line) {
        String[] w = line.trim().split(" +");
        try {
            switch (w[0]) {
                case "join" -> { online.add(player(w[1])); callEvent(new PlayerJoinEvent(player(w[1]))); }
                case "op" -> player(w[1]).setOp(true);
                case "quit" -> { callEvent(new PlayerQuitEvent(player(w[1]))); online.remove(player(w[1])); }
                case "kill" -> { Player killer = w.length > 1 ? player(w[1]) : null; callEvent(new EntityDeathEvent(() -> killer)); }
                case "mine" -> { for (int i = Integer.parseInt(w[2]); i > 0; i--) callEvent(new BlockBreakEvent(player(w[1]))); }
                case "hit" -> System.out.println(w[1] + " deals "
                    + callEvent(new EntityDamageByEntityEvent(player(w[1]), Double.parseDouble(w[2]))).getDamage() + " damage");
                case "click" -> System.out.println(w[1] + "'s click is "
                    + (callEvent(new InventoryClickEvent(player(w[1]), Integer.parseInt(w[2]))).isCancelled() ? "cancelled" : "allowed"));
                case "tick" -> tick(Long.parseLong(w[1]));
                default -> {
                    // "NAME /skill ..." is typed by a player, "skill ..." at the console.
                    boolean typed = w.length > 1 && w[1].startsWith("/");
                    String label = typed ? w[1].substring(1) : w[0];
                    CommandSender sender = typed ? player(w[0]) : CONSOLE;
                    if (description.getCommands().containsKey(label)) {
                        plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(w, typed ? 2 : 1, w.length));
                    } else {
                        sender.sendMessage(typed ? "Unknown command: /" + label : USAGE);
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            CONSOLE.sendMessage(USAGE);
        }
    }
}
