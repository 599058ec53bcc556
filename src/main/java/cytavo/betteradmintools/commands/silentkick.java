/*
 * Disconnects a named online player with a fixed kick screen and posts no broadcast or log line.
 * The caller must be a player with the silentkick permission. A missing or unmatched name produces
 * an action-bar prompt.
 */
package cytavo.betteradmintools.commands;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class silentkick implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (cmd.getName().equalsIgnoreCase("silentkick")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "only players can use this command");
                return true;
            }
            final Player player = (Player) sender;
            // Without an argument target is null; the player is looked up before the permission
            // check runs.
            final Player target = args.length > 0 ? Bukkit.getPlayer(args[0]) : null;

            if (!player.hasPermission("admintools.command.silentkick")) {
                ActionBarAPI.sendActionBar(player, ChatColor.RED + "no permissions for this command");
                return false;
            }

            if (target != null) {
                // The kick screen names no operator; the "\n" + " " + "\n" sequence puts a line
                // holding one space between the heading and the reason.
                target.kickPlayer(ChatColor.RED + "You were kicked" + "\n"
                        + " " + "\nReason: " + ChatColor.GOLD + "Kicked by a operator.");
                return true;

            } else {
                // A null target covers both a missing argument and a name with no online match.
                // This branch falls through to return false, so Bukkit may also show the usage
                // text.
                ActionBarAPI.sendActionBar(player, ChatColor.GOLD + "please supply a player.");
            }
        }

        // False is returned when no one was kicked.
        return false;
    }
}
