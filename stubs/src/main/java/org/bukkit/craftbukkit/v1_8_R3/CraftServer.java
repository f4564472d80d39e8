// Stand-in for CraftBukkit 1.8's CraftServer: worlds, players, plug-ins, commands, scheduler, and the console words that stand in for connected players.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import me.devcode.CoinAPI.CoinAPI;
import me.devcode.NickPlugin.NickUtil;
import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.help.HelpMap;
import org.bukkit.help.HelpTopic;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;

public class CraftServer implements Server {
    private static final Logger LOG = Logger.getLogger("");
    private static final String NO_PERMISSION = "You do not have permission to use this command.";
    private static final List<String> SERVER_COMMANDS = Arrays.asList("stop", "op", "deop", "setblock");
    private static Handler logHandler;

    private final MinecraftServer console;
    private final PluginManager pluginManager = new PluginManager();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final Messenger messenger = new Messenger();
    private final HelpMap helpMap = new HelpMap();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final CommandSender consoleSender = new ConsoleSender();
    private final List<World> worlds = new ArrayList<>();
    private final List<CraftPlayer> players = Collections.synchronizedList(new ArrayList<>());
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> ops = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, Map<String, Boolean>> permissions = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final String levelName;
    private final int maxPlayers;
    private StringBuilder capture;
    private int captureDepth;
    private int busy;
    private Thread mainThread;
    private volatile boolean shutdownRequested;
    private volatile boolean stopping;
    private volatile boolean stopped;

