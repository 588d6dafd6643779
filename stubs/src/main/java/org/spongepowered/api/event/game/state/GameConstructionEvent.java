// Stand-in for the SpongeAPI.
package org.spongepowered.api.event.game.state;

public interface GameConstructionEvent {
}
