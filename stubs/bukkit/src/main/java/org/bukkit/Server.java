// Stand-in for a Minecraft server running Bukkit plugins, driven from a console; not the real server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Raider;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.raid.RaidSpawnWaveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.StringUtil;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plugins given, then enables them in that order (after what they softdepend on). One
 * console line a command (see README); run() answers the lines a line printed.
 */
public class Server {
    private final File workDir;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Player> online = new ArrayList<>();
    private final Map<String, Object> usercache = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<PluginClassLoader> loaders = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager(plugins);
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    private boolean stopped;

    private static final class Task {
        final JavaPlugin plugin;
        final BukkitRunnable runnable;
        final long period;
        long due;

        Task(JavaPlugin plugin, BukkitRunnable runnable, long due, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    public Server(File workDir, List<File> pluginFiles) {
        Bukkit.server = this;
        this.workDir = workDir;
        for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
            worlds.put(name, new World(name));
        }
        File cache = new File(workDir, "usercache.yml");
        if (cache.exists()) {
            try (InputStream in = Files.newInputStream(cache.toPath())) {
                Map<String, Object> saved = new Yaml().load(in);
                if (saved != null) {
                    usercache.putAll(saved);
                }
            } catch (IOException e) {
                System.err.println("Could not read usercache.yml: " + e);
            }
        }
        Map<JavaPlugin, List<?>> softdepends = new LinkedHashMap<>();
        for (File f : pluginFiles) {
            try {
                PluginClassLoader loader = new PluginClassLoader(f.toURI().toURL(), Server.class.getClassLoader(), loaders);
                URL desc = loader.findResource("plugin.yml");
                if (desc == null) {
                    throw new IllegalArgumentException("no plugin.yml");
                }
                Map<String, Object> yml;
                try (InputStream in = desc.openStream()) {
                    yml = new Yaml().load(in);
                }
                String name = String.valueOf(yml.get("name"));
                JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(yml.get("main"))).getDeclaredConstructor().newInstance();
                plugin.init(this, name, loader, new File(workDir, "plugins/" + name));
                loaders.add(loader);
                plugins.add(plugin);
                // Only softdepend shapes the order here. Bukkit also orders by depend and
                // loadbefore, and refuses to load a plugin whose depend is missing, which this
                // stub never checks.
                softdepends.put(plugin, yml.get("softdepend") instanceof List ? (List<?>) yml.get("softdepend") : List.of());
                Object cmds = yml.get("commands");
                if (cmds instanceof Map) {
                    ((Map<?, ?>) cmds).forEach((k, v) -> register(plugin, String.valueOf(k), v instanceof Map ? (Map<?, ?>) v : Map.of()));
                }
            } catch (Exception | LinkageError e) {
                System.out.println("Could not load " + f + ": " + e);
            }
        }
        List<JavaPlugin> order = new ArrayList<>();
        for (JavaPlugin p : softdepends.keySet()) {
            addAfterDepends(p, softdepends, order);
        }
        for (JavaPlugin p : order) {
            System.out.println("Enabling " + p.getName());
            try {
                p.onEnable();
            } catch (Throwable t) {
                System.out.println("Error occurred while enabling " + p.getName() + ": " + t);
                t.printStackTrace();
                pluginManager.unregister(p);
                plugins.remove(p);
                commands.values().removeIf(c -> c.getPlugin() == p);
            }
        }
    }

    private void addAfterDepends(JavaPlugin p, Map<JavaPlugin, List<?>> softdepends, List<JavaPlugin> order) {
        if (order.contains(p)) {
            return;
        }
        order.add(p);
        for (Object dep : softdepends.get(p)) {
            JavaPlugin d = pluginManager.getPlugin(String.valueOf(dep));
            if (d != null && !order.contains(d)) {
                order.remove(p);
                addAfterDepends(d, softdepends, order);
                order.add(p);
            }
        }
    }

