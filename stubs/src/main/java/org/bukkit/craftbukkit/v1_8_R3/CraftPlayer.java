// Stand-in for CraftBukkit 1.8's CraftPlayer: a connected player; everything sent to it is printed by the server.
package org.bukkit.craftbukkit.v1_8_R3;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class CraftPlayer extends CraftEntity implements Player {
    private final CraftServer server;
    private final String name;
    private String displayName;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private Inventory openInventory;
    private GameMode gameMode = GameMode.SURVIVAL;
    double health = 20;
    private int foodLevel = 20;
    private int level;
    private float exp;
    private float walkSpeed = 0.2f;
    private boolean flying;
    private boolean allowFlight;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    final Set<Player> hidden = new LinkedHashSet<>();
    private Scoreboard scoreboard;
    Player killer;
    boolean online;

    public CraftPlayer(CraftServer server, String name, Location spawn) {
        super(spawn, EntityType.PLAYER);
        this.server = server;
        this.name = name;
        this.displayName = name;
        this.uuid = CraftServer.offlineUuid(name);
        this.scoreboard = server.getScoreboardManager().getMainScoreboard();
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    public boolean hasPermission(String node) {
        return server.hasPermission(name, node);
    }

    public boolean isOp() {
        return server.isOp(name);
    }

    public boolean isOnline() {
        return online;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name == null ? this.name : name;
    }

    @Override
    public boolean teleport(Location target) {
        if (target.getWorld() == null) {
            throw new IllegalArgumentException("Cannot teleport to a location without a world");
        }
        server.print("[teleport " + name + "] " + target);
        setLocation(target);
        return true;
    }

    // Players leave the world by quitting, not by remove().
    @Override
    public void remove() {
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // The upper bound is fixed at 20 here, where CraftBukkit checks against the player's
        // maximum health.
        if (health < 0 || health > 20) {
            throw new IllegalArgumentException("Health must be between 0 and 20");
        }
        if (health == 0 && !dead) {
            server.die(this);
        } else {
            this.health = health;
        }
    }

    public void damage(double amount) {
        // No EntityDamageEvent is called here, unlike CraftBukkit, where this goes through the
        // entity's damage handling and that event.
        server.applyDamage(this, amount);
    }

    public Player getKiller() {
        return killer;
    }

    // Like Bukkit 1.8: an effect of a type already active is not replaced.
    public boolean addPotionEffect(PotionEffect effect) {
        if (effects.containsKey(effect.getType())) {
            return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    /**
     * Effects never run out here because nothing counts their durations down; in the game they
     * expire.
     */
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    void clearPotionEffects() {
        effects.clear();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public void openInventory(Inventory inv) {
        closeInventory();
        openInventory = inv;
        server.print("[open " + name + "] " + inv.getName());
    }

    public void closeInventory() {
        if (openInventory != null) {
            openInventory = null;
            server.print("[close " + name + "]");
        }
    }

    // The inventory from openInventory, or null when only the player's own is open.
    public Inventory getOpenTopInventory() {
        return openInventory;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException("Mode cannot be null");
        }
        // No PlayerGameModeChangeEvent is called first, unlike CraftBukkit, where a plug-in can
        // cancel the change.
        gameMode = mode;
        server.print("[game mode " + name + "] " + mode);
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public float getExp() {
        return exp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        flying = value;
    }

    public void setAllowFlight(boolean flight) {
        if (!flight) {
            flying = false;
        }
        allowFlight = flight;
    }

    public void setFoodLevel(int value) {
        foodLevel = value;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setWalkSpeed(float value) {
        if (value < -1 || value > 1) {
            throw new IllegalArgumentException(value + " is too high");
        }
        walkSpeed = value;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void hidePlayer(Player player) {
        if (player != this) {
            hidden.add(player);
        }
    }

    public void showPlayer(Player player) {
        hidden.remove(player);
    }

    public void kickPlayer(String message) {
        server.kick(this, message);
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) {
            throw new IllegalArgumentException("Scoreboard cannot be null");
        }
        this.scoreboard = scoreboard;
    }

    // Refused, as by Bukkit's messenger, unless the plug-in registered the outgoing channel.
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Plugin " + source.getName() + " is not registered to send on channel " + channel);
        }
        // This is printed whether or not the client registered the channel; CraftBukkit sends only
        // on channels the client has registered.
        StringBuilder text = new StringBuilder();
        for (char c : new String(message, StandardCharsets.ISO_8859_1).toCharArray()) {
            text.append(c < 0x20 || (c >= 0x7F && c < 0xA0) ? '.' : c);
        }
        server.print("[plugin message " + name + " " + channel + "] " + text);
    }

    /**
     * Does nothing here; CraftBukkit resends the inventory contents to the client.
     */
    public void updateInventory() {
    }

    public Player.Spigot spigot() {
        return new Player.Spigot() {
            @Override
            public void respawn() {
                server.respawn(CraftPlayer.this);
            }
        };
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + "}";
    }
}
