// Stand-in for the SpongeAPI.
package org.spongepowered.api.config;

@com.google.inject.BindingAnnotation
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface ConfigDir {
	boolean sharedRoot();
}
