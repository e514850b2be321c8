/*
 * Stand-in for Forge's net.minecraftforge.event.entity.player.EntityInteractEvent: posted by the
 * host when a player right-clicks an entity; cancelling it stops the host's own interaction.
 */
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for Forge's interact event. */
public class EntityInteractEvent extends PlayerEvent {

    public final Entity target;

    public EntityInteractEvent(EntityPlayer player, Entity target) {
        super(player);
        this.target = target;
    }
}
