package cytavo.betteradmintools.commands;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class easyop implements CommandExecutor{

	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("easyop")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "only players can use this command");
				return true;
			}
			// Only a player gets past here, so the sender can be cast to Player.
			Player player = (Player) sender;
			// A missing argument, or a name that matches no online player, gives null.
			Player target = args.length > 0 ? Bukkit.getPlayer(args[0]) : null;
			if (player.hasPermission("admintools.command.easyop")) {
				if (target == null) {
					ActionBarAPI.sendActionBar(player, ChatColor.GOLD + "please supply a player.");
					return false;
				}
				target.setOp(true);
				ActionBarAPI.sendActionBar(player, ChatColor.GREEN + target.getName() + " has been been given OP" );
				ActionBarAPI.sendActionBar(target, ChatColor.GREEN + "You have just been given OP by" + player.getName());
				Bukkit.broadcast(ChatColor.WHITE + "[" + ChatColor.DARK_RED + "ADMIN" + ChatColor.WHITE + "] " + ChatColor.AQUA + "Log " + ChatColor.DARK_GRAY + "»" + " " + ChatColor.GREEN + player.getName() + " has just used easyop on " + target.getName(), "admintools.notify.easyop");
				return true;
				
					
			} else {
				ActionBarAPI.sendActionBar(player, ChatColor.RED + "no permissions for this command"); 
			}
		}
		// False is returned when no one was opped.
		return false;
	}
}
