/*
 * Links a struck hitbox to the damage or interaction that follows it across separate calls. Claims
 * arrive in three ways. claimMelee and claimInteract validate a player's reported part and keep
 * one Claim per player, while recordProjectileHit keeps one Claim per target under the projectile
 * during its trace. When damage lands, applyHurt turns the matching claim into an AzHitboxHit and
 * parks it as pending on the target's AzHitboxState. confirmHurt then accepts or drops it, and
 * fireDamaged reports an accepted hit to the holder. A claim is removed once looked up and counts
 * only if it is at most one game tick old.
 */
package mod.azure.azurelib.hitbox;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Vec3;

/**
 * Tracks which hitbox a melee swing, interaction or projectile struck, so that
 * damage and interactions can be attributed to a part.
 *
 * <p>Melee and interact claims are validated server-side and stored per
 * player; projectile hits are recorded during the projectile's ray-trace (see
 * {@link AzHitboxCollision#clip}). Claims are consumed within one tick.
 */
public final class AzHitboxDamageTracker {

    private AzHitboxDamageTracker() {
        throw new UnsupportedOperationException();
    }

    private static final double SERVER_REACH = 6.0;
    private static final double CLAIM_TOLERANCE = 1.5;

    /**
     * Weak keys let a player who is gone drop their claims without explicit cleanup. A newer claim
     * from the same player overwrites the older one.
     */
    private static final Map<EntityPlayerMP, Claim> MELEE_CLAIMS = new WeakHashMap<EntityPlayerMP, Claim>();
    private static final Map<EntityPlayerMP, Claim> INTERACT_CLAIMS = new WeakHashMap<EntityPlayerMP, Claim>();
    /**
     * Per projectile, claims are keyed by target entity id. One trace can record hits on several
     * entities, but only the latest hit per target is kept.
     */
    private static final Map<Entity, Map<Integer, Claim>> PROJECTILE_CLAIMS = new WeakHashMap<Entity, Map<Integer, Claim>>();

    /**
     * Target id and part index are checked again when the claim is used; time is the target
     * world's tick when it was made.
     */
    private static final class Claim {

        final int targetId;
        final int index;
        final Vec3 location;
        final long time;

        Claim(int targetId, int index, Vec3 location, long time) {
            this.targetId = targetId;
            this.index = index;
            this.location = location;
            this.time = time;
        }
    }

    /** Records a player's claimed melee hit on a combat part, if it validates. */
    public static void claimMelee(EntityPlayerMP player, Entity target, int index) {
        Claim claim = validateClaim(player, target, index, AzHitboxRole.COMBAT);
        if (claim != null) {
            MELEE_CLAIMS.put(player, claim);
        }
    }

    /** Records a player's claimed interaction with an interact part, if it validates. */
    public static void claimInteract(EntityPlayerMP player, Entity target, int index) {
        Claim claim = validateClaim(player, target, index, AzHitboxRole.INTERACT);
        if (claim != null) {
            INTERACT_CLAIMS.put(player, claim);
        }
    }

