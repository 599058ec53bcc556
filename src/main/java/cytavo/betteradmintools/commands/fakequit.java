/*
 * Broadcasts a yellow "left the game" line for a caller-chosen name, matching the look of a real
 * quit message. It then sends an admin log line naming the caller to holders of the fakequit
 * notify permission. The sender must be a player with the fakequit permission and must give a
 * name, or nothing is broadcast.
 */
package cytavo.betteradmintools.commands;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class fakequit implements CommandExecutor {
    /**
     * This method is empty and is not part of CommandExecutor; nothing in the shown code calls it.
     */
    public void onEnable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (cmd.getName().equalsIgnoreCase("fakequit")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "only players can use this command");
                return true;
            }
            final Player player = (Player) sender;
            if (!player.hasPermission("admintools.command.fakequit")) {
                ActionBarAPI.sendActionBar(player, ChatColor.RED + "no permissions for this command");
                return false;
            }
                // A missing name returns false, which shows the action-bar prompt and lets Bukkit
                // show any usage text; extra words after args[0] are ignored.
                if (args.length == 0) {
                    ActionBarAPI.sendActionBar(player, ChatColor.GOLD + "please supply a player.");
                    return false;
                }
                // args[0] is shown as the name that left.
                Bukkit.broadcastMessage(ChatColor.YELLOW + "" + args[0] + " left the game");
                // Only users with admintools.notify.fakequit receive this line, so the fake quit
                // looks genuine to the rest.
                Bukkit.broadcast(ChatColor.WHITE + "[" + ChatColor.DARK_RED + "ADMIN"
                        + ChatColor.WHITE + "] " + ChatColor.AQUA + "Log "
                        + ChatColor.DARK_GRAY + "»" + " " + ChatColor.GREEN + "" + player.getName()
                        + " has just used fakequit for the name " + args[0], "admintools.notify.fakequit");
                return true;

        }
        return false;
    }
}