    private void register(JavaPlugin plugin, String name, Map<?, ?> info) {
        Object a = info.get("aliases");
        List<String> aliases = new ArrayList<>();
        if (a instanceof List) {
            ((List<?>) a).forEach(x -> aliases.add(String.valueOf(x)));
        } else if (a != null) {
            aliases.add(String.valueOf(a));
        }
        PluginCommand cmd = new PluginCommand(name, info.get("usage") == null ? "" : String.valueOf(info.get("usage")), plugin);
        // Bukkit's command map also registers every label and alias with the lowercased plugin
        // name as a prefix, as in name:label. This stub keeps only the bare names, and the first
        // plugin to claim a name keeps it.
        commands.putIfAbsent(name.toLowerCase(), cmd);
        for (String alias : aliases) {
            commands.putIfAbsent(alias.toLowerCase(), cmd);
        }
    }

    // ---- what plugins call ----

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return worlds.get(name.toLowerCase());
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // Bukkit hands out a read-only view of the live player list; this stub returns a snapshot,
        // so later joins and quits do not show in it.
        return Collections.unmodifiableList(new ArrayList<>(online));
    }

    public Player getPlayerExact(String name) {
        for (Player p : online) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /** An exact name first, else the first online name starting with it. */
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        // On a prefix match, Bukkit picks the online name closest in length to the given text;
        // this stub returns the first match in join order.
        for (Player p : online) {
            if (p.getName().toLowerCase().startsWith(name.toLowerCase())) {
                return p;
            }
        }
        return null;
    }

    public Player getPlayer(UUID uuid) {
        for (Player p : online) {
            if (p.getUniqueId().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        // Unlike Bukkit, this returns the stub's full Player for the name, even when offline. It
        // creates that Player on first use, which also rewrites usercache.yml when the cache held
        // no name, or another name, for its UUID.
        return player(name);
    }

    /** The player with that UUID, by the name kept for it; the name is null for one never seen. */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (Player p : players.values()) {
            if (p.getUniqueId().equals(uuid)) {
                return p;
            }
        }
        Object name = usercache.get(uuid.toString());
        if (name != null) {
            return player(name.toString());
        }
        return new OfflinePlayer() {
            @Override
            public UUID getUniqueId() {
                return uuid;
            }

            @Override
            public String getName() {
                return null;
            }
        };
    }

    /**
     * Bukkit broadcasts only to holders of the bukkit.broadcast.user permission. This stub sends
     * to every online player and the console, and the count it returns leaves out the console.
     */
    public int broadcastMessage(String message) {
        for (Player p : online) {
            p.sendMessage(message);
        }
        console.sendMessage(message);
        return online.size();
    }

    /** Runs a command line without its slash; the one built-in command is say. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts[0].toLowerCase();
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        PluginCommand cmd = commands.get(label);
        // A real server also has the vanilla and Bukkit commands; here say is the only one, and a
        // plugin command named say takes precedence over it.
        if (cmd == null && label.equals("say")) {
            broadcastMessage("[" + (sender instanceof Player ? sender.getName() : "Server") + "] " + String.join(" ", args));
            return true;
        }
        if (cmd == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            // Bukkit's PluginCommand first tests the permission named in plugin.yml and throws if
            // the owning plugin is disabled. This stub calls the executor straight away, so a
            // plugin.yml permission is never enforced here.
            if (!cmd.getExecutor().onCommand(sender, cmd, label, args) && !cmd.getUsage().isEmpty()) {
                sender.sendMessage(cmd.getUsage().replace("<command>", label));
            }
        } catch (Throwable t) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            t.printStackTrace();
        }
        return true;
    }

    public void schedule(JavaPlugin plugin, BukkitRunnable runnable, long delay, long period) {
        tasks.add(new Task(plugin, runnable, tick + Math.max(0, delay), period));
    }

    public void kick(Player p, String message) {
        if (online.contains(p)) {
            // Bukkit fires a cancellable PlayerKickEvent before the player leaves; this stub goes
            // straight to leave, which fires only PlayerQuitEvent.
            effect(p.getName() + " kicked: " + message);
            leave(p);
        }
    }

    // ---- what the console prints ----

    /** One line for an effect on the world. */
    public static void effect(String text) {
        System.out.println(ChatColor.stripColor(text));
    }

    /** What a player or the console receives, a line each, as [who] text. */
    public static void deliver(String who, String message) {
        for (String line : String.valueOf(message).split("\n")) {
            System.out.println("[" + who + "] " + ChatColor.stripColor(line));
        }
    }

    // ---- the console ----

    public boolean isStopped() {
        return stopped;
    }

    /** Runs one console line and answers the lines it printed. */
    public List<String> run(String line) {
        PrintStream real = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            execute(line.stripLeading());
        } catch (RuntimeException e) {
            System.out.println("Bad line (" + e + "): " + line);
        } finally {
            System.setOut(real);
        }
        String text = buf.toString(StandardCharsets.UTF_8);
        return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split("\r?\n")));
    }

    private void execute(String line) {
        if (line.isEmpty() || line.startsWith("#") || stopped) {
            return;
        }
        if (line.startsWith("/")) {
            dispatchCommand(console, line.substring(1));
            return;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "join":
                join(player(w[1]), w.length > 2 && w[2].equals("op"));
                return;
            case "quit":
                leave(online(w[1]));
                return;
            case "op":
            case "deop":
                player(w[1]).setOp(w[0].equals("op"));
                effect(w[1] + (w[0].equals("op") ? " is op" : " is no longer op"));
                return;
            case "perm":
                boolean value = w.length < 4 || Boolean.parseBoolean(w[3]);
                player(w[1]).setPermission(w[2], value);
                effect(w[1] + " " + w[2] + " = " + value);
                return;
            case "tab":
                tab(w[1].equals("console") ? console : online(w[1]), line.substring(line.indexOf('/') + 1));
                return;
            case "give":
                give(online(w[1]), w);
                return;
            case "hold":
                hold(online(w[1]), Integer.parseInt(w[2]));
                return;
            case "inv":
                inv(online(w[1]));
                return;
            case "rename":
                rename(online(w[1]), line.split("\\s+", 3)[2]);
                return;
            case "click":
                click(online(w[1]), Action.valueOf(w[2].toUpperCase()), w);
                return;
            case "craft":
                craft(online(w[1]), item(w, 2));
                return;
            case "setblock":
                Material type = material(w[5]);
                world(w[1]).setBlock(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), type, patterns(w, 6));
                effect("block at " + w[1] + " " + w[2] + " " + w[3] + " " + w[4] + " set to " + type);
                return;
            case "tp":
                online(w[1]).teleport(new Location(world(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]),
                        w.length > 7 ? Float.parseFloat(w[6]) : 0, w.length > 7 ? Float.parseFloat(w[7]) : 0));
                return;
            case "raid":
                raid(new Location(world(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])),
                        w.length > 5 ? Integer.parseInt(w[5]) : 3);
                return;
            case "border":
                world(w[1]).getWorldBorder().setSize(Double.parseDouble(w[2]));
                effect("border of " + w[1] + " is " + w[2] + " wide");
                return;
            case "wait":
                advance(Math.round(Double.parseDouble(w[1]) * 20));
                return;
            case "stop":
                stop();
                return;
            default:
                Player p = online(w[0]);
                p.chat(line.substring(w[0].length()).trim());
        }
    }

    private Player player(String name) {
        Player p = players.get(name.toLowerCase());
        if (p == null) {
            UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            p = new Player(uuid, name, getWorld("world").getSpawnLocation());
            players.put(name.toLowerCase(), p);
            if (!name.equals(usercache.put(uuid.toString(), name))) {
                saveUsercache();
            }
        }
        return p;
    }

    private Player online(String name) {
        Player p = getPlayerExact(name);
        if (p == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return p;
    }

    private World world(String name) {
        World w = getWorld(name);
        if (w == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return w;
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) {
            throw new IllegalArgumentException("no material " + name);
        }
        return m;
    }

    private static List<Pattern> patterns(String[] w, int from) {
        List<Pattern> list = new ArrayList<>();
        for (int i = from; i < w.length; i++) {
            String[] pc = w[i].toUpperCase().split(":");
            list.add(new Pattern(DyeColor.valueOf(pc[1]), PatternType.valueOf(pc[0])));
        }
        return list;
    }

    /** MATERIAL [amount] [PATTERN:COLOR ...] from word i on. */
    private static ItemStack item(String[] w, int i) {
        Material type = material(w[i]);
        boolean counted = w.length > i + 1 && w[i + 1].matches("\\d+");
        ItemStack item = new ItemStack(type, counted ? Integer.parseInt(w[i + 1]) : 1);
        List<Pattern> patterns = patterns(w, counted ? i + 2 : i + 1);
        if (!patterns.isEmpty()) {
            BannerMeta meta = (BannerMeta) item.getItemMeta();
            meta.setPatterns(patterns);
            item.setItemMeta(meta);
        }
        return item;
    }

    private void saveUsercache() {
        try {
            Files.write(new File(workDir, "usercache.yml").toPath(), new Yaml().dump(usercache).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("Could not save usercache.yml: " + e);
        }
    }

    private void join(Player p, boolean op) {
        if (online.contains(p)) {
            effect(p.getName() + " is already online");
            return;
        }
        if (op) {
            p.setOp(true);
        }
        PlayerLoginEvent e = new PlayerLoginEvent(p);
        pluginManager.callEvent(e);
        if (e.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            effect(p.getName() + " could not join: " + e.getKickMessage());
            return;
        }
        // A real server fires PlayerJoinEvent once login succeeds; this stub adds the player to
        // online without it, so join listeners never run.
        online.add(p);
        effect(p.getName() + " joined at " + p.getLocation());
    }

    private void leave(Player p) {
        pluginManager.callEvent(new PlayerQuitEvent(p));
        online.remove(p);
        effect(p.getName() + " left");
    }

    private void tab(CommandSender sender, String partial) {
        String[] parts = partial.split(" ", -1);
        List<String> result = null;
        if (parts.length == 1) {
            result = StringUtil.copyPartialMatches(parts[0], new java.util.TreeSet<>(commands.keySet()), new ArrayList<>());
        } else {
            PluginCommand cmd = commands.get(parts[0].toLowerCase());
            String[] args = Arrays.copyOfRange(parts, 1, parts.length);
            TabCompleter completer = cmd == null ? null : cmd.getTabCompleter();
            if (completer != null) {
                result = completer.onTabComplete(sender, cmd, parts[0].toLowerCase(), args);
            }
            if (result == null) {
                List<String> names = new ArrayList<>();
                online.forEach(p -> names.add(p.getName()));
                result = StringUtil.copyPartialMatches(args[args.length - 1], names, new ArrayList<>());
            }
        }
        effect("completions: " + (result.isEmpty() ? "(none)" : String.join(", ", result)));
    }

    private void give(Player p, String[] w) {
        ItemStack item = item(w, 2);
        int slot = p.getInventory().firstEmpty();
        if (slot < 0) {
            effect(p.getName() + "'s inventory is full");
            return;
        }
        p.getInventory().setItem(slot, item);
        effect("gave " + p.getName() + " " + item + " in slot " + slot);
    }

    private void hold(Player p, int slot) {
        pluginManager.callEvent(new PlayerItemHeldEvent(p, slot));
        // Bukkit keeps the old slot when a listener cancels PlayerItemHeldEvent; this stub moves
        // to the new slot even then.
        p.getInventory().setHeldItemSlot(slot);
        effect(p.getName() + " holds slot " + slot + ": " + p.getInventory().getItemInMainHand());
    }

    private void inv(Player p) {
        effect(p.getName() + " holds slot " + p.getInventory().getHeldItemSlot());
        for (int i = 0; i < p.getInventory().getSize(); i++) {
            if (p.getInventory().getItem(i) != null) {
                effect("slot " + i + ": " + p.getInventory().getItem(i));
            }
        }
    }

    /** Names the held item, as an anvil does. */
    private void rename(Player p, String name) {
        ItemStack hand = p.getInventory().getItemInMainHand();
        if (hand.getType() == Material.AIR) {
            effect(p.getName() + " holds nothing to rename");
            return;
        }
        ItemMeta meta = hand.getItemMeta();
        meta.setDisplayName(name);
        hand.setItemMeta(meta);
        effect(p.getName() + " renamed " + hand);
    }

    private void click(Player p, Action action, String[] w) {
        Block block = null;
        if (action == Action.LEFT_CLICK_BLOCK || action == Action.RIGHT_CLICK_BLOCK) {
            if (w.length > 5) {
                block = p.getWorld().getBlockAt(Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5]));
            } else {
                for (BlockIterator it = new BlockIterator(p, 5); it.hasNext() && block == null; ) {
                    Block b = it.next();
                    block = b.getType() == Material.AIR ? null : b;
                }
                if (block == null) {
                    effect(p.getName() + " is not looking at a block");
                    return;
                }
            }
        }
        ItemStack hand = p.getInventory().getItemInMainHand();
        PlayerInteractEvent e = new PlayerInteractEvent(p, action, hand.getType() == Material.AIR ? null : hand, block, EquipmentSlot.HAND);
        pluginManager.callEvent(e);
        if (e.isCancelled()) {
            effect(p.getName() + "'s click was cancelled");
        }
    }

    private void craft(Player p, ItemStack result) {
        CraftItemEvent e = new CraftItemEvent(p, result);
        pluginManager.callEvent(e);
        if (e.isCancelled()) {
            effect(p.getName() + "'s craft of " + result.getType() + " was cancelled");
            return;
        }
        p.getInventory().addItem(result);
        effect(p.getName() + " crafted " + result);
    }

    private void raid(Location loc, int count) {
        List<Raider> raiders = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Raider r = new Raider(EntityType.PILLAGER, loc.clone().add(i, 0, 0));
            loc.getWorld().addEntity(r);
            raiders.add(r);
        }
        effect("raid wave of " + count + " at " + loc);
        pluginManager.callEvent(new RaidSpawnWaveEvent(new Raid(loc), raiders));
        if (raiders.stream().noneMatch(Entity::isGlowing)) {
            effect("no raider glows");
        }
    }

    private void advance(long ticks) {
        for (long i = 0; i < ticks && !stopped; i++) {
            tick++;
            boolean ran = true;
            while (ran) {
                ran = false;
                for (Task t : new ArrayList<>(tasks)) {
                    if (t.runnable.isCancelled()) {
                        tasks.remove(t);
                    } else if (t.due <= tick) {
                        ran = true;
                        if (t.period < 0) {
                            tasks.remove(t);
                        } else {
                            t.due = tick + t.period;
                        }
                        try {
                            t.runnable.run();
                        } catch (Throwable e) {
                            System.err.println("Task of " + t.plugin.getName() + " failed: " + e);
                        }
                    }
                }
            }
        }
    }

    /** Disables the plugins, last enabled first. */
    public void stop() {
        if (stopped) {
            return;
        }
        for (int i = plugins.size() - 1; i >= 0; i--) {
            JavaPlugin p = plugins.get(i);
            effect("Disabling " + p.getName());
            try {
                p.onDisable();
            } catch (Throwable t) {
                System.out.println("Error occurred while disabling " + p.getName() + ": " + t);
            }
            pluginManager.unregister(p);
        }
        tasks.clear();
        stopped = true;
    }

    /** java -jar bukkit-standin.jar plugin.jar...: reads console lines until stop or the end of input. */
    public static void main(String[] args) throws IOException {
        List<File> files = new ArrayList<>();
        for (String a : args) {
            files.add(new File(a));
        }
        Server server = new Server(new File("."), files);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean echo = System.console() == null;
        String line;
        while (!server.isStopped() && (line = in.readLine()) != null) {
            if (echo && !line.isBlank()) {
                System.out.println("> " + line);
            }
            server.run(line).forEach(System.out::println);
        }
        server.run("stop").forEach(System.out::println);
    }
}
