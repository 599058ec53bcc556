/*
 * Toggles whether the calling player can pick up items, flipping between disabled and enabled on
 * each use and confirming in the action bar. The per-player state is kept in the toggle list,
 * which lives only in this executor object.
 */
package cytavo.betteradmintools.commands;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class itempickup implements CommandExecutor {
    // names of players who currently have item pickup disabled
    List<String> toggle = new ArrayList<>();

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (cmd.getName().equalsIgnoreCase("itempickup")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "only players can use this command");
                return true;
            }
            final Player player = (Player) sender;

            if (!player.hasPermission("admintools.command.itempickup")) {
                ActionBarAPI.sendActionBar(player, ChatColor.RED + "No permissions for this command");
                return false;
            }
            // List membership decides the direction. A listed name means pickup is off, so it is
            // switched on and the name removed. Otherwise pickup is switched off and the name
            // added. Example: the first call disables pickup and adds "Alex"; the second enables
            // it and removes "Alex".
            if (toggle.contains(player.getName())) {
                player.setCanPickupItems(true);
                ActionBarAPI.sendActionBar(player, ChatColor.GREEN + "Pickup items enabled");
                toggle.remove(player.getName());
                return true;
            }
            player.setCanPickupItems(false);
            ActionBarAPI.sendActionBar(player, ChatColor.GREEN + "Pickup items disabled");
            toggle.add(player.getName());
            return true;
        }
        return false;
    }
}
