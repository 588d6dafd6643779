// Stand-in for the SpongeAPI.
package org.spongepowered.api.text.channel;

import org.spongepowered.api.text.Text;

public interface MessageChannel {
	/**
	 * Prints straight to System.out; Sponge routes the text to the server's console source.
	 */
	MessageChannel TO_CONSOLE = text -> System.out.println(text);

	void send(Text text);
}