    // The console: its messages are printed as [to CONSOLE]; it holds every permission.
    private final class ConsoleSender implements CommandSender {
        public void sendMessage(String message) {
            print("[to CONSOLE] " + message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public boolean isOp() {
            return true;
        }
    }

    // A player known by name only (getOfflinePlayer for someone not online).
    private static final class CraftOfflinePlayer implements OfflinePlayer {
        private final String name;

        CraftOfflinePlayer(String name) {
            this.name = name;
        }

        public UUID getUniqueId() {
            return offlineUuid(name);
        }

        public String getName() {
            return name;
        }
    }

    // Java logging (the root logger) printed through the server as [LEVEL] message.
    private final class LogHandler extends Handler {
        private final SimpleFormatter formatter = new SimpleFormatter();

        @Override
        public void publish(LogRecord record) {
            print("[" + record.getLevel() + "] " + formatter.formatMessage(record));
            if (record.getThrown() != null) {
                StringWriter sw = new StringWriter();
                record.getThrown().printStackTrace(new PrintWriter(sw));
                for (String line : sw.toString().split("\\r?\\n")) {
                    print(line);
                }
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }

    public CraftServer() {
        console = new MinecraftServer(this);
        levelName = console.getPropertyManager().getString("level-name", "world");
        maxPlayers = console.getPropertyManager().getInt("max-players", 20);
        Bukkit.setServer(this);
        synchronized (CraftServer.class) {
            for (Handler h : LOG.getHandlers()) {
                if (h == logHandler || h instanceof java.util.logging.ConsoleHandler) {
                    LOG.removeHandler(h);
                }
            }
            logHandler = new LogHandler();
            LOG.addHandler(logHandler);
        }
        CoinAPI.plugin = new CoinAPI();
        NickUtil.nicked.clear();
        for (String c : SERVER_COMMANDS) {
            helpMap.addTopic(new HelpTopic("/" + c));
        }
        LOG.info("Preparing level \"" + levelName + "\"");
        worlds.add(new World(this, levelName));
    }

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    // ---- the harness ----

    // Loads plugins/*.jar, then enables each plug-in (the main world is loaded by the constructor).
    public void start() {
        mainThread = Thread.currentThread();
        busy++;
        try {
            File folder = new File("plugins");
            folder.mkdirs();
            for (JavaPlugin plugin : JavaPluginLoader.loadPlugins(this, folder)) {
                plugins.add(plugin);
                pluginManager.addPlugin(plugin);
                for (PluginCommand c : JavaPluginLoader.getCommands(plugin)) {
                    List<String> labels = new ArrayList<>(c.getAliases());
                    labels.add(0, c.getName());
                    for (String label : labels) {
                        commands.putIfAbsent(label, c);
                        helpMap.addTopic(new HelpTopic("/" + label));
                    }
                }
            }
            for (JavaPlugin plugin : plugins) {
                JavaPluginLoader.enablePlugin(plugin);
            }
            LOG.info("Done");
        } finally {
            busy--;
        }
        if (shutdownRequested) {
            doStop();
        }
    }

    // Runs one console line on the calling thread and returns what was printed meanwhile.
    public String console(String line) {
        synchronized (this) {
            if (captureDepth++ == 0) {
                capture = new StringBuilder();
            }
        }
        StringBuilder out;
        busy++;
        try {
            if (stopped) {
                print("[error] the server is stopped");
            } else {
                runLine(line.trim());
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            print("[error] cannot run \"" + line + "\": " + e);
        } finally {
            busy--;
            if (shutdownRequested && busy == 0) {
                doStop();
            }
            synchronized (this) {
                out = capture;
                if (--captureDepth == 0) {
                    capture = null;
                }
            }
        }
        return out.toString();
    }

    public void tick(int n) {
        for (int i = 0; i < n && !stopped && !shutdownRequested; i++) {
            busy++;
            try {
                scheduler.tick();
            } finally {
                busy--;
            }
        }
        if (shutdownRequested && busy == 0) {
            doStop();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public List<String> log() {
        synchronized (this) {
            return new ArrayList<>(log);
        }
    }

    // Prints one line (to System.out, the log and the running console line's output).
    public void print(String line) {
        synchronized (this) {
            log.add(line);
            if (capture != null) {
                capture.append(line).append('\n');
            }
        }
        System.out.println(line);
    }

    public MinecraftServer getServer() {
        return console;
    }

    // Carried out at once when idle on the main thread; otherwise once the running line, tick or start is over.
    public void shutdown() {
        shutdownRequested = true;
        if (busy == 0 && Thread.currentThread() == mainThread) {
            doStop();
        }
    }

    private void doStop() {
        if (stopping) {
            return;
        }
        stopping = true;
        LOG.info("Stopping server");
        // Plug-ins are disabled first, as CraftBukkit does; the players are kicked after that.
        for (int i = plugins.size() - 1; i >= 0; i--) {
            JavaPluginLoader.disablePlugin(plugins.get(i));
            pluginManager.unregisterEvents(plugins.get(i));
        }
        for (CraftPlayer p : new ArrayList<>(players)) {
            kick(p, "Server closed");
        }
        scheduler.cancelTasks(null);
        stopped = true;
    }

    // ---- org.bukkit.Server ----

    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (players) {
            return Collections.unmodifiableList(new ArrayList<>(players));
        }
    }

    // Exact name first, else the online player whose name starts with it (the closest in length), like Bukkit.
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) {
            return found;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        int delta = Integer.MAX_VALUE;
        for (Player p : getOnlinePlayers()) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(lower) && p.getName().length() - lower.length() < delta) {
                found = p;
                delta = p.getName().length() - lower.length();
            }
        }
        return found;
    }

    private CraftPlayer getPlayerExact(String name) {
        for (Player p : getOnlinePlayers()) {
            if (p.getName().equalsIgnoreCase(name)) {
                return (CraftPlayer) p;
            }
        }
        return null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        return online != null ? online : new CraftOfflinePlayer(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    public World getWorld(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }
        for (World w : worlds) {
            if (w.getName().equalsIgnoreCase(name)) {
                return w;
            }
        }
        return null;
    }

    // The main world, and a world with players in it, stay loaded.
    public boolean unloadWorld(String name, boolean save) {
        // save is ignored and no WorldUnloadEvent is called here; CraftBukkit calls that event,
        // keeps the world if it is cancelled, and saves the world when asked.
        World world = getWorld(name);
        if (world == null || world == worlds.get(0)) {
            return false;
        }
        for (Player p : getOnlinePlayers()) {
            if (p.getWorld() == world) {
                return false;
            }
        }
        return worlds.remove(world);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public HelpMap getHelpMap() {
        return helpMap;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public CommandSender getConsoleSender() {
        return consoleSender;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        print("[command " + sender.getName() + "] " + commandLine);
        return dispatch(sender, commandLine);
    }

    public int broadcastMessage(String message) {
        // Printed once and sent to no player here; CraftBukkit sends it to each holder of
        // bukkit.broadcast.user, the console included, and returns that count.
        print("[broadcast] " + message);
        return players.size();
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0 || size <= 0) {
            throw new IllegalArgumentException("The size of an inventory must be a positive multiple of 9, not " + size);
        }
        return new Inventory(owner, size, title);
    }

    // ---- permissions ----

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase(Locale.ROOT));
    }

    // A permission set by name wins; otherwise operators hold every permission.
    public boolean hasPermission(String name, String node) {
        synchronized (permissions) {
            Map<String, Boolean> set = permissions.get(name.toLowerCase(Locale.ROOT));
            if (set != null && set.containsKey(node.toLowerCase(Locale.ROOT))) {
                return set.get(node.toLowerCase(Locale.ROOT));
            }
        }
        // Operators hold every node here; in Bukkit a node's default decides, so an operator lacks
        // a node whose default is false.
        return isOp(name);
    }

    // ---- commands ----

    private boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.split(" ");
        String label = parts[0].toLowerCase(Locale.ROOT);
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        PluginCommand command = commands.get(label);
        if (command != null) {
            // The command's plugin.yml permission is not tested here; Bukkit's PluginCommand
            // checks it before the executor and refuses with a permission message.
            CommandExecutor executor = command.getExecutor();
            boolean ok = false;
            try {
                if (!command.getPlugin().isEnabled()) {
                    throw new IllegalStateException("Cannot execute command '" + label + "' in plugin "
                            + command.getPlugin().getName() + " - plugin is disabled.");
                }
                ok = executor != null && executor.onCommand(sender, command, label, args);
            } catch (Throwable t) {
                LOG.log(Level.SEVERE, "Unhandled exception executing command '" + line + "' in plugin "
                        + command.getPlugin().getName(), t);
                sender.sendMessage("An internal error occurred while attempting to perform this command");
                return false;
            }
            if (!ok && !command.getUsage().isEmpty()) {
                for (String usage : command.getUsage().replace("<command>", label).split("\n")) {
                    sender.sendMessage(usage);
                }
            }
            return true;
        }
        if (SERVER_COMMANDS.contains(label)) {
            if (!sender.isOp()) {
                sender.sendMessage(NO_PERMISSION);
                return true;
            }
            serverCommand(sender, label, args);
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    private void serverCommand(CommandSender sender, String label, String[] args) {
        if (label.equals("stop")) {
            sender.sendMessage("Stopping the server");
            shutdown();
        } else if (label.equals("op") || label.equals("deop")) {
            if (args.length < 1) {
                sender.sendMessage("Usage: /" + label + " <player>");
            } else if (label.equals("op")) {
                ops.add(args[0].toLowerCase(Locale.ROOT));
                sender.sendMessage("Opped " + args[0]);
            } else {
                ops.remove(args[0].toLowerCase(Locale.ROOT));
                sender.sendMessage("De-opped " + args[0]);
            }
        } else if (args.length < 4) {
            sender.sendMessage("Usage: /setblock <x> <y> <z> <material>[:data]");
        } else {
            Block b = worlds.get(0).getBlockAt(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
            setBlock(b, args[3]);
            sender.sendMessage("Block placed");
        }
    }

    private static void setBlock(Block b, String spec) {
        String[] md = spec.split(":");
        b.setType(Material.valueOf(md[0].toUpperCase(Locale.ROOT)));
        b.setData(md.length > 1 ? Byte.parseByte(md[1]) : 0);
    }

    // ---- console words ----

    private void runLine(String line) {
        if (line.isEmpty()) {
            return;
        }
        if (line.startsWith("/")) {
            dispatch(consoleSender, line.substring(1));
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0].toLowerCase(Locale.ROOT)) {
            case "join":
                join(a[1]);
                return;
            case "tick":
                tick(Integer.parseInt(a[1]));
                return;
            case "ping":
                ping();
                return;
            case "perm":
                synchronized (permissions) {
                    permissions.computeIfAbsent(a[1].toLowerCase(Locale.ROOT), k -> new HashMap<>())
                            .put(a[2].toLowerCase(Locale.ROOT), a.length < 4 || !a[3].equalsIgnoreCase("false"));
                }
                print("[perm " + a[1] + "] " + a[2] + " " + (a.length < 4 || !a[3].equalsIgnoreCase("false")));
                return;
            case "quit": case "say": case "hold": case "use": case "leftclick": case "click": case "hit": case "kill":
            case "respawn": case "move": case "place": case "break": case "pack": case "nick": case "show":
                CraftPlayer p = getPlayerExact(a[1]);
                if (p == null) {
                    print("[error] no player named " + a[1] + " is online");
                    return;
                }
                playerWord(p, a, line);
                return;
            default:
                dispatch(consoleSender, line);
        }
    }

    private void playerWord(CraftPlayer p, String[] a, String line) {
        switch (a[0].toLowerCase(Locale.ROOT)) {
            case "quit":
                quit(p);
                break;
            case "say":
                say(p, line.replaceFirst("^\\S+\\s+\\S+\\s?", ""));
                break;
            case "hold":
                p.getInventory().setHeldItemSlot(Integer.parseInt(a[2]));
                break;
            case "use":
                use(p, a.length >= 5 ? block(p, a, 2) : null);
                break;
            case "leftclick":
                callEvent(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, p.getInventory().getItem(p.getInventory().getHeldItemSlot()),
                        block(p, a, 2), BlockFace.UP));
                break;
            case "click":
                click(p, Integer.parseInt(a[2]));
                break;
            case "hit":
                hit(other(a[1]), other(a[2]));
                break;
            case "kill":
                if (a.length > 2) {
                    p.killer = other(a[2]);
                }
                EntityDamageEvent event = new EntityDamageEvent(p, DamageCause.VOID, 1000.0);
                callEvent(event);
                if (!event.isCancelled()) {
                    applyDamage(p, event.getDamage());
                }
                break;
            case "respawn":
                respawn(p);
                break;
            case "move":
                Location to = new Location(p.getWorld(), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]),
                        a.length > 6 ? Float.parseFloat(a[5]) : p.getLocation().getYaw(),
                        a.length > 6 ? Float.parseFloat(a[6]) : p.getLocation().getPitch());
                move(p, to);
                break;
            case "place":
                place(p, block(p, a, 2), a[5]);
                break;
            case "break":
                Block b = block(p, a, 2);
                BlockBreakEvent breakEvent = new BlockBreakEvent(b, p);
                callEvent(breakEvent);
                if (!breakEvent.isCancelled()) {
                    // Nothing drops here; in survival the game drops the block's items when the
                    // break is not cancelled.
                    b.setType(Material.AIR);
                }
                print("[break " + p.getName() + "] " + b.getX() + " " + b.getY() + " " + b.getZ()
                        + (breakEvent.isCancelled() ? " cancelled" : " broken"));
                break;
            case "pack":
                callEvent(new PlayerResourcePackStatusEvent(p, PlayerResourcePackStatusEvent.Status.valueOf(a[2].toUpperCase(Locale.ROOT))));
                break;
            case "nick":
                new NickUtil().nick(p, a[2]);
                break;
            default:
                show(p);
        }
    }

