/*
 * The part an attack, projectile or interaction struck: made by AzHitboxes.raycast during ray
 * tests and by AzHitboxDamageTracker.toHit from a claim, then handed to the AzHitboxHolder.
 */
package mod.azure.azurelib.hitbox;

import java.lang.ref.WeakReference;

import net.minecraft.entity.Entity;
import net.minecraft.util.Vec3;

/** A struck hitbox part: the entity, the part, its index, its world box and the point struck. */
public final class AzHitboxHit {

    /** Weak, since a state keeps its last hit while AzHitboxes holds the state weakly per entity. */
    private final WeakReference<Entity> entity;
    private final AzHitbox hitbox;
    private final int index;
    private final AzOrientedBox box;
    private final Vec3 location;

    public AzHitboxHit(Entity entity, AzHitbox hitbox, int index, AzOrientedBox box, Vec3 location) {
        this.entity = new WeakReference<>(entity);
        this.hitbox = hitbox;
        this.index = index;
        this.box = box;
        this.location = location;
    }

    /** The entity struck, or null once it is gone. */
    public Entity entity() {
        return entity.get();
    }

    /** The part struck. */
    public AzHitbox hitbox() {
        return hitbox;
    }

    /** The part's index in its set. */
    public int index() {
        return index;
    }

    /** The part's box in world space. */
    public AzOrientedBox box() {
        return box;
    }

    /** The point struck, in world space. */
    public Vec3 location() {
        return location;
    }
}
