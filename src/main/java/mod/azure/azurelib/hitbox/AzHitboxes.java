/*
 * The hitbox runtime that the other hitbox classes call. register maps an entity class to its
 * AzHitboxSet; getOrCreateState makes an entity's AzHitboxState from that set, held weakly per
 * entity. applyPose is the pose writer: it fills every slot of the state and commits it.
 * getLiveState, hasActive and raycast answer ray tests from the committed pose, and the overhang
 * noted by AzHitboxState.worldBoxes widens AzHitboxCollision.findCandidates.
 */
package mod.azure.azurelib.hitbox;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;

/** Registry of hitbox sets, per-entity states, the pose writer and ray tests. */
public final class AzHitboxes {

    private AzHitboxes() {
        throw new UnsupportedOperationException();
    }

    private static final Map<Class<? extends Entity>, AzHitboxSet> SETS = new ConcurrentHashMap<>();
    /** Weak keys, so a state never keeps its entity alive. */
    private static final Map<Entity, AzHitboxState> STATES = Collections.synchronizedMap(new WeakHashMap<>());
    private static volatile double maxOverhang;

    /** Sets the hitbox set of an entity class. */
    public static void register(Class<? extends Entity> entityClass, AzHitboxSet set) {
        SETS.put(entityClass, set);
    }

    /** The entity's state, or null when none was made. */
    @Nullable
    public static AzHitboxState getState(Entity entity) {
        return STATES.get(entity);
    }

    /** The entity's state, made from its class's set when needed; null when the class has none. */
    @Nullable
    public static AzHitboxState getOrCreateState(Entity entity) {
        synchronized (STATES) {
            AzHitboxState state = STATES.get(entity);
            AzHitboxSet set = SETS.get(entity.getClass());
            if (state == null && set != null) {
                state = new AzHitboxState(set);
                STATES.put(entity, state);
            }
            return state;
        }
    }

    /** The state when its pose is live at the entity's world time and some part is active and enabled. */
    @Nullable
    public static AzHitboxState getLiveState(Entity entity) {
        AzHitboxState state = getState(entity);
        return state != null && state.isLive(entity.worldObj.getTotalWorldTime()) && state.hasEnabledActive(entity)
                ? state : null;
    }

    /** Whether some active, enabled part passes the filter. */
    public static boolean hasActive(Entity entity, AzHitboxState state, Predicate<AzHitbox> filter) {
        // worldBoxes leaves inactive and disabled slots null.
        AzOrientedBox[] boxes = state.worldBoxes(entity);
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i] != null && filter.test(state.set().get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The nearest part struck by the segment among the live state's world boxes, each inflated by
     * {@code inflate}, whose part passes the filter.
     */
    public static Optional<AzHitboxHit> raycast(Entity entity, Vec3 from, Vec3 to, double inflate,
            boolean countInside, Predicate<AzHitbox> filter) {
        AzHitboxState state = getLiveState(entity);
        if (state == null) {
            return Optional.empty();
        }
        AzOrientedBox[] boxes = state.worldBoxes(entity);
        int best = -1;
        double bestFraction = Double.MAX_VALUE;
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i] == null || !filter.test(state.set().get(i))) {
                continue;
            }
            double fraction = boxes[i].inflate(inflate).clipFraction(from, to, countInside);
            if (fraction >= 0.0 && fraction < bestFraction) {
                best = i;
                bestFraction = fraction;
            }
        }
        if (best < 0) {
            return Optional.empty();
        }
        return Optional.of(new AzHitboxHit(entity, state.set().get(best), best, boxes[best],
                AzHitboxMath.lerp(from, to, bestFraction)));
    }

    /** The yaw the boxes turn with: the body yaw of living entities, else the entity's yaw. */
    public static float bodyYaw(Entity entity) {
        return entity instanceof EntityLivingBase living ? living.renderYawOffset : entity.rotationYaw;
    }

    /** Notes how far posed bounds reach past their entity's box on any side. */
    public static void noteOverhang(AxisAlignedBB entityBox, AxisAlignedBB bounds) {
        double overhang = Math.max(Math.max(entityBox.minX - bounds.minX, bounds.maxX - entityBox.maxX),
                Math.max(Math.max(entityBox.minY - bounds.minY, bounds.maxY - entityBox.maxY),
                        Math.max(entityBox.minZ - bounds.minZ, bounds.maxZ - entityBox.maxZ)));
        if (overhang > maxOverhang) {
            maxOverhang = overhang;
        }
    }

    /** The largest overhang noted so far, 0 until one is noted. */
    public static double maxOverhang() {
        return maxOverhang;
    }

    /**
     * Writes a pose snapshot and commits it at the entity's world time. {@code boxes[i]} is part
     * i's local transform {@code {cx, cy, cz, hx, hy, hz, qx, qy, qz, qw}}, its center relative to
     * the entity's position in the frame of {@code referenceYaw}, or null for an inactive part.
     * Null {@code boxes} discards the pose. Entities without a set are left alone.
     */
    public static void applyPose(Entity entity, float referenceYaw, @Nullable float[][] boxes) {
        AzHitboxState state = getOrCreateState(entity);
        if (state == null) {
            return;
        }
        if (boxes == null) {
            state.invalidate();
            return;
        }
        for (int i = 0; i < state.size(); i++) {
            float[] b = i < boxes.length ? boxes[i] : null;
            if (b == null) {
                state.setInactive(i);
            } else {
                state.setBox(i, b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9]);
            }
        }
        state.commit(entity, entity.worldObj.getTotalWorldTime(), referenceYaw);
    }
}
