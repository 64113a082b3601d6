// Stand-in of Forge for the superman mod: the marker of cancelable events.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an event class whose listeners may cancel it. Inherited, so the subclasses of a cancelable
 * event (e.g. the PlayerInteractEvent kinds) are cancelable too.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cancelable {
}
