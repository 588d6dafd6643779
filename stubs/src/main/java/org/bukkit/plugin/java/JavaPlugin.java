// Stand-in for the Bukkit API, with the server's part of loading a plugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin implements Plugin {
	// Set by load, for the plugin's field initialisers
	private static Server loadingServer;
	private static File loadingFolder;
	private final Server server = loadingServer;
	private final File dataFolder = loadingFolder;
	private FileConfiguration config;

	public static JavaPlugin load(Server server, URL jar, File folder) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] {jar}, JavaPlugin.class.getClassLoader());
		Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		loadingServer = server;
		loadingFolder = new File(folder, "plugins/" + description.get("name"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		return plugin;
	}

	public Server getServer() {return server;}
	public File getDataFolder() {return dataFolder;}
	public void onEnable() {}
	/**
	 * Bukkit's reloadConfig also sets the jar's config.yml as defaults; this stub reads only the
	 * data folder's file.
	 */
	public void reloadConfig() {config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/**
	 * With replace false and an existing file, Bukkit logs a warning; this stub skips silently.
	 */
	public void saveResource(String name, boolean replace) {
		File file = new File(dataFolder, name);
		if (replace || !file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
