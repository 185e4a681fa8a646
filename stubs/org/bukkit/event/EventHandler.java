package org.bukkit.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Paper's EventHandler: marks a listener method the stand-in server calls. */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {}
