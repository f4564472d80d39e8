// Stand-in for Bukkit 1.8's CommandSender (with Permissible's and ServerOperator's members): what BowBash and the stand-in server call.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);

    boolean isOp();
}
