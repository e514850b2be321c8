/*
 * Stand-in for Forge's net.minecraftforge.common.MinecraftForge: the game event bus that mods
 * register handlers on and that the host posts events to.
 */
package net.minecraftforge.common;

import cpw.mods.fml.common.eventhandler.EventBus;

/** Stand-in for Forge's holder of the event bus. */
public final class MinecraftForge {

    /** The bus for game events. */
    public static final EventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }
}
