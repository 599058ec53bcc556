/*
 * Bukkit plugin entry class that, on enable, registers itself as the event listener and binds a
 * command executor to each of nine command names. Its handlers greet every joining player on the
 * action bar, report TNT placement to holders of a notify permission, and blank the join or quit
 * message for players holding the matching silent permission.
 */
package cytavo.betteradmintools;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import cytavo.betteradmintools.commands.betteradmintools;
import cytavo.betteradmintools.commands.clearchat;
import cytavo.betteradmintools.commands.easydeop;
import cytavo.betteradmintools.commands.easyop;
import cytavo.betteradmintools.commands.fakejoin;
import cytavo.betteradmintools.commands.fakequit;
import cytavo.betteradmintools.commands.itempickup;
import cytavo.betteradmintools.commands.playerinfo;
import cytavo.betteradmintools.commands.silentkick;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	public void onEnable() {
		// The plugin is both the listener and its owner, so these handlers run only while the
		// plugin is enabled.
		getServer().getPluginManager().registerEvents(this, this); //registering the events
		// Each name must be declared as a command of this plugin, or getCommand returns null and
		// this call fails.
		getCommand("fakejoin").setExecutor(new fakejoin());
		getCommand("itempickup").setExecutor(new itempickup());
		getCommand("fakequit").setExecutor(new fakequit());
		getCommand("silentkick").setExecutor(new silentkick());
		getCommand("clearchat").setExecutor(new clearchat());
		getCommand("easyop").setExecutor(new easyop());
		getCommand("easydeop").setExecutor(new easydeop());
		getCommand("playerinfo").setExecutor(new playerinfo());
		getCommand("betteradmintools").setExecutor(new betteradmintools());
		}
	
	
	@EventHandler
	public void onJoinActionBar(PlayerJoinEvent event) {
        // This greeting is sent even to players whose join message SilentJoin hides.
        Player p = event.getPlayer();
        ActionBarAPI.sendActionBar(p, ChatColor.DARK_AQUA + "Welcome back to the server " + p.getName(), 80);
        
	}
	
	
	// Notifies admins with the notify permission whenever TNT is placed
	@EventHandler
	public void onPlaceTNT(BlockPlaceEvent event) {
	Block block = event.getBlock();
	Location location = block.getLocation();
		
		// Only TNT blocks are reported, and the location is given as whole block coordinates.
		if (block.getType() == Material.TNT) {
				// Broadcasting with a permission sends the log line only to players holding it.
				Bukkit.broadcast(ChatColor.WHITE + "[" + ChatColor.DARK_RED + "ADMIN" + ChatColor.WHITE + "] " + ChatColor.AQUA + "Log " + ChatColor.DARK_GRAY + "»" + " " + ChatColor.GREEN + event.getPlayer().getName() + " has just placed Tnt at X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ(), "admintools.notify.tntplace");
				
						}
			
	}

	
	@EventHandler
	public void SilentJoin(PlayerJoinEvent event)
	{
		Player player = event.getPlayer();
		if (player.hasPermission("admintools.event.silentjoin"))
		{
			// An empty join message means no join line appears in chat.
			event.setJoinMessage("");
		}
	}
	
	@EventHandler
	public void SilentQuit(PlayerQuitEvent event)
	{
		Player player = event.getPlayer();
		if (player.hasPermission("admintools.event.silentquit"))
		{
			// An empty quit message means no quit line appears in chat.
			event.setQuitMessage("");
		}
	}
	
}