    private CraftPlayer other(String name) {
        CraftPlayer p = getPlayerExact(name);
        if (p == null) {
            throw new IllegalArgumentException("no player named " + name + " is online");
        }
        return p;
    }

    private static Block block(Player p, String[] a, int i) {
        return p.getWorld().getBlockAt(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private void callEvent(Event event) {
        pluginManager.callEvent(event);
    }

    private void join(String name) {
        if (getPlayerExact(name) != null) {
            print("[error] " + name + " is already online");
            return;
        }
        CraftPlayer p = new CraftPlayer(this, name, worlds.get(0).getSpawnLocation());
        // No AsyncPlayerPreLoginEvent comes before the login event here, unlike a real connection.
        boolean full = players.size() >= maxPlayers;
        PlayerLoginEvent login = new PlayerLoginEvent(p, full ? PlayerLoginEvent.Result.KICK_FULL : PlayerLoginEvent.Result.ALLOWED,
                full ? "The server is full!" : "");
        callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            print("[login refused " + name + "] " + login.getResult() + " " + login.getKickMessage());
            return;
        }
        p.online = true;
        players.add(p);
        // The join message and the quit message carry no colour code here; CraftBukkit's are
        // yellow.
        PlayerJoinEvent join = new PlayerJoinEvent(p, name + " joined the game");
        callEvent(join);
        if (join.getJoinMessage() != null && p.online) {
            print("[join] " + join.getJoinMessage());
        }
    }

    private void quit(CraftPlayer p) {
        if (!p.online) {
            return;
        }
        PlayerQuitEvent event = new PlayerQuitEvent(p, p.getName() + " left the game");
        callEvent(event);
        p.online = false;
        players.remove(p);
        if (event.getQuitMessage() != null) {
            print("[quit] " + event.getQuitMessage());
        }
    }

    void kick(CraftPlayer p, String reason) {
        if (p.online) {
            // No PlayerKickEvent is called here; in CraftBukkit a plug-in can cancel the kick or
            // change its reason and leave message.
            print("[kick " + p.getName() + "] " + reason);
            quit(p);
        }
    }

    private void say(CraftPlayer p, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, text);
            callEvent(event);
            if (!event.isCancelled()) {
                String command = event.getMessage();
                dispatch(p, command.startsWith("/") ? command.substring(1) : command);
            }
            return;
        }
        // The chat event runs on the thread running the console line; the game calls it from an
        // asynchronous chat thread.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p, text);
        callEvent(event);
        if (!event.isCancelled()) {
            // The result is printed once rather than sent to each of the event's recipients.
            print("[chat] " + String.format(event.getFormat(), p.getDisplayName(), event.getMessage()));
        }
    }

