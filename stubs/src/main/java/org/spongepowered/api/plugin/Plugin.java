// Stand-in for the SpongeAPI.
package org.spongepowered.api.plugin;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Plugin {
	/**
	 * All elements are required here; Sponge gives every one but id a default.
	 */
	String id();
	String name();
	String version();
	String[] authors();
	String description();
}
