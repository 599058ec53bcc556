/*
 * Stand-in for ActionBarAPI, which no package registry serves: only the two calls this plugin
 * makes, putting a text on a player's action bar on a Spigot 1.8.8 server.
 */
package com.connorlinfoot.actionbarapi;

import net.minecraft.server.v1_8_R3.ChatComponentText;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ActionBarAPI {

    /**
     * Unlike ActionBarAPI, this stub fires no ActionBarMessageEvent that listeners could cancel.
     */
    public static void sendActionBar(Player player, String message) {
        // Position 2 of a chat packet is the action bar.
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(new PacketPlayOutChat(new ChatComponentText(message), (byte) 2));
    }

    /**
     * Sends the text now and again every second until duration ticks have passed, as the client
     * fades a single action bar after a few seconds.
     */
    public static void sendActionBar(final Player player, final String message, final int duration) {
        sendActionBar(player, message);
        new BukkitRunnable() {
            private int ticks = 20;

            @Override
            public void run() {
                if (ticks >= duration) {
                    cancel();
                    return;
                }
                sendActionBar(player, message);
                ticks += 20;
            }
        }.runTaskTimer(JavaPlugin.getProvidingPlugin(ActionBarAPI.class), 20, 20);
    }
}
