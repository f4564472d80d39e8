package me.devcode.BowBash;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.server.v1_8_R3.PropertyManager;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the stand-in server in the test working folder with the plug-in built from
 * target/classes in plugins/, against the local MariaDB, as a server admin would run it.
 */
abstract class ServerTest {
    static final File CLASSES = new File(System.getProperty("basedir", "../.."), "target/classes");
    static final String TABLE = "BowBash";

    CraftServer server;

    @BeforeEach
    void startServer() throws Exception {
        server = boot("127.0.0.1");
    }

    @AfterEach
    void stopServer() {
        if (!server.isStopped()) {
            server.shutdown();
        }
    }

    /** Empties the server folder, installs the plug-in and its config, and starts a server. */
    static CraftServer boot(String dbHost) throws IOException {
        for (File f : new File(".").getAbsoluteFile().listFiles()) {
            delete(f);
        }
        new File("plugins/BowBash").mkdirs();
        try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream("plugins/BowBash.jar"))) {
            zip(jar, CLASSES, "");
        }
        Files.writeString(Path.of("plugins/BowBash/config.yml"),
                "MySQL:\n  Host: " + dbHost + "\n  User: root\n  Password: ''\n  Database: test\n");
        CraftServer server = new CraftServer();
        server.start();
        return server;
    }

    static void zip(ZipOutputStream jar, File dir, String prefix) throws IOException {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                zip(jar, f, prefix + f.getName() + "/");
            } else {
                jar.putNextEntry(new ZipEntry(prefix + f.getName()));
                jar.write(Files.readAllBytes(f.toPath()));
            }
        }
    }

    static void delete(File f) {
        if (f.isDirectory()) {
            for (File c : f.listFiles()) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(server.console(line));
        }
        return out.toString();
    }

    /** A player name no earlier run has used, so its database row is new. */
    static String fresh(String base) {
        return base + UUID.randomUUID().toString().substring(0, 8);
    }

    static CraftPlayer player(String name) {
        return (CraftPlayer) Bukkit.getPlayer(name);
    }

    static String uuid(String name) {
        return CraftServer.offlineUuid(name).toString();
    }

    /** Joins an operator who sets the lobby, both team spawns, the middle and the spectator spawn. */
    String setUpMap(String admin) {
        return run("join " + admin, "op " + admin,
                "move " + admin + " 0.5 64 0.5", "say " + admin + " /setlobby",
                "move " + admin + " 10.5 70 0.5", "say " + admin + " /setspawn red",
                "move " + admin + " -9.5 70 0.5", "say " + admin + " /setspawn blau",
                "move " + admin + " 0.5 70 0.5", "say " + admin + " /setmiddle",
                "move " + admin + " 0.5 90 0.5", "say " + admin + " /spectate");
    }

    /** Joins the players, shortens the countdown with /start and lets it run out. */
    String startRound(String admin, String... others) {
        StringBuilder out = new StringBuilder(setUpMap(admin));
        for (String other : others) {
            out.append(run("join " + other));
        }
        out.append(run("say " + admin + " /start", "tick 210"));
        return out.toString();
    }

    /** The sidebar entry with this score, as `show` prints it. */
    String score(String name, int score) {
        for (String line : run("show " + name).split("\n")) {
            if (line.startsWith("[show " + name + "] score " + score + " ")) {
                return line.substring(("[show " + name + "] score " + score + " ").length());
            }
        }
        return null;
    }

    /** Lets ticks pass until the condition holds (a failing check counts as not yet), for work done on the database pool. */
    void await(Callable<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                // not yet
            }
            Thread.sleep(50);
            server.tick(1);
        }
        fail("condition not met");
    }

    // The plug-in runs in its own class loader: its objects are reached by reflection.

    static Object plugin() {
        return Bukkit.getServer().getPluginManager().getPlugins()[0];
    }

    static Class<?> pluginClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, plugin().getClass().getClassLoader());
    }

    static Object get(Object target, String name) throws ReflectiveOperationException {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target instanceof Class ? null : target, value);
    }

    static Object call(Object target, String name, Object... args) throws ReflectiveOperationException {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Reads one column of the player's row straight from the database, or null without a row. */
    static Integer column(String name, String column) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
             PreparedStatement ps = c.prepareStatement("SELECT " + column + " FROM " + TABLE + " WHERE UUID = ?")) {
            ps.setString(1, uuid(name));
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : null;
        }
    }

    /** The MOTD that server.properties holds on disk. */
    static String savedMotd() {
        return new PropertyManager(new File("server.properties")).getString("motd", null);
    }

    static int rows(String name) throws Exception {
        return column(name, "COUNT(*)");
    }
}
