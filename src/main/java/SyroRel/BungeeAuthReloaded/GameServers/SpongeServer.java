/*
 * Sponge plugin that, on game construction, copies the bundled config.conf to the injected config
 * path if absent, loads it into rootNode, replaces it when ConfigVersion is not 1, then builds a
 * Tables and logs startup messages. loadConfig copies DBSetting into ConnectData's static fields
 * and Messages into the string fields. It must run before checkConfigVersion or onLogin read
 * rootNode. A reload rebuilds the config state and Tables, and each join is checked against Tables
 * when Events.Join.Cancel is true.
 */
package SyroRel.BungeeAuthReloaded.GameServers;

import SyroRel.BungeeAuthReloaded.GameServers.Utils.ConnectData;
import SyroRel.BungeeAuthReloaded.GameServers.Utils.Tables;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import ninja.leaping.configurate.ConfigurationNode;
import ninja.leaping.configurate.commented.CommentedConfigurationNode;
import ninja.leaping.configurate.loader.ConfigurationLoader;

import org.slf4j.Logger;
import org.spongepowered.api.Sponge;
import org.spongepowered.api.asset.Asset;
import org.spongepowered.api.config.ConfigDir;
import org.spongepowered.api.config.DefaultConfig;
import org.spongepowered.api.event.Listener;
import org.spongepowered.api.event.game.GameReloadEvent;
import org.spongepowered.api.event.game.state.GameConstructionEvent;
import org.spongepowered.api.event.network.ClientConnectionEvent;
import org.spongepowered.api.plugin.Plugin;
import org.spongepowered.api.text.Text;
import org.spongepowered.api.text.channel.MessageChannel;
import org.spongepowered.api.text.serializer.TextSerializers;

@Plugin(id = "bungeeauthreloaded", name = "BungeeAuthReloaded", version = "2.0", authors = {"Original - author_one \n This version - author_two"}, description="Authorization plugin. Used on Sponge API.")
public class SpongeServer {
	
	//INJECTS
	@Inject @DefaultConfig(sharedRoot = false)
    ConfigurationLoader<CommentedConfigurationNode> loader;
	@Inject @DefaultConfig(sharedRoot = false)
	Path config;
	@Inject @ConfigDir(sharedRoot = false)
    private Path configDir;
	
	//DECLARATIONS
	ConnectData cdata;
	public ConfigurationNode rootNode;
	public Tables t;
	@Inject
	public Logger logger;
	String loadComplete;
	String fistDeveloper;
	String currentDeveloper;
	String usingAPI;
	String thanks;
	String reload;
	String configWarn;
	String configUpdate;
	String mysqlErrorConnect;
	
	public ConfigurationNode getRootNode(){
		return rootNode;
	}

	//CONSOLE SENDER
	public MessageChannel consoleMessage() {
		return MessageChannel.TO_CONSOLE;
	}

	// PLUGIN PREFIX
	String prefix = "&7[&2Bungee Auth Reloaded&7] "; 

	/*
	 *  SPONGE PLUGIN SECTION
	 */
	
	@Listener
	public void onGameConstruct(GameConstructionEvent event) {
		
		// loadConfig must precede checkConfigVersion, which reads rootNode and the configWarn and
		// configUpdate texts that loadConfig sets. Tables is built last, after any second load.
		saveConfig();
		loadConfig();
		checkConfigVersion();
		t = new Tables();
		consoleMessage().send(TextSerializers.FORMATTING_CODE.deserialize(prefix+loadComplete));
		consoleMessage().send(TextSerializers.FORMATTING_CODE.deserialize(prefix+fistDeveloper));
		consoleMessage().send(TextSerializers.FORMATTING_CODE.deserialize(prefix+currentDeveloper));
		consoleMessage().send(TextSerializers.FORMATTING_CODE.deserialize(prefix+usingAPI));
		consoleMessage().send(TextSerializers.FORMATTING_CODE.deserialize(prefix+thanks));
		
	}

