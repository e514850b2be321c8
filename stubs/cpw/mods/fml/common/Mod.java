/*
 * Stand-in for FML's cpw.mods.fml.common.Mod: marks a mod's main class, whose EventHandler
 * methods the loader calls at each loading stage.
 */
package cpw.mods.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for FML's mod annotation. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {

    /** The mod's unique id. */
    String modid();

    /** Marks a method the loader calls with a loading-stage event. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface EventHandler {
    }
}
