// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.util.Map;

/**
 * Unlike Bukkit, this stub has no defaults, so unset paths never fall back to a default value.
 */
public class FileConfiguration {
	protected Map<?, ?> values;

	private Object get(String path) {
		Object value = values;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public String getString(String path) {return isSet(path) ? get(path).toString() : null;}
	public int getInt(String path) {return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0;}
	public boolean getBoolean(String path) {return Boolean.TRUE.equals(get(path));}
	public boolean isSet(String path) {return get(path) != null;}
}
