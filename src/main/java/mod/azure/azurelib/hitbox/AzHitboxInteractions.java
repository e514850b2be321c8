/*
 * Turns an entity interaction into a part interaction: AzHitboxEvents.onEntityInteract calls
 * interact, which takes the player's interact claim from AzHitboxDamageTracker and hands the hit
 * to the holder.
 */
package mod.azure.azurelib.hitbox;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/** Hands claimed part interactions to hitbox holders. */
public final class AzHitboxInteractions {

    private AzHitboxInteractions() {
        throw new UnsupportedOperationException();
    }

    /**
     * Hands a server player's fresh interact claim on the target to the holder.
     *
     * @return whether the holder handled it
     */
    public static boolean interact(EntityPlayer player, Entity target) {
        // Claims are kept for server players only.
        if (!(player instanceof EntityPlayerMP playerMP) || !(target instanceof AzHitboxHolder holder)) {
            return false;
        }
        AzHitboxHit hit = AzHitboxDamageTracker.takeInteract(playerMP, target);
        return hit != null && holder.onHitboxInteract(player, hit);
    }
}
