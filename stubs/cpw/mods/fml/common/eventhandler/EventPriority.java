/*
 * Stand-in for FML's cpw.mods.fml.common.eventhandler.EventPriority: the order in which EventBus
 * calls handlers, first to last.
 */
package cpw.mods.fml.common.eventhandler;

/** Stand-in for FML's handler priorities, highest first. */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
