/*
 * Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerEvent: an event about one
 * player.
 */
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.living.LivingEvent;

/** Stand-in for Forge's player event. */
public class PlayerEvent extends LivingEvent {

    public final EntityPlayer entityPlayer;

    public PlayerEvent(EntityPlayer player) {
        super(player);
        this.entityPlayer = player;
    }
}
