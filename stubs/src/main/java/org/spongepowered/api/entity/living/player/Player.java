// Stand-in for the SpongeAPI.
package org.spongepowered.api.entity.living.player;

import org.spongepowered.api.text.Text;

public class Player {
	private final String name;
	private Text kickMessage;

	public Player(String name) {this.name = name;}
	public String getName() {return name;}
	/**
	 * Only stores the message; Sponge's kick disconnects the player.
	 */
	public void kick(Text message) {kickMessage = message;}
	public Text getKickMessage() {return kickMessage;}
}
