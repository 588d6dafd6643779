// Stand-in for the SpongeAPI.
package org.spongepowered.api.event.network;

import org.spongepowered.api.entity.living.player.Player;

public interface ClientConnectionEvent {
	interface Join extends ClientConnectionEvent {
		Player getTargetEntity();
	}
}
