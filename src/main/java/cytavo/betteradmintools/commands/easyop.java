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
			// The sender is cast to Player, so running this from the console throws.
			Player player = (Player) sender;
			// Missing arguments throw here, and a name that matches no online player gives null,
			// which fails at setOp.
			Player target = Bukkit.getPlayer(args[0]);
			if (player.hasPermission("admintools.command.easyop")) {
				target.setOp(true);
				ActionBarAPI.sendActionBar(player, ChatColor.GREEN + target.getName() + " has been been given OP" );
				ActionBarAPI.sendActionBar(target, ChatColor.GREEN + "You have just been given OP by" + player.getName());
				Bukkit.broadcast(ChatColor.WHITE + "[" + ChatColor.DARK_RED + "ADMIN" + ChatColor.WHITE + "] " + ChatColor.AQUA + "Log " + ChatColor.DARK_GRAY + "»" + " " + ChatColor.GREEN + player.getName() + " has just used easyop on " + target.getName(), "admintools.notify.easyop");
				
					
			} else {
				ActionBarAPI.sendActionBar(player, ChatColor.RED + "no permissions for this command"); 
			}
		}
		// False is returned even on success, so Bukkit also prints the usage message.
		return false;
	}
}
