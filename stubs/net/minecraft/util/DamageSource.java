/*
 * Stand-in for the host's net.minecraft.util.DamageSource (Minecraft 1.7.10), with the host's
 * entity and indirect sources folded in: the direct entity (the one that touched the target) and
 * the attributing entity (the one to blame), and the two factories the project's callers use.
 */
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for the host's damage source. */
public class DamageSource {

    public final String damageType;
    private final Entity direct;
    private final Entity attacker;

    public DamageSource(String damageType, Entity direct, Entity attacker) {
        this.damageType = damageType;
        this.direct = direct;
        this.attacker = attacker;
    }

    /** A player's melee hit: the player is both the direct and the attributing entity. */
    public static DamageSource causePlayerDamage(EntityPlayer player) {
        return new DamageSource("player", player, player);
    }

    /** A thrown projectile's hit: the projectile strikes, its thrower is to blame. */
    public static DamageSource causeThrownDamage(Entity projectile, Entity thrower) {
        return new DamageSource("thrown", projectile, thrower);
    }

    /** The entity that struck directly, or null. */
    public Entity getSourceOfDamage() {
        return direct;
    }

    /** The entity to blame, or null. */
    public Entity getEntity() {
        return attacker;
    }
}
