// Stand-in for the SpongeAPI.
package org.spongepowered.api.event.game;

public interface GameReloadEvent {
}
