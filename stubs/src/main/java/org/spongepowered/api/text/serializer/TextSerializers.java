// Stand-in for the SpongeAPI.
package org.spongepowered.api.text.serializer;

import net.md_5.bungee.api.ChatColor;
import org.spongepowered.api.text.Text;

public class TextSerializers {
	public static final TextSerializers FORMATTING_CODE = new TextSerializers();

	public Text deserialize(String input) {
		// Returns plain text holding § codes; Sponge parses & codes into styled Text.
		return new Text(ChatColor.translateAlternateColorCodes('&', input));
	}
}
