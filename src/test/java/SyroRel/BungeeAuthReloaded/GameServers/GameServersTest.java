/*
 * Checks the database lookup and both plugins against a MySQL players table on localhost:3306.
 * Before each test the table is seeded with Ann online, Ben offline and Cid ONLINE, and Dan is
 * never given a row. System.out is swapped for a buffer before each test and restored after it.
 * Each test gets an empty temporary folder as server root. Bukkit tests load the compiled plugin
 * through JavaPlugin.load and send logins; Sponge tests build it through Sponge.load, then post
 * joins and reloads.
 */
package SyroRel.BungeeAuthReloaded.GameServers;

import static org.junit.Assert.*;

import SyroRel.BungeeAuthReloaded.GameServers.Utils.ConnectData;
import SyroRel.BungeeAuthReloaded.GameServers.Utils.Tables;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.DriverManager;

import org.bukkit.Server;
import org.bukkit.event.player.PlayerLoginEvent.Result;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.spongepowered.api.Sponge;
import org.spongepowered.api.event.game.GameReloadEvent;

// Both plugins on the stand-in servers, against the MariaDB that .ci/run sets up
public class GameServersTest {
	/**
	 * Matched against the whole output: exactly five lines, each the bracketed plugin prefix, then
	 * a § colour code and text. printStackTrace writes to System.err, so it does not break the
	 * match.
	 */
	static final String STARTUP_MESSAGES = "(§7\\[§2Bungee Auth Reloaded§7\\] §[0-9a-f].+\n){5}";
	static final String KICK_MESSAGE = "§cLog in through the proxy first.";
	static final String BUKKIT_CONFIG = "plugins/BungeeAuthReloaded/config.yml";
	static final String SPONGE_CONFIG = "config/bungeeauthreloaded/bungeeauthreloaded.conf";
	static final String SPONGE_DEFAULT = "assets/bungeeauthreloaded/config.conf";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	ByteArrayOutputStream console = new ByteArrayOutputStream();
	/**
	 * Read when the instance is created, before setOut, so it holds the real stream to restore.
	 */
	PrintStream out = System.out;

	@Before
	public void addPlayersAndCaptureConsole() throws Exception {
		// REPLACE first deletes any row clashing on a primary or unique key, so each run resets
		// these statuses.
		DriverManager.getConnection("jdbc:mysql://localhost:3306/bungeeauth", "bungeeauth", "bungeeauth").createStatement()
				.execute("REPLACE INTO players VALUES ('Ann', 'online'), ('Ben', 'offline'), ('Cid', 'ONLINE')");
		System.setOut(new PrintStream(console, true));
	}

	@After
	public void releaseConsole() {System.setOut(out);}

	Path file(String name) {return folder.getRoot().toPath().resolve(name);}
	String read(Path file) throws Exception {return new String(Files.readAllBytes(file));}
	String resource(String name) throws Exception {return read(Paths.get("src/main/resources", name));}
	/**
	 * JavaPlugin.load reads plugin.yml from this URL, so the build must have copied resources into
	 * target/classes.
	 */
	URL classes() throws Exception {return new File("target/classes").toURI().toURL();}

	void write(String name, String text) throws Exception {
		Files.createDirectories(file(name).getParent());
		Files.write(file(name), text.getBytes());
	}

	/**
	 * Sets the static ConnectData fields before new Tables, since the constructor reads them only
	 * then.
	 */
	Tables tables(String port) {
		ConnectData.host = "localhost";
		ConnectData.port = port;
		ConnectData.username = ConnectData.pass = ConnectData.dbName = "bungeeauth";
		return new Tables();
	}

	@Test
	public void tablesFindOnlyPlayersWithARowInADatabaseThatAnswers() {
		Tables tables = tables("3306");
		assertTrue(tables.checkPlayerEntry("Ann"));
		assertEquals("online", tables.getStatus("Ann"));
		assertFalse(tables.checkPlayerEntry("Dan"));
		// Nothing is expected to listen on port 1, so connecting fails and Ann is reported absent.
		assertFalse(tables("1").checkPlayerEntry("Ann"));
	}

