/*
 * Stand-in for Forge's net.minecraftforge.event.entity.living.LivingEvent: an event about one
 * living entity.
 */
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.event.entity.EntityEvent;

/** Stand-in for Forge's living-entity event. */
public class LivingEvent extends EntityEvent {

    public final EntityLivingBase entityLiving;

    public LivingEvent(EntityLivingBase entity) {
        super(entity);
        this.entityLiving = entity;
    }
}
