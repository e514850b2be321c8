/*
 * Stand-in for the host's net.minecraft.entity.EntityLiving (Minecraft 1.7.10), the base of mobs.
 * It adds nothing the project reads.
 */
package net.minecraft.entity;

import net.minecraft.world.World;

/** Stand-in for the host's mob base class. */
public abstract class EntityLiving extends EntityLivingBase {

    public EntityLiving(World world) {
        super(world);
    }
}
