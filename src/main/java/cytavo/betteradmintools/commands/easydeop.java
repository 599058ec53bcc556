package cytavo.betteradmintools.commands;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class easydeop implements CommandExecutor {
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("easydeop")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "only players can use this command");
				return true;
			}
			// Only a player gets past here, so the sender can be cast to Player.
			Player player = (Player) sender;
			// With no argument, or an unknown or offline name, target is null.
			Player target = args.length > 0 ? Bukkit.getPlayer(args[0]) : null;
			if (player.hasPermission("admintools.command.easydeop")) {
				if (target == null) {
					ActionBarAPI.sendActionBar(player, ChatColor.GOLD + "please supply a player.");
					return false;
				}
				// The target is looked up before the permission check but is only changed after it
				// passes.
				target.setOp(false);
				ActionBarAPI.sendActionBar(target, ChatColor.RED + "You have just been deoped by " + player.getName());
				ActionBarAPI.sendActionBar(player, ChatColor.RED + target.getName() + " has been been Deoped");
				Bukkit.broadcast(ChatColor.WHITE + "[" + ChatColor.DARK_RED + "ADMIN" + ChatColor.WHITE + "] " + ChatColor.AQUA + "Log " + ChatColor.DARK_GRAY + "»" + " " + ChatColor.GREEN + player.getName() + " has just used easydeop on " + target.getName(), "admintools.notify.easydeop");
				return true;
			} else {
				ActionBarAPI.sendActionBar(player, ChatColor.RED + "no permissions for this command"); 
			}
		}
		// False is returned when no one was deoped.
		return false;
	}
}
