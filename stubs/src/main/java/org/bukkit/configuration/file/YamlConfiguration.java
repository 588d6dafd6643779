// Stand-in for the Bukkit API: parses with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (InputStream in = new FileInputStream(file)) {
			config.values = new Yaml().load(in);
		} catch (IOException e) {
			// a missing or unreadable file leaves the configuration empty
		}
		return config;
	}
}