	public void saveConfig(){
		// getAsset returns an Optional, so get() throws if config.conf is not bundled with the
		// plugin. The asset is copied only when no file exists at the config path.
		Asset asset = Sponge.getAssetManager().getAsset(this, "config.conf").get();
		if(Files.notExists(config)) {
			try {
				asset.copyToFile(config);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	// An outdated config is moved aside and replaced by the bundled default
	public void checkConfigVersion(){
		Asset asset = Sponge.getAssetManager().getAsset(this, "config.conf").get();
		File newFile = new File(configDir + File.separator + "bungeeauthreloaded.txt");
		// A missing ConfigVersion reads as 0, so an unversioned file is replaced just like one
		// with version 2. The old file is renamed into the config directory as
		// bungeeauthreloaded.txt before the default is copied to the config path.
		if(rootNode.getNode("ConfigVersion").getInt() != 1) {
			consoleMessage().send(TextSerializers.FORMATTING_CODE.deserialize(prefix+configWarn));
			config.toFile().renameTo(newFile);
			consoleMessage().send(TextSerializers.FORMATTING_CODE.deserialize(prefix+configUpdate));
			try {
				asset.copyToFile(config);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reloads in every case so rootNode, ConnectData and the messages reflect the file now on
		// disk.
		loadConfig();
	}

	public void loadConfig(){
		try {
			// If loading fails, rootNode keeps its previous value, or starts empty.
			rootNode = loader.load();
		} catch (IOException e) {
			e.printStackTrace();
			if(rootNode == null) rootNode = loader.createEmptyNode();
		}
		
		// A key missing from DBSetting or Messages leaves null in its field.
		ConnectData.host = rootNode.getNode("DBSetting").getNode("Host").getString();
		ConnectData.port = rootNode.getNode("DBSetting").getNode("Port").getString();
		ConnectData.username = rootNode.getNode("DBSetting").getNode("Username").getString();
		ConnectData.pass = rootNode.getNode("DBSetting").getNode("Password").getString();
		ConnectData.dbName = rootNode.getNode("DBSetting").getNode("DBName").getString();
				
		loadComplete = rootNode.getNode("Messages").getNode("LoadComplete").getString();
		fistDeveloper = rootNode.getNode("Messages").getNode("FistDeveloper").getString();
		currentDeveloper = rootNode.getNode("Messages").getNode("CurrentDeveloper").getString();
		usingAPI = rootNode.getNode("Messages").getNode("UsingAPI").getString();
		thanks = rootNode.getNode("Messages").getNode("Thanks").getString();
		reload = rootNode.getNode("Messages").getNode("Reload").getString();
		configWarn = rootNode.getNode("Messages").getNode("ConfigWarn").getString();
		configUpdate = rootNode.getNode("Messages").getNode("ConfigUpdate").getString();
		mysqlErrorConnect = rootNode.getNode("Messages").getNode("MySQLErrorConnect").getString();

	}

	@Listener
	public void onReload(GameReloadEvent event) {
		t = null;
		// Tables is rebuilt only after loadConfig has refilled ConnectData with the reloaded
		// settings.
		loadConfig();
		t = new Tables();
	}

	//EVENTS SECTION
	@Listener
	public void onLogin(ClientConnectionEvent.Join event){
		// getBoolean gives false for an absent Cancel key, which lets everyone in. Otherwise a
		// player stays only if Tables has an entry whose status equals "online" ignoring case. Any
		// other status, or no entry, kicks the player with Events.Join.Message, its '&' codes
		// turned into formatting.
		if(rootNode.getNode("Events").getNode("Join").getNode("Cancel").getBoolean() == true){
			String name = event.getTargetEntity().getName();
			String kickMessage = rootNode.getNode("Events").getNode("Join").getNode("Message").getString();
			
			if(t.checkPlayerEntry(name)){
				String status = t.getStatus(name);
				if(status.equalsIgnoreCase("online")){
					return;
				}
				else{
					event.getTargetEntity().kick(Text.of(TextSerializers.FORMATTING_CODE.deserialize(kickMessage)));
				}
			} else{
				event.getTargetEntity().kick(Text.of(TextSerializers.FORMATTING_CODE.deserialize(kickMessage)));
			}
		}
	}
}
