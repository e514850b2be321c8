/*
 * Stand-in for FML's cpw.mods.fml.common.eventhandler.SubscribeEvent: marks the handler methods
 * that EventBus.register finds.
 */
package cpw.mods.fml.common.eventhandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for FML's handler annotation. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {

    EventPriority priority() default EventPriority.NORMAL;

    /** Whether the handler also runs for an event already cancelled. */
    boolean receiveCanceled() default false;
}
