/*
 * Static MySQL connection settings, read by Tables when it is constructed.
 */
package SyroRel.BungeeAuthReloaded.GameServers.Utils;

public class ConnectData {
	public static String host;
	public static String port;
	public static String username;
	public static String pass;
	public static String dbName;
}
