// Stand-in for the SpongeAPI.
package org.spongepowered.api.asset;

import java.util.Optional;

public interface AssetManager {
	Optional<Asset> getAsset(Object plugin, String name);
}
