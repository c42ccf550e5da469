/* Stand-in for a Minecraft server, which is not rebuilt here: a plain host that loads one Bukkit
   plug-in, plays its players from console lines and prints what they receive. */
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * The console: java -jar stand-in-server.jar PLUGIN.jar [--vault] [--data DIR], then one line each:
 * join NAME [op] | cmd NAME|console LINE | tab NAME LINE | click NAME SLOT | close NAME |
 * look NAME [SLOT] | tick [N] | balance NAME | stop.
 */
public class StubServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
    private final File pluginsFolder;
    private final Consumer<String> out;
    private final Map<String, StubPlayer> players = new LinkedHashMap<>();
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Economy economy;
    private final CommandSender console = new CommandSender() {
        @Override public void sendMessage(String message) { out.accept("console: " + strip(message)); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String name) { return true; }
    };
    private JavaPlugin plugin;
    private Map<?, ?> commands;
    private long currentTick;
    private boolean stopped;

    /** With vault, a "Vault" plug-in and an in-memory Economy are there before the plug-in loads. */
    public StubServer(File pluginsFolder, boolean vault, Consumer<String> out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        this.economy = vault ? new MemoryEconomy() : null;
        if (vault) plugins.put("Vault", () -> "Vault");
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        File jar = null, folder = new File("plugins");
        boolean vault = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--vault")) vault = true;
            else if (args[i].equals("--data")) folder = new File(args[++i]);
            else jar = new File(args[i]);
        }
        if (jar == null) throw new IllegalArgumentException("usage: PLUGIN.jar [--vault] [--data DIR]");
        StubServer server = new StubServer(folder, vault, System.out::println);
        server.load(new URLClassLoader(new URL[]{jar.toURI().toURL()}, StubServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !server.stopped && (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank()) server.run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        if (!server.stopped) server.run("stop");
    }

    /** Reads plugin.yml through the loader, creates the main class in data folder DIR/name, enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("no plugin.yml");
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        commands = description.get("commands") instanceof Map<?, ?> map ? map : Map.of();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { out.accept("[" + r.getLevel() + "] [" + name + "] " + r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name), logger);
        plugins.put(name, plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Carries out one console line. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "join" -> {
                players.put(w[1], new StubPlayer(w[1], w.length > 2 && w[2].equals("op")));
                out.accept(w[1] + " joined the game");
            }
            case "cmd" -> command(w[1].equals("console") ? console : player(w[1]), Arrays.copyOfRange(w, 2, w.length));
            case "tab" -> {
                // The word being typed is the last one, empty after a space.
                String[] words = line.stripLeading().split("\\s+", -1);
                List<String> list = plugin.onTabComplete(player(w[1]), new Command(w[2]), w[2],
                        Arrays.copyOfRange(words, 3, words.length));
                // A null list prints no suggestions here, whereas Bukkit then falls back to the
                // names of online players.
                out.accept(w[1] + ": [tab] " + (list == null ? "" : String.join(", ", list)));
            }
            case "click" -> player(w[1]).click(Integer.parseInt(w[2]));
            case "close" -> player(w[1]).closeInventory();
            case "look" -> look(player(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : -1);
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "balance" -> out.accept(w[1] + ": [balance] "
                    + (economy == null ? "no economy" : economy.getBalance(player(w[1]))));
            case "stop" -> {
                stopped = true;
                plugin.onDisable();
                tasks.clear();
                out.accept("[INFO] Server stopped");
            }
            default -> out.accept("unknown line: " + line);
        }
    }

    private void command(CommandSender sender, String[] words) {
        if (!(commands.get(words[0]) instanceof Map<?, ?> command)) {
            sender.sendMessage("Unknown command.");
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // Neither the aliases nor the permission that plugin.yml may give a command apply here,
        // whereas Bukkit matches aliases and refuses a sender who lacks the permission before
        // onCommand runs.
        if (!plugin.onCommand(sender, new Command(words[0]), words[0], args) && command.get("usage") != null)
            sender.sendMessage(command.get("usage").toString().replace("<command>", words[0]));
    }

    private void look(StubPlayer p, int slot) {
        if (p.view == null) {
            out.accept(p.name + ": [look] no inventory open");
            return;
        }
        Inventory top = p.view.getTopInventory();
        if (slot >= 0) {
            ItemStack item = top.getItem(slot);
            out.accept(p.name + ": [look " + slot + "] " + (item == null ? "empty" : item.getType() + " \"" + shown(item) + "\" "
                    + (item.getItemMeta().getLore() == null ? "" : strip(item.getItemMeta().getLore().toString()))));
            return;
        }
        out.accept(p.name + ": [look] " + strip(p.view.getTitle()));
        for (int row = 0; row < top.getSize() / 9; row++) {
            StringBuilder sb = new StringBuilder(p.name + ": ");
            for (int col = 0; col < 9; col++) {
                ItemStack item = top.getItem(row * 9 + col);
                String name = item == null ? "" : shown(item).isBlank() ? "-" : shown(item).trim();
                sb.append(String.format("%-11.10s", name));
            }
            out.accept(sb.toString().stripTrailing());
        }
    }

    /** Advances n ticks, running each task that falls due, in the order they were scheduled. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            for (Task t : new ArrayList<>(tasks)) {
                if (t.cancelled || t.due != currentTick) continue;
                // A period of 0 makes the task run only once here, whereas Bukkit's scheduler
                // treats a period of 0 as 1 and repeats the task every tick.
                if (t.period > 0) t.due += t.period;
                else t.cancelled = true;
                t.runnable.run();
            }
            tasks.removeIf(t -> t.cancelled);
        }
    }

    public StubPlayer player(String name) {
        StubPlayer p = players.get(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private void call(Object event) {
        for (Listener listener : listeners) {
            for (Method m : listener.getClass().getDeclaredMethods()) {
                if (!m.isAnnotationPresent(EventHandler.class) || m.getParameterCount() != 1
                        || !m.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    m.setAccessible(true);
                    m.invoke(listener, event);
                } catch (InvocationTargetException e) {
                    // A listener's exception reaches the caller here and the remaining listeners
                    // are skipped, whereas Bukkit logs it and passes the event on to the others.
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static String strip(String s) { return s.replaceAll("§.", ""); }

    private static String shown(ItemStack item) {
        String name = item.getItemMeta().getDisplayName();
        return name == null ? "" : strip(name);
    }

    @Override
    public Player getPlayerExact(String name) {
        for (StubPlayer p : players.values()) if (p.name.equalsIgnoreCase(name)) return p;
        return null;
    }

    @Override public PluginManager getPluginManager() { return this; }
    @Override public ServicesManager getServicesManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }
    @Override public Plugin getPlugin(String name) { return plugins.get(name); }
    @Override public void registerEvents(Listener listener, Plugin owner) { listeners.add(listener); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class && economy != null ? new RegisteredServiceProvider<>((T) economy) : null;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any size is accepted here, whereas Bukkit throws unless the size is a multiple of 9 from
        // 9 to 54.
        return new StubInventory(owner, size, title);
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return new StubBossBar(title);
    }

    @Override public BukkitTask runTask(Plugin owner, Runnable task) { return runTaskTimer(owner, task, 1, 0); }
    @Override public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) { return runTaskTimer(owner, task, delay, 0); }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
        Task t = new Task(task, currentTick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    private static final class Task implements BukkitTask {
        final Runnable runnable;
        final long period;
        long due;
        boolean cancelled;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }

        @Override public void cancel() { cancelled = true; }
    }

    /** A player who joined from the console; the UUID comes from the name, as on an offline-mode server. */
    public final class StubPlayer implements Player {
        final String name;
        final boolean op;
        final UUID id;
        InventoryView view;

        StubPlayer(String name, boolean op) {
            this.name = name;
            this.op = op;
            this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        /** What the player has open, or null. */
        public InventoryView view() { return view; }

        void click(int slot) {
            if (view == null) {
                out.accept(name + ": [click] no inventory open");
                return;
            }
            Inventory top = view.getTopInventory();
            // A click never moves an item here, whether or not a listener cancels it.
            call(new InventoryClickEvent(view, slot, slot >= 0 && slot < top.getSize() ? top.getItem(slot) : null));
        }

        @Override public UUID getUniqueId() { return id; }
        @Override public String getName() { return name; }
        /**
         * Any permission is granted to an op and refused to everyone else, whereas Bukkit also
         * grants permissions whose default is true to players who are not op.
         */
        @Override public boolean hasPermission(String permission) { return op; }
        @Override public void sendMessage(String message) { out.accept(name + ": " + strip(message)); }

        @Override
        public InventoryView openInventory(Inventory inventory) {
            closeInventory();
            view = new InventoryView(inventory, ((StubInventory) inventory).title);
            out.accept(name + ": [open] " + strip(view.getTitle()));
            return view;
        }

        @Override
        public void closeInventory() {
            if (view == null) return;
            InventoryView closing = view;
            view = null;
            out.accept(name + ": [close] " + strip(closing.getTitle()));
            call(new InventoryCloseEvent(closing));
        }

        @Override
        public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
            // The fade times are ignored, and only the two texts are printed.
            out.accept(name + ": [title] " + strip(title) + " | " + strip(subtitle));
        }

        @Override
        public void playSound(Entity entity, Sound sound, float volume, float pitch) {
            // Volume and pitch are ignored and nothing is played, so only the sound's name is
            // printed.
            out.accept(name + ": [sound] " + sound);
        }
    }

    private static final class StubInventory implements Inventory {
        final InventoryHolder holder;
        final ItemStack[] items;
        final String title;

        StubInventory(InventoryHolder holder, int size, String title) {
            this.holder = holder;
            this.items = new ItemStack[size];
            this.title = title;
        }

        @Override public int getSize() { return items.length; }
        @Override public ItemStack getItem(int index) { return items[index]; }
        @Override public void setItem(int index, ItemStack item) { items[index] = item; }
        @Override public void clear() { Arrays.fill(items, null); }
        @Override public InventoryHolder getHolder() { return holder; }
    }

    private final class StubBossBar implements BossBar {
        final List<StubPlayer> viewers = new ArrayList<>();
        String title;

        StubBossBar(String title) { this.title = title; }

        @Override
        public void addPlayer(Player player) {
            viewers.add((StubPlayer) player);
            out.accept(player.getName() + ": [bossbar] " + strip(title));
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
            for (StubPlayer p : viewers) out.accept(p.name + ": [bossbar] " + strip(title));
        }

        /**
         * Progress is dropped and never shown, and any value is taken, whereas Bukkit throws for a
         * value outside 0 to 1.
         */
        @Override public void setProgress(double progress) {}

        @Override
        public void removeAll() {
            for (StubPlayer p : viewers) out.accept(p.name + ": [bossbar] removed");
            viewers.clear();
        }
    }

    /** The economy that --vault registers: a balance per player, kept in memory. */
    private static final class MemoryEconomy implements Economy {
        final Map<UUID, Double> balances = new HashMap<>();

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            double balance = balances.merge(player.getUniqueId(), amount, Double::sum);
            return new EconomyResponse(amount, balance);
        }

        @Override public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }
    }
}
