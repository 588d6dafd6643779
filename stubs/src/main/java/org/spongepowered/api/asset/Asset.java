// Stand-in for the SpongeAPI.
package org.spongepowered.api.asset;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class Asset {
	private final URL url;

	public Asset(URL url) {this.url = url;}

	public void copyToFile(Path output) throws IOException {
		Files.createDirectories(output.getParent());
		try (InputStream in = url.openStream()) {
			Files.copy(in, output, StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
