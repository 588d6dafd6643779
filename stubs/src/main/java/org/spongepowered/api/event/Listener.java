// Stand-in for the SpongeAPI.
package org.spongepowered.api.event;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Listener {
}
