/*
 * Implemented by a user's entity to take part in hitbox attribution: AzHitboxState asks it which
 * parts are enabled, AzHitboxDamageTracker hands it struck parts during hurt handling, and
 * AzHitboxInteractions hands it interactions.
 */
package mod.azure.azurelib.hitbox;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;

/** An entity whose hitbox parts receive hits and interactions. */
public interface AzHitboxHolder {

    /** Whether the part currently takes part in ray tests and claims. */
    boolean isHitboxEnabled(AzHitbox hitbox);

    /** A part was struck by damage about to be dealt; returns the new damage amount. */
    float onHitboxHit(AzHitboxHit hit, DamageSource source, float amount);

    /** A struck part's damage was dealt, with its final amount. */
    void onHitboxDamaged(AzHitboxHit hit, DamageSource source, float amount);

    /** A player interacted with a part; returns whether the interaction was handled. */
    boolean onHitboxInteract(EntityPlayer player, AzHitboxHit hit);
}
