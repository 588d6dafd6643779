/*
 * Bukkit plugin that, when enabled, makes sure config.yml exists, replaces it if its ConfigVersion
 * is missing or not 1, copies its DBSetting values into ConnectData's static fields and builds a
 * Tables, then logs startup messages. The same object is registered as its own listener, and
 * onLogin queries that Tables for each joining player.
 */
package SyroRel.BungeeAuthReloaded.GameServers;

import SyroRel.BungeeAuthReloaded.GameServers.Utils.ConnectData;
import SyroRel.BungeeAuthReloaded.GameServers.Utils.Tables;

import java.io.File;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitServer extends JavaPlugin implements Listener {

	ConnectData cdata;
	public Tables t;
	public CommandSender console = getServer().getConsoleSender();
	private static Plugin instance;
	/**
	 * These fields are built when the plugin object is constructed, so config.yml is read before
	 * onEnable runs. loadConfig reloads fileConfig from the file saveConfig left and reads DB settings
	 * from it, while messages are read through getConfig().
	 */
	public File configFile = new File(this.getDataFolder() + File.separator + "config.yml");
	public FileConfiguration fileConfig = YamlConfiguration.loadConfiguration(configFile);
	String loadComplete;
	String fistDeveloper;
	String currentDeveloper;
	String usingAPI;
	String thanks;
	String reload;
	String configWarn;
	String configUpdate;
	String mysqlErrorConnect;

	/**
	 * Set only in onEnable, so this returns null until the plugin has been enabled.
	 */
	public static Plugin getInstance() {return instance;}
	// PLUGIN PREFIX
	public String prefix = "&7[&2Bungee Auth Reloaded&7] "; 

	/*
	 *  BUKKIT PLUGIN SECTION
	 */

	public void saveConfig(){
		// This has the same signature as JavaPlugin.saveConfig, so it overrides it: instead of
		// writing getConfig() to disk, it only supplies a missing config.yml. saveResource
		// extracts the bundled BukkitConfig.yml into the data folder, replacing any file of that
		// name, and the file is then renamed to config.yml; an existing config.yml is left alone.
		File defaultConfig = new File(this.getDataFolder() + File.separator + "BukkitConfig.yml");
		if(!configFile.exists()) {
			saveResource("BukkitConfig.yml", true);
			defaultConfig.renameTo(configFile);
		}
	}

	public void loadConfig(){
		// Reads config.yml afresh, so it sees a file replaced by checkConfigVersion. ConnectData
		// is filled before the new Tables is created, and a missing key leaves null in its field.
		fileConfig = YamlConfiguration.loadConfiguration(configFile);
		ConnectData.host = fileConfig.getString("DBSetting.Host");
		ConnectData.port = fileConfig.getString("DBSetting.Port");
		ConnectData.username = fileConfig.getString("DBSetting.Username");
		ConnectData.pass = fileConfig.getString("DBSetting.Password");
		ConnectData.dbName = fileConfig.getString("DBSetting.DBName");
		t = new Tables();
	}

	@Override
	public void onEnable() {
		instance = this;
		getServer().getPluginManager().registerEvents(this,this);
		// saveConfig guarantees a file for checkConfigVersion to read, and loadConfig follows the
		// check so DB settings come from the replacement file when one was written.
		saveConfig();
		checkConfigVersion();
		loadConfig();
		console.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+getConfig().getString("Messages.LoadComplete")));
		console.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+getConfig().getString("Messages.FistDeveloper")));
		console.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+getConfig().getString("Messages.CurrentDeveloper")));
		console.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+getConfig().getString("Messages.UsingAPI")));
		console.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+getConfig().getString("Messages.Thanks")));
	}

	// Outdated or unversioned configs are moved aside and replaced by the bundled default
	public void checkConfigVersion(){
		File oldConfig = new File(this.getDataFolder() + File.separator + "ConfigOld.txt");
		// The warning texts come from the config as it was before the check. A file with no
		// ConfigVersion fails this test, and one with ConfigVersion 2 fails the next; either way
		// config.yml becomes ConfigOld.txt and the default is written in its place.
		if(!getConfig().isSet("ConfigVersion")){
			console.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+getConfig().getString("Messages.ConfigWarn")));
			console.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+getConfig().getString("Messages.ConfigUpdate")));
			configFile.renameTo(oldConfig);
			saveConfig();
		}
		else if(getConfig().getInt("ConfigVersion") != 1){
			console.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+getConfig().getString("Messages.ConfigWarn")));
			console.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+getConfig().getString("Messages.ConfigUpdate")));
			configFile.renameTo(oldConfig);
			saveConfig();
		}
		// Runs in every case so getConfig() reflects the file now on disk.
		reloadConfig();
	}

	//EVENTS SECTION
	@EventHandler
	public void onLogin(PlayerLoginEvent event){
		// If Cancel is false or absent, every login passes. Otherwise a player gets in only if
		// Tables has an entry for the name whose status equals "online" ignoring case, so "ONLINE"
		// passes while "offline" or no entry gets KICK_OTHER with the colour-translated
		// Events.Join.Message.
		if(getConfig().getBoolean("Events.Join.Cancel")){
			String message = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Events.Join.Message"));
			Player player = event.getPlayer();
			String name = player.getName();
			if(t.checkPlayerEntry(name)){
				String status = t.getStatus(name);
				if(status.equalsIgnoreCase("online")){
					return;
				}
				else{
					event.disallow(PlayerLoginEvent.Result.KICK_OTHER, message);
				}
			} else{
				event.disallow(PlayerLoginEvent.Result.KICK_OTHER, message);
			}
		} else{
			return;
		}
	}
}