    private void use(CraftPlayer p, Block clicked) {
        int slot = p.getInventory().getHeldItemSlot();
        ItemStack item = p.getInventory().getItem(slot);
        PlayerInteractEvent event = new PlayerInteractEvent(p, clicked == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                item, clicked, clicked == null ? null : BlockFace.UP);
        callEvent(event);
        if (event.isCancelled() || item == null) {
            return;
        }
        Location eye = p.getLocation().add(0, 1.62, 0);
        // The snowball is used up in any game mode here; in the game a creative player keeps it.
        if (item.getType() == Material.SNOW_BALL) {
            ItemStack now = p.getInventory().getItem(slot);
            if (now != null && now.getType() == Material.SNOW_BALL) {
                if (now.getAmount() > 1) {
                    now.setAmount(now.getAmount() - 1);
                } else {
                    p.getInventory().setItem(slot, null);
                }
            }
            launch(p, new CraftEntity.CraftSnowball(eye));
        } else if (item.getType() == Material.BOW) {
            // The bow fires at full force and takes no arrow, even with none held; in the game the
            // force depends on how long the bow was drawn, and survival needs an arrow.
            CraftEntity arrow = new CraftEntity.CraftArrow(eye);
            EntityShootBowEvent shoot = new EntityShootBowEvent(p, item, arrow, 1.0F);
            callEvent(shoot);
            if (!shoot.isCancelled()) {
                launch(p, arrow);
            }
        }
    }

