// Stand-in for Minecraft 1.8's MinecraftServer: the current server's MOTD and property manager.
package net.minecraft.server.v1_8_R3;

import java.io.File;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

public class MinecraftServer {
    private static volatile MinecraftServer instance;

    private final CraftServer server;
    private final PropertyManager propertyManager;
    private volatile String motd;

    public MinecraftServer(CraftServer server) {
        this.server = server;
        this.propertyManager = new PropertyManager(new File("server.properties"));
        this.motd = propertyManager.getString("motd", "A Minecraft Server");
        instance = this;
    }

    public static MinecraftServer getServer() {
        return instance;
    }

    public String getMotd() {
        return motd;
    }

    /**
     * Besides storing the MOTD, as Minecraft's setter does, this stub prints it as a [motd] line.
     */
    public void setMotd(String motd) {
        this.motd = motd;
        server.print("[motd] " + motd);
    }

    public PropertyManager getPropertyManager() {
        return propertyManager;
    }
}
