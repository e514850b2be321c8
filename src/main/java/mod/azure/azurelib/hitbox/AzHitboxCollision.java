/*
 * Swaps per-entity box tests in ray picks and projectile traces for tests against posed hitboxes.
 * A caller opens a query with begin, gathers entities with findCandidates, then calls
 * captureCandidate for each entity before clip or contains on it, and closes with endQuery. The
 * query kind, projectile and candidate pass between these calls through a per-thread Context. When
 * the candidate has no usable hitboxes, the supplied vanilla test runs unchanged. Projectile hits
 * found by clip go to AzHitboxDamageTracker for later damage attribution.
 */
package mod.azure.azurelib.hitbox;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

/**
 * Narrow-phase collision hook for entity lookups against hitboxes.
 *
 * <p>{@link #clip} and {@link #contains} stand in for the usual box clip and
 * containment tests of the current candidate entity. When the candidate has
 * live hitboxes matching the query, the oriented boxes are tested instead.
 *
 * <p>Per-query state lives in a {@link ThreadLocal} context bracketed by
 * {@link #begin(Query, Entity)} and {@link #endQuery()}.
 */
public final class AzHitboxCollision {

    /**
     * Static-only holder: even a reflective instantiation fails.
     */
    private AzHitboxCollision() {
        throw new UnsupportedOperationException();
    }

    /** Kinds of query, each with the filter that selects the hitboxes it tests. */
    public enum Query {

        // Hitboxes that can be picked.
        PICK(AzHitbox::isPickable),
        // Hitboxes that block projectiles.
        PROJECTILE(AzHitbox::blocksProjectiles);

        /**
         * Read by collidableState, clip and contains, so each query only ever sees its own kind of
         * hitbox.
         */
        private final Predicate<AzHitbox> filter;

        Query(Predicate<AzHitbox> filter) {
            this.filter = filter;
        }

        public Predicate<AzHitbox> filter() {
            return filter;
        }
    }

    /**
     * Mutable per-thread record. endQuery leaves query at its last value, so begin must set it
     * before every query.
     */
    private static final class Context {

        Query query = Query.PICK;
        @Nullable
        Entity projectile;
        @Nullable
        Entity candidate;
    }

    /**
     * Each thread lazily gets its own Context, so queries on different threads never share a
     * candidate or projectile.
     */
    private static final ThreadLocal<Context> CONTEXT = ThreadLocal.withInitial(Context::new);

    // Entry lifecycle

    /**
     * Opens a query on the calling thread. {@code projectile} is the entity
     * whose hits are recorded for damage attribution, or {@code null}.
     * Server-side, the projectile's previously recorded hits are cleared.
     */
    public static void begin(Query query, @Nullable Entity projectile) {
        Context ctx = CONTEXT.get();
        ctx.query = query;
        ctx.projectile = projectile;
        ctx.candidate = null;
        // Clearing here, and only on the server, keeps claims from an earlier trace of the same
        // projectile from being consumed after this one.
        if (projectile != null && !projectile.worldObj.isRemote) {
            AzHitboxDamageTracker.clearProjectileHits(projectile);
        }
    }

    /** Closes the calling thread's query. */
    public static void endQuery() {
        Context ctx = CONTEXT.get();
        // Dropping the entity references keeps the thread-local from holding the last projectile
        // and candidate after the query ends.
        ctx.projectile = null;
        ctx.candidate = null;
    }

    // Candidate gathering

