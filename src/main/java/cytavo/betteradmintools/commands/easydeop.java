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
			// The sender is cast to Player, so running this from the console throws instead of
			// reporting an error.
			Player player = (Player) sender;
			// With no argument args[0] throws, and an unknown or offline name leaves target null,
			// which fails at setOp.
			Player target = Bukkit.getPlayer(args[0]);
			if (player.hasPermission("admintools.command.easydeop")) {
				// The target is looked up before the permission check but is only changed after it
				// passes.
				target.setOp(false);
				ActionBarAPI.sendActionBar(target, ChatColor.RED + "You have just been deoped by " + player.getName());
				ActionBarAPI.sendActionBar(player, ChatColor.RED + target.getName() + " has been been Deoped");
				Bukkit.broadcast(ChatColor.WHITE + "[" + ChatColor.DARK_RED + "ADMIN" + ChatColor.WHITE + "] " + ChatColor.AQUA + "Log " + ChatColor.DARK_GRAY + "»" + " " + ChatColor.GREEN + player.getName() + " has just used easydeop on " + target.getName(), "admintools.notify.easydeop");
			} else {
				ActionBarAPI.sendActionBar(player, ChatColor.RED + "no permissions for this command"); 
			}
		}
		// Returning false makes Bukkit also show the command's usage text after every run.
		return false;
	}
}
