// Stand-in for the Sponge server: builds a plugin with Guice and posts its events.
// Usage: org.spongepowered.api.Sponge <plugin jar> <plugin class> <folder> <player or reload>...
package org.spongepowered.api;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Optional;

import com.google.inject.Guice;
import com.google.inject.TypeLiteral;
import ninja.leaping.configurate.commented.CommentedConfigurationNode;
import ninja.leaping.configurate.hocon.HoconConfigurationLoader;
import ninja.leaping.configurate.loader.ConfigurationLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.api.asset.Asset;
import org.spongepowered.api.asset.AssetManager;
import org.spongepowered.api.config.ConfigDir;
import org.spongepowered.api.config.DefaultConfig;
import org.spongepowered.api.entity.living.player.Player;
import org.spongepowered.api.event.Listener;
import org.spongepowered.api.event.game.GameReloadEvent;
import org.spongepowered.api.event.game.state.GameConstructionEvent;
import org.spongepowered.api.event.network.ClientConnectionEvent;
import org.spongepowered.api.plugin.Plugin;

public final class Sponge {
	public static AssetManager getAssetManager() {
		return (plugin, name) -> Optional.ofNullable(plugin.getClass().getClassLoader()
				.getResource("assets/" + plugin.getClass().getAnnotation(Plugin.class).id() + "/" + name)).map(Asset::new);
	}

	public static Object load(URL jar, String main, File folder) throws Exception {
		Class<?> type = new URLClassLoader(new URL[] {jar}, Sponge.class.getClassLoader()).loadClass(main);
		String id = type.getAnnotation(Plugin.class).id();
		// Every plugin gets config/<id>/<id>.conf, because the bindings match any @DefaultConfig
		// or @ConfigDir whatever its sharedRoot; Sponge gives sharedRoot = true the shared config
		// folder instead.
		Path dir = folder.toPath().resolve("config/" + id), file = dir.resolve(id + ".conf");
		Object plugin = Guice.createInjector(binder -> {
			binder.bind(Path.class).annotatedWith(DefaultConfig.class).toInstance(file);
			binder.bind(Path.class).annotatedWith(ConfigDir.class).toInstance(dir);
			binder.bind(new TypeLiteral<ConfigurationLoader<CommentedConfigurationNode>>() {}).annotatedWith(DefaultConfig.class)
					.toInstance(HoconConfigurationLoader.builder().setPath(file).build());
			binder.bind(Logger.class).toInstance(LoggerFactory.getLogger(id));
		}).getInstance(type);
		post(plugin, new GameConstructionEvent() {});
		return plugin;
	}

	public static void post(Object plugin, Object event) throws ReflectiveOperationException {
		// Calls only the plugin object's own @Listener methods; Sponge's event manager also calls
		// other registered listeners and orders them by Order.
		for (Method method : plugin.getClass().getMethods()) {
			if (method.isAnnotationPresent(Listener.class) && method.getParameterTypes()[0].isInstance(event)) {
				method.invoke(plugin, event);
			}
		}
	}

	public static Player join(Object plugin, String name) throws ReflectiveOperationException {
		Player player = new Player(name);
		post(plugin, (ClientConnectionEvent.Join) () -> player);
		return player;
	}

	public static void main(String[] args) throws Exception {
		Object plugin = load(new File(args[0]).toURI().toURL(), args[1], new File(args[2]));
		for (int i = 3; i < args.length; i++) {
			if (args[i].equals("reload")) {
				post(plugin, new GameReloadEvent() {});
			} else {
				Object kick = join(plugin, args[i]).getKickMessage();
				System.out.println(args[i] + ": " + (kick == null ? "stays" : "kicked " + kick));
			}
		}
	}
}
