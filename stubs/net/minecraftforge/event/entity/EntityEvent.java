/*
 * Stand-in for Forge's net.minecraftforge.event.entity.EntityEvent: an event about one entity.
 */
package net.minecraftforge.event.entity;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.entity.Entity;

/** Stand-in for Forge's entity event. */
public class EntityEvent extends Event {

    public final Entity entity;

    public EntityEvent(Entity entity) {
        this.entity = entity;
    }
}