	Server enable() throws Exception {
		Server server = new Server();
		// The plugin object that load returns must be the same one BukkitServer.getInstance()
		// gives.
		assertSame(JavaPlugin.load(server, classes(), folder.getRoot()), BukkitServer.getInstance());
		return server;
	}

	@Test
	public void bukkitFirstStartWritesDefaultConfigAndLetsOnlyOnlinePlayersInWhileJoinCancelIsOn() throws Exception {
		Server server = enable();
		assertEquals(resource("BukkitConfig.yml"), read(file(BUKKIT_CONFIG)));
		assertTrue(console.toString(), console.toString().matches(STARTUP_MESSAGES));
		// Cid's status is ONLINE in capitals and still gets in, so the status check ignores case.
		assertEquals(Result.ALLOWED, server.login("Cid").getResult());
		for (String name : new String[] {"Ben", "Dan"}) {
			// Ben is offline and Dan has no row; each login makes a fresh event, so the message is
			// checked on a second login.
			assertEquals(Result.KICK_OTHER, server.login(name).getResult());
			assertEquals(KICK_MESSAGE, server.login(name).getKickMessage());
		}
		// Relies on the literal "Cancel: true" in the default; enable() then builds a new server
		// and plugin that read the edited file.
		write(BUKKIT_CONFIG, resource("BukkitConfig.yml").replace("Cancel: true", "Cancel: false"));
		assertEquals(Result.ALLOWED, enable().login("Dan").getResult());
	}

	@Test
	public void bukkitKeepsUnversionedConfigAsConfigOld() throws Exception {
		write(BUKKIT_CONFIG, "Events: {}\n");
		enable();
		// A config with no version is moved to ConfigOld.txt, and the default is written in its
		// place.
		assertEquals("Events: {}\n", read(file("plugins/BungeeAuthReloaded/ConfigOld.txt")));
		assertEquals(resource("BukkitConfig.yml"), read(file(BUKKIT_CONFIG)));
	}

	Object construct() throws Exception {return Sponge.load(classes(), SpongeServer.class.getName(), folder.getRoot());}
	/**
	 * String.valueOf turns a null Text into "null", which means the player was not kicked.
	 */
	String kickMessage(Object plugin, String name) throws Exception {return String.valueOf(Sponge.join(plugin, name).getKickMessage());}

	@Test
	public void spongeConstructionCopiesDefaultConfigAndKicksPlayersNotOnlineUntilAReloadTurnsJoinCancelOff() throws Exception {
		Object plugin = construct();
		assertEquals(resource(SPONGE_DEFAULT), read(file(SPONGE_CONFIG)));
		assertTrue(console.toString(), console.toString().matches(STARTUP_MESSAGES));
		assertEquals("null", kickMessage(plugin, "Ann"));
		assertEquals(KICK_MESSAGE, kickMessage(plugin, "Ben"));
		assertEquals(KICK_MESSAGE, kickMessage(plugin, "Dan"));
		write(SPONGE_CONFIG, resource(SPONGE_DEFAULT).replace("Cancel = true", "Cancel = false"));
		// The anonymous event reaches the plugin's reload listener, which rereads the edited file.
		Sponge.post(plugin, new GameReloadEvent() {});
		assertEquals("null", kickMessage(plugin, "Dan"));
		// A config that fails to load keeps the values loaded before
		write(SPONGE_CONFIG, "Events {");
		Sponge.post(plugin, new GameReloadEvent() {});
		assertEquals("null", kickMessage(plugin, "Dan"));
	}

	@Test
	public void spongeMovesOutdatedConfigAsideAndReplacesIt() throws Exception {
		// ConfigVersion 0 counts as outdated: the file is moved to a .txt name and the default is
		// copied over it.
		write(SPONGE_CONFIG, "ConfigVersion = 0\n");
		construct();
		assertEquals("ConfigVersion = 0\n", read(file("config/bungeeauthreloaded/bungeeauthreloaded.txt")));
		assertEquals(resource(SPONGE_DEFAULT), read(file(SPONGE_CONFIG)));
	}
}
