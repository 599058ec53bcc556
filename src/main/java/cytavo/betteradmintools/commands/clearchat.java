/*
 * Clears chat for every online player when a player holding admintools.command.clearchat runs
 * clearchat. The console is refused with a red message, a player without the permission gets a red
 * action bar, and otherwise each online player, the sender included, receives 100 empty chat
 * lines.
 */
package cytavo.betteradmintools.commands;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /clearchat by pushing every online player's chat away with empty lines.
 */
public class clearchat implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        // The name is checked again here, so only clearchat does anything and any other command
        // returns false.
        if (cmd.getName().equalsIgnoreCase("clearchat")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "only players can use this command");
                return true;
            }
            final Player player = (Player) sender;
            if (!player.hasPermission("admintools.command.clearchat")) {
                ActionBarAPI.sendActionBar(player, ChatColor.RED + "no permissions for this command");
                return false;
            }
            // The 1.8 client keeps 100 chat lines, so 100 empty ones leave none of the old.
            for (Player online : Bukkit.getOnlinePlayers()) {
                // This sends 100 messages per player, so n online players cost 100 × n sends, e.g.
                // 300 for three.
                for (int i = 0; i < 100; i++) {
                    online.sendMessage("");
                }
            }
            return true;
        }
        return false;
    }
}