    // The projectile flies along the look direction and lands before the first non-air block within 50 blocks.
    private void launch(CraftPlayer p, CraftEntity projectile) {
        // The flight is a straight line with no gravity and takes no ticks; in the game the
        // projectile falls over several ticks and the hit event comes on impact.
        Location eye = projectile.getLocation();
        Vector dir = eye.getDirection();
        Location land = eye.clone().add(dir.getX() * 50, dir.getY() * 50, dir.getZ() * 50);
        Location last = eye;
        for (double d = 0; d <= 50; d += 0.1) {
            Location at = eye.clone().add(dir.getX() * d, dir.getY() * d, dir.getZ() * d);
            if (at.getBlock().getType() != Material.AIR) {
                land = last;
                break;
            }
            last = at;
        }
        projectile.setLocation(land);
        projectile.setVelocity(dir.multiply(1.5));
        p.getWorld().addEntity(projectile);
        print("[projectile " + p.getName() + "] " + projectile.getType() + " lands at " + land.getX() + " " + land.getY() + " " + land.getZ());
        callEvent(new ProjectileHitEvent(projectile));
        if (!projectile.isDead()) {
            projectile.remove();
        }
    }

    private void click(CraftPlayer p, int slot) {
        Inventory inv = p.getOpenTopInventory() != null ? p.getOpenTopInventory() : p.getInventory();
        // A raw slot past the open inventory is one of the player's own: main inventory 9-35, then the hotbar.
        int own = slot - inv.getSize();
        ItemStack item = own < 0 || inv == p.getInventory() ? inv.getItem(slot) : p.getInventory().getItem(own < 27 ? own + 9 : own - 27);
        InventoryClickEvent event = new InventoryClickEvent(p, inv, slot, item);
        callEvent(event);
        print("[click " + p.getName() + "] " + slot + (event.isCancelled() ? " cancelled" : " allowed"));
    }

