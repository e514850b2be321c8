/*
 * An entity type's ordered hitbox parts, registered with AzHitboxes.register. The index of a part
 * is its slot in AzHitboxState, whose enabled mask is a long, so a set holds at most 64 parts.
 * Also carries the settings the runtime reads: whether the entity's own box still competes in ray
 * tests, how long a pose stays live, and how far parts reach when no pose is live.
 */
package mod.azure.azurelib.hitbox;

import net.minecraft.entity.Entity;

/** The ordered hitbox parts of an entity type, with their runtime settings. */
public final class AzHitboxSet {

    private final AzHitbox[] parts;
    private final boolean keepEntityBox;
    private final int poseTimeoutTicks;
    private final double maxReach;

    /**
     * @param keepEntityBox    whether the entity's own box still competes with the parts
     * @param poseTimeoutTicks ticks after a commit for which the pose stays live
     * @param maxReach         how far the parts reach past the entity's box, or a negative value
     *                         to take the larger of the entity's width and height
     * @param parts            the parts, at most 64
     */
    public AzHitboxSet(boolean keepEntityBox, int poseTimeoutTicks, double maxReach, AzHitbox... parts) {
        // AzHitboxState keeps one bit per part in a long.
        if (parts.length > 64) {
            throw new IllegalArgumentException("At most 64 hitbox parts, got " + parts.length);
        }
        this.parts = parts.clone();
        this.keepEntityBox = keepEntityBox;
        this.poseTimeoutTicks = poseTimeoutTicks;
        this.maxReach = maxReach;
    }

    /** The number of parts. */
    public int size() {
        return parts.length;
    }

    /** The part at an index. */
    public AzHitbox get(int index) {
        return parts[index];
    }

    /** Whether the entity's own box still competes with its hitboxes in clip and contains. */
    public boolean keepEntityBox() {
        return keepEntityBox;
    }

    /** Ticks after a commit for which the pose stays live. */
    public int poseTimeoutTicks() {
        return poseTimeoutTicks;
    }

    /** How far the parts can reach past the entity's box when no pose is live. */
    public double resolveMaxReach(Entity entity) {
        return maxReach >= 0.0 ? maxReach : Math.max(entity.width, entity.height);
    }
}
