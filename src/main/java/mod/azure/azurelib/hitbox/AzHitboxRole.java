/*
 * What a hitbox part is for. AzHitboxDamageTracker.validateClaim accepts a melee claim only on a
 * COMBAT part and an interact claim only on an INTERACT part.
 */
package mod.azure.azurelib.hitbox;

/** The kind of claim a hitbox part may be named in. */
public enum AzHitboxRole {

    /** Parts a melee claim may name. */
    COMBAT,
    /** Parts an interact claim may name. */
    INTERACT
}
