/*
 * Manages the plugin's enable and disable lifecycle for a world-based game: it snapshots each
 * world folder on enable and restores it from that snapshot on disable. onEnable sets the lobby
 * flag, prepares the worlds, registers listeners and commands, and merges config defaults before
 * reading settings back into fields. It then builds the AsyncMySQL connection, creates the table
 * and sets the server MOTD. All literal strings go through decryptCached, which fills a shared
 * static cache with one slot per index.
 */
package me.devcode.BowBash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import me.devcode.BowBash.Commands.Nick;
import me.devcode.BowBash.Commands.SetLobby;
import me.devcode.BowBash.Commands.SetMiddle;
import me.devcode.BowBash.Commands.SetPunkte;
import me.devcode.BowBash.Commands.SetSpawn;
import me.devcode.BowBash.Commands.Spectate;
import me.devcode.BowBash.Commands.Start;
import me.devcode.BowBash.Commands.Stats;
import me.devcode.BowBash.Listeners.CancelListeners;
import me.devcode.BowBash.Listeners.DeathListener;
import me.devcode.BowBash.Listeners.JoinQuitLoginListener;
import me.devcode.BowBash.Utils.GameUtils;
import me.devcode.BowBash.Utils.MySQLUtils;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class BowBash extends JavaPlugin
{
  public Logger logger = Logger.getLogger("");
  public AsyncMySQL mysql;
  static BowBash plugin;
  public MySQLStats stats = new MySQLStats();
  public MySQLMethods methods = new MySQLMethods();
  public MySQLUtils mysqlUtils = new MySQLUtils();
  public GameUtils gameUtils = new GameUtils();
  /**
   * Static phase flags shared with other classes; onEnable sets only lobby to true, so game and
   * end start false.
   */
  public static boolean lobby;
  public static boolean game;
  public static boolean end;
  public CountdownHandler countdownhandler = new CountdownHandler();
  public String prefix = decryptCached("\u69fd\u6963\u4cd6\u6979\u69f9\u6966\u691e\u6932\u6925\u6900\u6920\u693d\u6937\u6924\u693c\u6975\u69ed\u6973\u4cc7\u6969\u69e9\u6978", 0);
  /**
   * Field defaults here are placeholders; onEnable overwrites deathY, world and middistance with
   * config values after the defaults are saved.
   */
  public Integer deathY = 0;
  public String world = decryptCached("\u692d\u6934\u692a\u6935\u693a", 1);
  public int middistance = 50;

  // lazily filled cache of decrypted strings, indexed by call site
  private static String[] stringCache;

  /**
   * The order matters: plugin is assigned before listeners and commands are registered, so
   * getInstance is non-null by then, and config is read before mysql is built.
   */
  public void onEnable()
  {
    lobby = true;
    plugin = this;
    for (World w : Bukkit.getWorlds())
    {
     // Loads every currently loaded chunk of the world again before autosave is turned off and the
     // world is unloaded without saving.
     for (Chunk c : w.getLoadedChunks()) {w.loadChunk(c);}
      w.setAutoSave(false);
      w.setTime(1000L);
      Bukkit.unloadWorld(w.getName(), false);

      // keep a pristine copy of the world so it can be restored on disable
      if (!new File(w.getName() + decryptCached("\u6918\u693a\u693b\u6932\u692b\u692f", 2)).exists())
        copyFileStructure(w.getWorldFolder(), new File(w.getName() + decryptCached("\u6918\u693a\u693b\u6932\u692b\u692f", 3)));
      // The entity sweep runs after the unload call and removes non-player entities.
      for (Entity en : w.getEntities())
      {
        // Players stay; every other entity in the world is removed.
        if (!(en instanceof Player))
          en.remove();
      }
    }

    this.logger.info(decryptCached("\u6918\u6934\u692f\u691b\u693f\u692c\u6934\u697d\u6933\u6938\u6924\u6938\u6920\u693e\u6931\u6927\u693e\u6965", 4));

    registerListeners();
    registerCommands();

    // addDefault only registers fallbacks; copyDefaults(true) plus saveConfig writes any missing
    // keys to the file, and the getInt/getString calls below then return file values where
    // present.
    getConfig().addDefault(decryptCached("\u690d\u6934\u692a\u6935\u693a\u6971\u6912\u693c\u693f\u6936", 5), this.world);
    getConfig().addDefault(decryptCached("\u6917\u6922\u690b\u6908\u6912\u6971\u6914\u6932\u6921\u6927", 6), decryptCached("\u6936\u6934\u693b\u6938\u6932\u6937\u6933\u692e\u6926", 7));
    getConfig().addDefault(decryptCached("\u6917\u6922\u690b\u6908\u6912\u6971\u6909\u692e\u6937\u6921", 8), decryptCached("\u690f\u6908\u691d\u690b", 9));
    getConfig().addDefault(decryptCached("\u6917\u6922\u690b\u6908\u6912\u6971\u690c\u693c\u6921\u6920\u6927\u693e\u6924\u6933", 10), decryptCached("\u690a\u691a\u690b\u690a\u6909\u6910\u690e\u6919", 11));
    getConfig().addDefault(decryptCached("\u6917\u6922\u690b\u6908\u6912\u6971\u6918\u693c\u6926\u6932\u6932\u6930\u6925\u6932", 12), decryptCached("\u691e\u691a\u690c\u6918\u691c\u691e\u690f\u6918", 13));
    // This key is read again at the deathY assignment and the one at the next line at the
    // middistance assignment; the encoded strings match exactly.
    getConfig().addDefault(decryptCached("\u6918\u6934\u692f\u691b\u693f\u692c\u6934\u6973\u6919\u693a\u693c\u693d\u690f", 14), 0);
    getConfig().addDefault(decryptCached("\u6918\u6934\u692f\u691b\u693f\u692c\u6934\u6973\u6910\u6926\u6939\u693d\u6932\u6913\u693d\u6926\u693e\u692a\u6926\u692a\u692b", 15), 50);
    getConfig().options().copyDefaults(true);
    saveConfig();

    this.middistance = getConfig().getInt(decryptCached("\u6918\u6934\u692f\u691b\u693f\u692c\u6934\u6973\u6910\u6926\u6939\u693d\u6932\u6913\u693d\u6926\u693e\u692a\u6926\u692a\u692b", 16));
    this.world = getConfig().getString(decryptCached("\u690d\u6934\u692a\u6935\u693a\u6971\u6912\u693c\u693f\u6936", 17));
    this.deathY = getConfig().getInt(decryptCached("\u6918\u6934\u692f\u691b\u693f\u692c\u6934\u6973\u6919\u693a\u693c\u693d\u690f", 18));
    // The connection takes four config strings and a fixed 3306; the config keys here are the same
    // ones whose defaults were added above.
    this.mysql = new AsyncMySQL(this, getConfig().getString(decryptCached("\u6917\u6922\u690b\u6908\u6912\u6971\u6914\u6932\u6921\u6927", 19)), 3306, getConfig().getString(decryptCached("\u6917\u6922\u690b\u6908\u6912\u6971\u6909\u692e\u6937\u6921", 20)), getConfig().getString(decryptCached("\u6917\u6922\u690b\u6908\u6912\u6971\u690c\u693c\u6921\u6920\u6927\u693e\u6924\u6933", 21)), getConfig().getString(decryptCached("\u6917\u6922\u690b\u6908\u6912\u6971\u6918\u693c\u6926\u6932\u6932\u6930\u6925\u6932", 22)));
    // Must follow the AsyncMySQL construction above, because createTable calls update on
    // this.mysql.
    createTable();

    // The same text plus the configured world name is set both on the running server and in the
    // properties file, so it persists after savePropertiesFile.
    MinecraftServer.getServer().setMotd(decryptCached("\u697c\u693a\u6914\u6936\u693c\u693d\u6925\u6966", 23) + this.world);
    MinecraftServer.getServer().getPropertyManager().setProperty(decryptCached("\u6937\u6934\u692c\u693d", 24), decryptCached("\u697c\u693a\u6914\u6936\u693c\u693d\u6925\u6966", 25) + this.world);
    MinecraftServer.getServer().getPropertyManager().savePropertiesFile();

    // The outgoing channel must be registered before the plugin sends any plugin message on it.
    Bukkit.getMessenger().registerOutgoingPluginChannel(this, decryptCached("\u6918\u692e\u6936\u693e\u693b\u693a\u691f\u6932\u6920\u6937", 26));
  }

  public void onDisable()
  {
    this.logger.info(decryptCached("\u6918\u6934\u692f\u691b\u693f\u692c\u6934\u697d\u6936\u6936\u6931\u693a\u6922\u693e\u6922\u693c\u692f\u6939\u693c\u6967", 27));
    for (World w : Bukkit.getWorlds())
    {

      // Deletes each world folder before the snapshot copy taken in onEnable is written back over
      // the world's name.
      deleteWorld(w.getWorldFolder());

      // restore the world from the copy taken on enable
      copyFileStructure(new File(w.getName() + decryptCached("\u6918\u693a\u693b\u6932\u692b\u692f", 28)), new File(w.getName()));
    }
  }

  /**
   * Deletes depth-first, removing files before their directory, and returns whether the top path
   * itself was removed; for a missing path it returns the result of delete on it, which is false.
   */
  public boolean deleteWorld(File path) { if (path.exists()) {
      File[] files = path.listFiles();
      for (int i = 0; i < files.length; i++) {
        if (files[i].isDirectory()) {
          deleteWorld(files[i]);
        }
        else {
          files[i].delete();
        }
      }
    }
    return path.delete();
  }

  /**
   * Returns the instance stored in onEnable; before onEnable runs it is null.
   */
  public static BowBash getInstance()
  {
    return plugin;
  }

  private void registerCommands() {
    getCommand(decryptCached("\u6929\u693e\u692c\u6935\u6931\u693d\u693e\u6924", 29)).setExecutor(new SetLobby());
    getCommand(decryptCached("\u6929\u693e\u692c\u692a\u692e\u693e\u692b\u6933", 30)).setExecutor(new SetSpawn());
    getCommand(decryptCached("\u6929\u692f\u6939\u692d\u692d", 31)).setExecutor(new Stats());
    getCommand(decryptCached("\u6929\u692f\u6939\u692b\u692a", 32)).setExecutor(new Start());
    getCommand(decryptCached("\u6929\u693e\u692c\u6934\u6937\u693b\u6938\u6931\u6937", 33)).setExecutor(new SetMiddle());
    getCommand(decryptCached("\u6929\u693e\u692c\u6929\u692b\u6931\u6937\u6929\u6937", 34)).setExecutor(new SetPunkte());
    getCommand(decryptCached("\u6934\u6932\u693b\u6932", 35)).setExecutor(new Nick());
    getCommand(decryptCached("\u6929\u692b\u693d\u693a\u692a\u693e\u6928\u6938", 36)).setExecutor(new Spectate());
  }

  private void registerListeners() {
    PluginManager pm = getServer().getPluginManager();
    pm.registerEvents(new JoinQuitLoginListener(), this);
    pm.registerEvents(new CancelListeners(), this);
    pm.registerEvents(new DeathListener(), this);
  }

  /**
   * Recursively mirrors source into target, skipping any entry whose name is in the two-item
   * ignore list, whether file or directory. Directories are created with mkdirs when absent, and
   * files are copied in 1024-byte chunks. Any IOException is rethrown unchecked, which stops the
   * whole copy.
   */
  private static void copyFileStructure(File source, File target)
  {
    try
    {
      List<String> ignore = Arrays.asList(decryptCached("\u692f\u6932\u693c\u6977\u693a\u693e\u6928", 37), decryptCached("\u6929\u693e\u692b\u692a\u6937\u6930\u6932\u6973\u693e\u693c\u6933\u693a", 38));
      if (!ignore.contains(source.getName())) {
        if (source.isDirectory()) {
          if (!target.exists())
          {
            if (!target.mkdirs())
              throw new IOException(decryptCached("\u6919\u6934\u692d\u6935\u693a\u6931\u697b\u6929\u6972\u6930\u6922\u6934\u6937\u6923\u6931\u6975\u693d\u6924\u693a\u6925\u692a\u696f\u6928\u6924\u6930\u6926\u6923\u6935\u6929\u6935\u693d\u6964", 39));
          }
          // Each child is copied through the same method, so the ignore list applies at every
          // depth, not just the top level.
          for (String file : source.list()) {
            File srcFile = new File(source, file);
            File destFile = new File(target, file);
            copyFileStructure(srcFile, destFile);
          }
        }
        else
        {
          InputStream in = new FileInputStream(source);
          OutputStream out = new FileOutputStream(target);
          byte[] buffer = new byte[1024];
          int length;
          // read returns -1 at end of stream, which ends the loop; existing target files are
          // overwritten by the FileOutputStream.
          while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
          }

          in.close();
          out.close();
        }
      }
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Sends a single statement through mysql.update, so mysql must already be constructed.
   */
  private void createTable() {
    this.mysql.update(decryptCached("\u6919\u6909\u691d\u6918\u690a\u691a\u697c\u6909\u6913\u6911\u691c\u6914\u6976\u691e\u6912\u6975\u6904\u6904\u691c\u6969\u690b\u6917\u6905\u691e\u6916\u6910\u6960\u6903\u6929\u6930\u6906\u6924\u6909\u6913\u6950\u692c\u692b\u6936\u6938\u695d\u6904\u6912\u6902\u6912\u691e\u6916\u6906\u695d\u695c\u695f\u6941\u6945\u694e\u6924\u6925\u6921\u692e\u6930\u6940\u6908\u6908\u6913\u6948\u6945\u695e\u695e\u6959\u694d\u6956\u694c\u693c\u6974\u697c\u6967\u693c\u6931\u6955\u6958\u695d\u695b\u6959\u692b\u6961\u6967\u697a\u6923\u692c\u695e\u696b\u6966\u6967\u6964\u6926\u696e\u696a\u6971\u6916\u691b\u696b\u6969\u6977\u697a\u6970\u6978\u6912\u695a\u695e\u6945\u691f\u690c", 40));
  }

  /**
   * Returns the cached result for index when present; otherwise it decodes str and stores the
   * result. The array is sized 41 on first use, matching indices 0 through 40. An index is bound
   * to the first string stored there, so reusing an index with a different str would return the
   * earlier result.
   */
  private static String decryptCached(String str, int index)
  {
    if (stringCache != null) {
      String cached = stringCache[index];
      if (cached != null) {
        return cached;
      }
    } else {
      stringCache = new String[41];
    }
    return stringCache[index] = decrypt(str);
  }

  /**
   * Builds the result from the last character to the first. Each character first maps to an
   * intermediate value: three letters get fixed constants, and every other character is XORed with
   * 0x695A. That value is then XORed with its position i, so identical characters decode
   * differently at different positions.
   */
  public static String decrypt(String str)
  {
    char[] arr = new char[str.length()];
    for (int i = arr.length - 1; i >= 0; i--) {
      char c = str.charAt(i);
      int value;
      switch (c) {
      case 'a':
        value = 0x693B; break;
      case 'k':
        value = 0x6931; break;
      case 't':
        value = 0x692E; break;
      default:
        value = c ^ 0x695A;
      }
      arr[i] = (char)(value ^ i);
    }

    return new String(arr);
  }
}