    private void hit(CraftPlayer attacker, CraftPlayer victim) {
        // The damage is always 1.0 and the knockback fixed, and a hurt player gets no immunity
        // ticks; in the game the weapon, enchantments and sprinting change both.
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, victim, DamageCause.ENTITY_ATTACK, 1.0);
        callEvent(event);
        if (event.isCancelled()) {
            print("[hit " + attacker.getName() + " " + victim.getName() + "] cancelled");
            return;
        }
        victim.killer = attacker;
        double dx = victim.getLocation().getX() - attacker.getLocation().getX();
        double dz = victim.getLocation().getZ() - attacker.getLocation().getZ();
        if (dx * dx + dz * dz < 1.0E-4) {
            Vector look = attacker.getLocation().getDirection();
            dx = look.getX();
            dz = look.getZ();
        }
        double len = Math.max(Math.sqrt(dx * dx + dz * dz), 1.0E-4);
        victim.setVelocity(new Vector(dx / len * 0.4, 0.4, dz / len * 0.4));
        print("[velocity " + victim.getName() + "] " + victim.getVelocity().getX() + " " + victim.getVelocity().getY() + " "
                + victim.getVelocity().getZ());
        applyDamage(victim, event.getDamage());
    }

    // Lowers the health; at 0 or below the player dies.
    public void applyDamage(Player player, double amount) {
        CraftPlayer p = (CraftPlayer) player;
        // Armour, effects and absorption do not lower the amount here, unlike in the game.
        if (p.isDead() || !p.online || amount <= 0) {
            return;
        }
        if (p.health - amount <= 0) {
            die(p);
        } else {
            p.health -= amount;
        }
    }

    void die(CraftPlayer p) {
        p.health = 0;
        p.dead = true;
        Location at = p.getLocation();
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : p.getInventory().getContents()) {
            if (item != null) {
                drops.add(item.clone());
            }
        }
        // The death message is always "name died" whatever the cause, and the dropped exp never
        // appears as orbs; the game words the message after the cause and the killer.
        PlayerDeathEvent event = new PlayerDeathEvent(p, drops, Math.min(p.getLevel() * 7, 100), p.getName() + " died");
        callEvent(event);
        if (event.getDeathMessage() != null) {
            print("[death] " + event.getDeathMessage());
        }
        if (!event.getKeepInventory()) {
            p.getInventory().clear();
        }
        for (ItemStack drop : event.getDrops()) {
            at.getWorld().dropItem(at, drop);
        }
    }

    // Brings a dead player back at the respawn event's location.
    public void respawn(Player player) {
        CraftPlayer p = (CraftPlayer) player;
        if (!p.dead || !p.online) {
            return;
        }
        PlayerRespawnEvent event = new PlayerRespawnEvent(p, worlds.get(0).getSpawnLocation(), false);
        callEvent(event);
        // Level and exp are kept here; CraftBukkit sets them to the death event's new values
        // unless the event kept the level.
        p.dead = false;
        p.health = 20;
        p.setFoodLevel(20);
        p.killer = null;
        p.clearPotionEffects();
        p.teleport(event.getRespawnLocation());
    }

    private void move(CraftPlayer p, Location to) {
        Location from = p.getLocation();
        p.setLocation(to);
        Location set = p.location;
        PlayerMoveEvent event = new PlayerMoveEvent(p, from, to);
        callEvent(event);
        if (p.location != set) {
            return;
        }
        if (event.isCancelled()) {
            p.setLocation(from);
            return;
        }
        if (event.getTo() != to) {
            p.setLocation(event.getTo());
        }
        if (p.isDead()) {
            return;
        }
        for (Entity e : p.getWorld().getEntities()) {
            if (!(e instanceof CraftEntity.CraftItem) || e.isDead() || e.getLocation().distance(p.getLocation()) > 1.5) {
                continue;
            }
            CraftEntity.CraftItem item = (CraftEntity.CraftItem) e;
            // Pickup is immediate here, with no pickup delay, and the remaining count is always 0;
            // CraftBukkit passes how many items would not fit.
            PlayerPickupItemEvent pickup = new PlayerPickupItemEvent(p, item, 0);
            callEvent(pickup);
            if (!pickup.isCancelled()) {
                print("[pickup " + p.getName() + "] " + item.getItemStack());
                Map<Integer, ItemStack> left = p.getInventory().addItem(item.getItemStack());
                if (left.isEmpty()) {
                    item.remove();
                } else {
                    item.setItemStack(left.get(0));
                }
            }
        }
    }

    private void place(CraftPlayer p, Block b, String spec) {
        Material oldType = b.getType();
        byte oldData = b.getData();
        // No item is taken from the hand, and the block need not be held; in the game placing uses
        // one of the held blocks.
        setBlock(b, spec);
        BlockPlaceEvent event = new BlockPlaceEvent(b, p);
        callEvent(event);
        if (event.isCancelled()) {
            b.setType(oldType);
            b.setData(oldData);
        }
        print("[place " + p.getName() + "] " + b.getX() + " " + b.getY() + " " + b.getZ() + " " + spec
                + (event.isCancelled() ? " cancelled" : " placed"));
    }

    private void ping() {
        ServerListPingEvent event = new ServerListPingEvent(console.getMotd(), players.size(), maxPlayers);
        callEvent(event);
        print("[ping] " + event.getMotd() + " " + event.getNumPlayers() + "/" + event.getMaxPlayers());
    }

    private void show(CraftPlayer p) {
        String h = "[show " + p.getName() + "] ";
        print(h + "location " + p.getLocation());
        print(h + "game mode " + p.getGameMode() + ", health " + p.getHealth() + ", food " + p.getFoodLevel() + ", level "
                + p.getLevel() + ", exp " + p.getExp() + ", walk speed " + p.getWalkSpeed() + (p.isDead() ? ", dead" : ", alive"));
        print(h + "display name " + p.getDisplayName());
        for (PotionEffect e : p.getActivePotionEffects()) {
            print(h + "effect " + e.getType().getName() + " amplifier " + e.getAmplifier() + " duration " + e.getDuration());
        }
        List<String> hiddenFrom = new ArrayList<>();
        for (Player o : getOnlinePlayers()) {
            if (((CraftPlayer) o).hidden.contains(p)) {
                hiddenFrom.add(o.getName());
            }
        }
        print(h + "hidden from " + hiddenFrom);
        print(h + "held slot " + p.getInventory().getHeldItemSlot());
        for (int i = 0; i < p.getInventory().getSize(); i++) {
            if (p.getInventory().getItem(i) != null) {
                print(h + "slot " + i + ": " + p.getInventory().getItem(i));
            }
        }
        Inventory open = p.getOpenTopInventory();
        if (open != null) {
            print(h + "open inventory \"" + open.getName() + "\"");
            for (int i = 0; i < open.getSize(); i++) {
                if (open.getItem(i) != null) {
                    print(h + "open slot " + i + ": " + open.getItem(i));
                }
            }
        }
        for (Team t : p.getScoreboard().getTeams()) {
            print(h + "team " + t.getName() + " prefix \"" + t.getPrefix() + "\" members " + t.getEntries());
        }
        Objective side = p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (side != null) {
            print(h + "sidebar \"" + side.getDisplayName() + "\"");
            for (Score s : side.getScores()) {
                print(h + "score " + s.getScore() + " " + s.getEntry());
            }
        }
    }
}
