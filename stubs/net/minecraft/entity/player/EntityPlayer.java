/*
 * Stand-in for the host's net.minecraft.entity.player.EntityPlayer (Minecraft 1.7.10): a living
 * entity with a name, which getCommandSenderName gives, and the player's eye height above its feet.
 */
package net.minecraft.entity.player;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

/** Stand-in for the host's player. */
public abstract class EntityPlayer extends EntityLivingBase {

    private final String name;

    public EntityPlayer(World world, String name) {
        super(world);
        this.name = name;
    }

    @Override
    public String getCommandSenderName() {
        return name;
    }

    @Override
    public float getEyeHeight() {
        return 1.62F;
    }
}
