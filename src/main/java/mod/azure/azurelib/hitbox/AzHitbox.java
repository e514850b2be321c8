/*
 * One part of an entity's hitbox set: its name, its role for claims, and the two flags that the
 * query filters of AzHitboxCollision read. Holders tell parts apart by the instance.
 */
package mod.azure.azurelib.hitbox;

/** One named hitbox part of an entity type. */
public final class AzHitbox {

    private final String name;
    private final AzHitboxRole role;
    private final boolean pickable;
    private final boolean blocksProjectiles;

    /**
     * @param pickable          whether ray picks (the crosshair) can strike this part
     * @param blocksProjectiles whether projectile traces can strike this part
     */
    public AzHitbox(String name, AzHitboxRole role, boolean pickable, boolean blocksProjectiles) {
        this.name = name;
        this.role = role;
        this.pickable = pickable;
        this.blocksProjectiles = blocksProjectiles;
    }

    /** The part's name. */
    public String name() {
        return name;
    }

    /** The kind of claim that may name this part. */
    public AzHitboxRole role() {
        return role;
    }

    /** Whether ray picks test this part. */
    public boolean isPickable() {
        return pickable;
    }

    /** Whether projectile traces test this part. */
    public boolean blocksProjectiles() {
        return blocksProjectiles;
    }
}
