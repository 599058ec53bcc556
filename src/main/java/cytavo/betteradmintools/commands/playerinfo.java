/*
 * Shows the caller a chat report on an online player: name, network address, UUID, a Yes/No fly
 * flag and block coordinates. The target is resolved from the first argument before the caller's
 * permission is checked. Targets holding the exempt permission are then refused. The two output
 * branches differ only in the Fly value, which comes from the admintools.playerinfo.fly
 * permission, not from whether the target is flying now.
 */
package cytavo.betteradmintools.commands;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class playerinfo implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (cmd.getName().equalsIgnoreCase("playerinfo")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "only players can use this command");
                return true;
            }
            final Player player = (Player) sender;
            // Without an argument target is null, as it is when no online player matches.
            final Player target = args.length > 0 ? Bukkit.getPlayer(args[0]) : null;
            if (target == null) {
                ActionBarAPI.sendActionBar(player, ChatColor.GOLD + "please supply a player.");
                return false;
            }
            // The location is read before the permission checks and is used by both output
            // branches.
            Location location = target.getLocation();

            // Because the target lookup runs first, a caller who lacks the permission and gives no
            // valid name sees the "supply a player" notice rather than the permission notice.
            if (!player.hasPermission("admintools.command.playerinfo")) {
                ActionBarAPI.sendActionBar(player, ChatColor.RED + "no permissions for this command");
                return false;
            }
            // Exempt targets are refused only after the caller passes the permission check, so the
            // refusal message only reaches permitted callers.
            if (target.hasPermission("admintools.playerinfo.exempt")) {
                player.sendMessage(ChatColor.RED + "You cant info players with the exempt permission");
                return false;
            }
            if (target.hasPermission("admintools.playerinfo.fly")) {
                // getBlockX, getBlockY and getBlockZ round down to block coordinates, so X 12.7
                // prints 12 and X -0.3 prints -1.
                player.sendMessage(ChatColor.GOLD + "Username: " + ChatColor.GREEN + target.getName() + ChatColor.GOLD
                        + "\nIP: " + ChatColor.GREEN + target.getAddress() + ChatColor.GOLD + "\nUUID: " + ChatColor.GREEN + target.getUniqueId() + ChatColor.GOLD +
                        "\nFly: " + ChatColor.GREEN + "Yes" + ChatColor.GOLD + "\nLast Location: " + ChatColor.GREEN + "X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ());
                return true;
            } else if (!target.hasPermission("admintools.playerinfo.fly")) {
                player.sendMessage(ChatColor.GOLD + "Username: " + ChatColor.GREEN + target.getName() + ChatColor.GOLD + "\nIP: " + ChatColor.GREEN + target.getAddress() + ChatColor.GOLD + "\nUUID: " + ChatColor.GREEN + target.getUniqueId() + ChatColor.GOLD +
                        "\nFly: " + ChatColor.GREEN + "No" + ChatColor.GOLD + "\nLast Location: " + ChatColor.GREEN + "X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ());
                return true;

            }
        }
        return false;
    }
}
