/*
 * Connects Forge hurt and interact events to the hitbox tracker. Two server-side hurt handlers
 * bracket all others. The HIGH one resolves the part and rewrites the damage. The LOWEST one also
 * receives cancelled events and passes the final amount to confirmHurt.
 */
package mod.azure.azurelib.hitbox;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.EntityInteractEvent;

/**
 * Forge event hooks for hitbox damage attribution and interactions.
 *
 * <ul>
 *   <li>{@link LivingHurtEvent} — for {@link AzHitboxHolder} entities on the
 *       server, the struck part is resolved and the holder may adjust the
 *       amount; the final outcome is confirmed after all handlers ran.</li>
 *   <li>{@link EntityInteractEvent} — handed to {@link AzHitboxInteractions},
 *       which cancels the event when it handled the interaction.</li>
 * </ul>
 */
public final class AzHitboxEvents {

    /** Resolves the struck part and lets the holder adjust the damage. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.entityLiving instanceof AzHitboxHolder) || event.entityLiving.worldObj.isRemote) {
            return;
        }
        // Replacing ammount here means later handlers see the holder's adjusted damage.
        event.ammount = AzHitboxDamageTracker.applyHurt(event.entityLiving, event.source, event.ammount);
    }

    /** Confirms the pending hit with the final amount, or zero when cancelled. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onLivingHurtFinal(LivingHurtEvent event) {
        if (event.entityLiving instanceof AzHitboxHolder && !event.entityLiving.worldObj.isRemote) {
            // A cancelled event is reported as zero, which discards the pending hit.
            AzHitboxDamageTracker.confirmHurt(event.entityLiving, event.source, event.isCanceled() ? 0.0F : event.ammount);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onEntityInteract(EntityInteractEvent event) {
        // No isRemote check is made here. A true result cancels the event so other interact
        // handling stops.
        if (AzHitboxInteractions.interact(event.entityPlayer, event.target)) {
            event.setCanceled(true);
        }
    }
}