    /**
     * Checks the claimed part's role, enablement and reach from the player's
     * eye, and derives the hit location: on the live box when the pose is live,
     * otherwise the center of the entity's bounding box.
     */
    @Nullable
    private static Claim validateClaim(EntityPlayerMP player, Entity target, int index, AzHitboxRole role) {
        // getOrCreateState lets a claim validate before any pose exists. The index must lie inside
        // the set, and the part must have the requested role and be enabled for this target.
        AzHitboxState state = AzHitboxes.getOrCreateState(target);
        if (state == null || index < 0 || index >= state.size()
                || state.set().get(index).role() != role
                || !state.isEnabled(target, index)) {
            return null;
        }
        Vec3 eye = AzHitboxMath.eyePosition(player);
        // Server reach plus the claim tolerance, 7.5, is compared squared (56.25) against the
        // squared distance from the eye.
        double reach = SERVER_REACH + CLAIM_TOLERANCE;
        long now = target.worldObj.getTotalWorldTime();
        Vec3 location;
        if (state.isLive(now)) {
            AzOrientedBox box = state.worldBoxes(target)[index];
            if (box == null || box.distanceToSqr(eye) > reach * reach) {
                return null;
            }
            // The look ray runs reach + 1 = 8.5 blocks, so a box at the edge of reach is still
            // crossed. A negative fraction sends the location to the box point nearest the eye.
            Vec3 end = AzHitboxMath.along(eye, AzHitboxMath.look(player), reach + 1.0);
            double t = box.clipFraction(eye, end, true);
            location = t >= 0.0 ? AzHitboxMath.lerp(eye, end, t) : box.closestPoint(eye);
        } else {
            // Without a live pose, the reach test uses the entity box grown by the set's maximum
            // reach. The location falls back to the box center: bounds with X from 2 to 3 give x =
            // 2.5.
            double maxReach = state.set().resolveMaxReach(target);
            AxisAlignedBB bounds = target.boundingBox;
            AzOrientedBox area = AzOrientedBox.of(AzHitboxMath.grow(bounds, maxReach));
            if (area.distanceToSqr(eye) > reach * reach) {
                return null;
            }
            location = Vec3.createVectorHelper((bounds.minX + bounds.maxX) * 0.5,
                    (bounds.minY + bounds.maxY) * 0.5, (bounds.minZ + bounds.maxZ) * 0.5);
        }
        // Stamped with the target world's time for the one-tick freshness check in take and
        // takeProjectile.
        return new Claim(target.getEntityId(), index, location, now);
    }

    /** Records the hit a projectile's ray-trace just found. */
    public static void recordProjectileHit(Entity projectile, AzHitboxHit hit) {
        // The projectile's map is created on its first hit; a later hit on the same target
        // replaces the earlier claim.
        Map<Integer, Claim> claims = PROJECTILE_CLAIMS.get(projectile);
        if (claims == null) {
            claims = new HashMap<Integer, Claim>();
            PROJECTILE_CLAIMS.put(projectile, claims);
        }
        claims.put(hit.entity().getEntityId(), new Claim(hit.entity().getEntityId(), hit.index(), hit.location(),
                projectile.worldObj.getTotalWorldTime()));
    }

    /** Clears a projectile's recorded hits before a new ray-trace. */
    public static void clearProjectileHits(Entity projectile) {
        // Called from AzHitboxCollision.begin on the server, so each trace starts with no recorded
        // hits.
        PROJECTILE_CLAIMS.remove(projectile);
    }

    @Nullable
    private static Claim takeProjectile(Entity projectile, Entity target, long now) {
        Map<Integer, Claim> claims = PROJECTILE_CLAIMS.get(projectile);
        if (claims == null) {
            return null;
        }
        // The claim for this target is removed even when stale. An emptied map is dropped, so the
        // weak map keeps no entry for the projectile.
        Claim claim = claims.remove(target.getEntityId());
        if (claims.isEmpty()) {
            PROJECTILE_CLAIMS.remove(projectile);
        }
        // Fresh means recorded this tick or the one before: a claim recorded at 100 is accepted at
        // 101 and rejected at 102.
        return claim != null && now - claim.time <= 1 ? claim : null;
    }

    // Damage attribution

    /**
     * Resolves the part a hit struck, stores it as pending on the state and
     * lets the holder adjust the damage amount.
     */
    public static float applyHurt(EntityLivingBase target, DamageSource source, float amount) {
        // Only holders take part; other entities keep their damage untouched.
        if (!(target instanceof AzHitboxHolder)) {
            return amount;
        }
        AzHitboxHit hit = resolveDamage(target, source);
        if (hit == null) {
            return amount;
        }
        AzHitboxState state = AzHitboxes.getState(target);
        if (state != null) {
            // lastHit keeps the latest part whatever the outcome. The pending fields wait for
            // confirmHurt and start unaccepted.
            state.lastHit = hit;
            state.lastHitTime = target.worldObj.getTotalWorldTime();
            state.pendingHit = hit;
            state.pendingSource = source;
            state.pendingAccepted = false;
        }
        // The holder's return value becomes the new damage amount.
        return ((AzHitboxHolder) target).onHitboxHit(hit, source, amount);
    }

