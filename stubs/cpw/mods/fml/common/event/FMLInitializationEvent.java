/*
 * Stand-in for FML's cpw.mods.fml.common.event.FMLInitializationEvent: the loading stage in which
 * mods register their handlers.
 */
package cpw.mods.fml.common.event;

/** Stand-in for FML's initialization stage event. */
public class FMLInitializationEvent {
}
