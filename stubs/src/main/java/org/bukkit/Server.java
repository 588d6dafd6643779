// Stand-in for the Bukkit server: enables a plugin and logs players in.
// Usage: org.bukkit.Server <plugin jar> <folder> <player>...
package org.bukkit;

import java.io.File;

import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final PluginManager pluginManager = new PluginManager();

	public CommandSender getConsoleSender() {return message -> System.out.println(message);}
	public PluginManager getPluginManager() {return pluginManager;}

	/**
	 * Bukkit's Server is an interface with no login method; this one fires each PlayerLoginEvent
	 * straight at the registered listeners.
	 */
	public PlayerLoginEvent login(String name) throws ReflectiveOperationException {
		PlayerLoginEvent event = new PlayerLoginEvent(() -> name);
		pluginManager.callEvent(event);
		return event;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		JavaPlugin.load(server, new File(args[0]).toURI().toURL(), new File(args[1]));
		for (int i = 2; i < args.length; i++) {
			PlayerLoginEvent event = server.login(args[i]);
			System.out.println(args[i] + ": " + (event.getResult() == PlayerLoginEvent.Result.ALLOWED ? "allowed" : "refused " + event.getResult() + " " + event.getKickMessage()));
		}
	}
}