    /**
     * Accepts the pending hit with the final amount, or drops it when the
     * damage was cancelled or reduced to zero.
     */
    public static void confirmHurt(EntityLivingBase target, DamageSource source, float amount) {
        AzHitboxState state = AzHitboxes.getState(target);
        // Reference comparison: only the same DamageSource instance that applyHurt saw matches.
        if (state == null || state.pendingHit == null || state.pendingSource != source) {
            return;
        }
        // A cancelled or zeroed hurt clears the pending hit, leaving fireDamaged nothing to
        // report.
        if (amount <= 0.0F) {
            clearPending(state);
            return;
        }
        state.pendingAmount = amount;
        state.pendingAccepted = true;
    }

    /** Reports an accepted pending hit to the holder and clears it. */
    public static void fireDamaged(EntityLivingBase target, DamageSource source) {
        AzHitboxState state = AzHitboxes.getState(target);
        if (state == null || !state.pendingAccepted || state.pendingHit == null
                || state.pendingSource != source) {
            return;
        }
        AzHitboxHit hit = state.pendingHit;
        float amount = state.pendingAmount;
        // Clearing happens before the holder callback, so a pending hit is reported at most once.
        clearPending(state);
        ((AzHitboxHolder) target).onHitboxDamaged(hit, source, amount);
    }

    private static void clearPending(AzHitboxState state) {
        state.pendingHit = null;
        state.pendingSource = null;
        state.pendingAmount = 0.0F;
        state.pendingAccepted = false;
    }

    // Interaction attribution

    @Nullable
    public static AzHitboxHit takeInteract(EntityPlayerMP player, Entity target) {
        // Consumes the player's interact claim only when it names this target and is at most one
        // tick old.
        Claim claim = take(INTERACT_CLAIMS, player, target, target.worldObj.getTotalWorldTime());
        return claim == null ? null : toHit(target, claim);
    }

    /**
     * Finds the claim behind a damage source: a melee claim when a player hit
     * directly, otherwise a hit recorded by the direct source as a projectile.
     */
    @Nullable
    private static AzHitboxHit resolveDamage(Entity target, DamageSource source) {
        Entity direct = source.getSourceOfDamage();
        if (direct == null) {
            return null;
        }
        long now = target.worldObj.getTotalWorldTime();
        Claim claim = null;
        // Melee applies only when a server player struck in person, that is, when the attributing
        // entity is the direct one. Anything else, including a melee hit with no claim, tries the
        // direct entity as a projectile.
        if (direct instanceof EntityPlayerMP && source.getEntity() == direct) {
            claim = take(MELEE_CLAIMS, (EntityPlayerMP) direct, target, now);
        }
        if (claim == null) {
            claim = takeProjectile(direct, target, now);
        }
        return claim == null ? null : toHit(target, claim);
    }

    /**
     * Builds a hit from a claim. Uses the live posed box when the state is live;
     * otherwise the hit degrades to a point box at the claimed location. Claims
     * on parts that are out of range or disabled yield {@code null}.
     */
    @Nullable
    private static AzHitboxHit toHit(Entity target, Claim claim) {
        AzHitboxState state = AzHitboxes.getState(target);
        // Range and enablement are checked again, since the part may have been disabled between
        // claim and use.
        if (state == null || claim.index >= state.size() || !state.isEnabled(target, claim.index)) {
            return null;
        }
        long now = target.worldObj.getTotalWorldTime();
        // Without a live pose or an active slot, a box at the claimed location stands in, with
        // zero half extents and rotation (0, 0, 0, 1).
        AzOrientedBox box = state.isLive(now) ? state.worldBoxes(target)[claim.index] : null;
        if (box == null) {
            box = AzOrientedBox.of(claim.location.xCoord, claim.location.yCoord, claim.location.zCoord, 0.0, 0.0, 0.0,
                    0.0, 0.0, 0.0, 1.0);
        }
        return new AzHitboxHit(target, state.set().get(claim.index), claim.index, box, claim.location);
    }

    @Nullable
    private static <K> Claim take(Map<K, Claim> claims, K key, Entity target, long now) {
        Claim claim = claims.get(key);
        // A claim for a different target stays in place. A matching one is removed, then accepted
        // only if at most one tick old.
        if (claim == null || claim.targetId != target.getEntityId()) {
            return null;
        }
        claims.remove(key);
        return now - claim.time <= 1 ? claim : null;
    }
}
