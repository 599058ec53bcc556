/*
 * Broadcasts a yellow "joined the game" line to everyone for a name the caller types, so it reads
 * like a real join. It then logs who sent it to holders of the notify permission. Checks run in
 * order: player sender, permission, then at least one argument. Any failure stops before anything
 * is broadcast.
 */
package cytavo.betteradmintools.commands;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class fakejoin implements CommandExecutor {
    /**
     * This method is empty and is not part of CommandExecutor; nothing in the shown code calls it.
     */
    public void onEnable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (cmd.getName().equalsIgnoreCase("fakejoin")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "only players can use this command");
                return true;
            }
            final Player player = (Player) sender;
            if (!player.hasPermission("admintools.command.fakejoin")) {
                ActionBarAPI.sendActionBar(player, ChatColor.RED + "no permissions for this command");
                return false;
            }
            // Only args[0] is used, so "/fakejoin Bob Smith" announces just "Bob".
            if (args.length == 0) {
                ActionBarAPI.sendActionBar(player, ChatColor.GOLD + "please supply a player.");
                return false;
            }
            // args[0] is shown as the name that joined.
            Bukkit.broadcastMessage(ChatColor.YELLOW + "" + args[0] + " joined the game");
            // With a permission argument, Bukkit.broadcast sends this log line only to users
            // holding admintools.notify.fakejoin; everyone else sees just the join line.
            Bukkit.broadcast(ChatColor.WHITE + "[" + ChatColor.DARK_RED + "ADMIN"
                    + ChatColor.WHITE + "] " + ChatColor.AQUA + "Log "
                    + ChatColor.DARK_GRAY + "»" + " " + ChatColor.GREEN + "" + player.getName()
                    + " has just used fakejoin for the name " + args[0], "admintools.notify.fakejoin");
            return true;
        }
        return false;
    }
}
