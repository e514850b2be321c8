/*
 * Stand-in for the host's net.minecraft.entity.player.EntityPlayerMP (Minecraft 1.7.10), the
 * server's player. It adds nothing the project reads.
 */
package net.minecraft.entity.player;

import net.minecraft.world.World;

/** Stand-in for the host's server-side player. */
public class EntityPlayerMP extends EntityPlayer {

    public EntityPlayerMP(World world, String name) {
        super(world, name);
    }
}
