/*
 * Prints a chat menu listing the plugin's commands. It goes only to a player who holds the menu
 * permission. Console senders get a red refusal, and players without the permission get an
 * action-bar notice instead.
 */
package cytavo.betteradmintools.commands;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class betteradmintools implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        // The name check makes this executor answer only to this command; any other command handed
        // to it returns false.
        if (cmd.getName().equalsIgnoreCase("betteradmintools")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "only players can use this command");
                return true;
            }
            final Player player = (Player) sender;
            if (!player.hasPermission("admintools.command.betteradmintools")) {
                ActionBarAPI.sendActionBar(player, ChatColor.RED + "no permissions for this command");
                // Returning false lets Bukkit also send the command's usage text from plugin.yml,
                // if one is set.
                return false;
            }
            player.sendMessage(ChatColor.GRAY + "---- " + ChatColor.GOLD + "BetterAdminTools " + ChatColor.GRAY + "----" + ChatColor.GREEN + "\n/fakejoin " + "\n/fakequit " + "\n/itempickup " + "\n/vanish " + "\n/vanish list");
            return true;
        }
        return false;
    }
}