    /**
     * Gathers candidate entities, widening the search by the largest known
     * hitbox overhang, then keeping entities whose bounding box or live hitbox
     * bounds intersect {@code area}. A zero overhang runs the plain search.
     */
    public static List findCandidates(AxisAlignedBB area, Function<AxisAlignedBB, List> search) {
        // The overhang comes from AzHitboxState.worldBoxes, which reports how far posed boxes
        // reach past their entity's bounding box.
        double overhang = AzHitboxes.maxOverhang();
        if (overhang <= 0.0) {
            return search.apply(area);
        }
        // Example: with an overhang of 2.0 the search runs on the area widened by 2.0. An entity
        // whose box lies just outside area, but whose posed limb reaches in, is still found. The
        // loop then drops entities that reach area neither way.
        List found = search.apply(AzHitboxMath.grow(area, overhang));
        List result = new ArrayList(found.size());
        for (Object object : found) {
            Entity entity = (Entity) object;
            // A plain box intersection keeps the entity without touching its hitbox state.
            if (entity.boundingBox.intersectsWith(area)) {
                result.add(entity);
                continue;
            }
            AzHitboxState state = AzHitboxes.getLiveState(entity);
            if (state != null) {
                // worldBounds may rebuild the entity's world cache; null means no part is both
                // active and enabled.
                AxisAlignedBB bounds = state.worldBounds(entity);
                if (bounds != null && bounds.intersectsWith(area)) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /** Records the current candidate and returns its bounding box for clipping. */
    public static AxisAlignedBB captureCandidate(Entity candidate) {
        // clip and contains read the candidate from here, so this must run for each entity before
        // testing it.
        CONTEXT.get().candidate = candidate;
        return candidate.boundingBox;
    }

    // Narrow-phase tests

    /**
     * The candidate's state when its hitboxes can answer this query, else
     * {@code null} (meaning: run the vanilla test).
     */
    @Nullable
    private static AzHitboxState collidableState(Context ctx) {
        // Without a captured candidate there is nothing to match, and the caller falls back to
        // vanilla.
        Entity candidate = ctx.candidate;
        if (candidate == null) {
            return null;
        }
        AzHitboxState state = AzHitboxes.getLiveState(candidate);
        // When hasActive finds nothing for this query's filter, the vanilla test answers instead.
        if (state == null || !AzHitboxes.hasActive(candidate, state, ctx.query.filter())) {
            return null;
        }
        return state;
    }

    /**
     * Clip replacement. {@code inflated} is the box the caller tested against;
     * its extra size over the entity box is applied to the hitboxes as well.
     *
     * @return a hit whose hit vector lies on a hitbox, the nearer entity-box hit
     *         for {@code keepEntityBox} sets, or the result of {@code vanilla}
     *         when the hitboxes cannot answer the query.
     */
    @Nullable
    public static MovingObjectPosition clip(AxisAlignedBB inflated, Vec3 from, Vec3 to,
            Supplier<MovingObjectPosition> vanilla) {
        Context ctx = CONTEXT.get();
        AzHitboxState state = collidableState(ctx);
        if (state == null) {
            return vanilla.get();
        }
        Entity candidate = ctx.candidate;
        double inflate = inflationOf(candidate, inflated);
        Optional<AzHitboxHit> hit = AzHitboxes.raycast(candidate, from, to, inflate, false, ctx.query.filter());
        // Sets with keepEntityBox let the entity's own box compete with the hitboxes; other sets
        // rely on the hitboxes alone.
        boolean keepEntityBox = state.set().keepEntityBox();
        if (!hit.isPresent()) {
            // On a hitbox miss, keepEntityBox sets still allow the plain entity-box hit. Other
            // sets report a miss even when the entity box would have been struck.
            return keepEntityBox ? vanilla.get() : null;
        }
        Vec3 location = hit.get().location();
        if (keepEntityBox) {
            // An entity-box hit nearer than the hitbox hit wins.
            MovingObjectPosition boxHit = vanilla.get();
            // Squared distances from the ray start decide which hit is nearer; a vanilla hit
            // without hitVec is ignored.
            if (boxHit != null && boxHit.hitVec != null
                    && from.squareDistanceTo(boxHit.hitVec) < from.squareDistanceTo(location)) {
                return boxHit;
            }
        }
        Entity projectile = ctx.projectile;
        // Only server-side PROJECTILE queries that carry a projectile record the hit, for lookup
        // when that projectile deals damage.
        if (ctx.query == Query.PROJECTILE && projectile != null && !projectile.worldObj.isRemote) {
            AzHitboxDamageTracker.recordProjectileHit(projectile, hit.get());
        }
        // The returned position carries the hitbox location as its hit vector; its integer fields
        // are fixed values.
        return new MovingObjectPosition(0, 0, 0, 1, location);
    }

    /**
     * Containment replacement. {@code vanilla} is evaluated lazily, and only
     * when the hitboxes cannot answer the query or for {@code keepEntityBox}
     * sets when no hitbox contains the point.
     */
    public static boolean contains(AxisAlignedBB inflated, Vec3 point, BooleanSupplier vanilla) {
        Context ctx = CONTEXT.get();
        AzHitboxState state = collidableState(ctx);
        if (state == null) {
            return vanilla.getAsBoolean();
        }
        Entity candidate = ctx.candidate;
        double inflate = inflationOf(candidate, inflated);
        // Index i addresses both the world box and its part definition in the set. Null entries
        // are inactive or disabled slots.
        AzOrientedBox[] boxes = state.worldBoxes(candidate);
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i] != null
                    && ctx.query.filter().test(state.set().get(i))
                    && boxes[i].inflate(inflate).contains(point)) {
                return true;
            }
        }
        // When no hitbox contains the point, only keepEntityBox sets defer to vanilla; all other
        // sets answer false.
        return state.set().keepEntityBox() && vanilla.getAsBoolean();
    }

    /**
     * Recovers the margin the caller's box carries beyond the entity's own
     * width, never negative.
     */
    private static double inflationOf(Entity candidate, AxisAlignedBB inflated) {
        AxisAlignedBB box = candidate.boundingBox;
        // Half the X width difference gives the margin per side. An entity 0.6 wide tested against
        // a box 1.2 wide gives (1.2 - 0.6) * 0.5 = 0.3. A narrower box clamps to 0.
        double inflate = (inflated.maxX - inflated.minX - (box.maxX - box.minX)) * 0.5;
        return Math.max(0.0, inflate);
    }
}
