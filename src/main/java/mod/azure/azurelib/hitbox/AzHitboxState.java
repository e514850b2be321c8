/*
 * Holds a fixed number of hitbox slots for one entity, written as snapshots and read as
 * world-space oriented boxes. Writers call setBox or setInactive per slot and then commit, which
 * stamps pose time and yaw and bumps version; invalidate discards the pose. worldBoxes rebuilds
 * its cache only when version, the enabled mask, position or body yaw changed, and worldBounds
 * returns the union built alongside. The package-private hit fields are written by
 * AzHitboxDamageTracker during hurt handling.
 */
package mod.azure.azurelib.hitbox;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;

/**
 * Per-entity runtime state: one oriented box per slot for the most recent
 * pose snapshot, plus a world-space cache derived from it.
 */
public final class AzHitboxState {

    /** Floats per box in the pose array. */
    static final int FLOATS_PER_BOX = 10;

    private final AzHitboxSet set;
    /**
     * Fixed at the set's size when constructed; pose, active and worldCache are all sized from it.
     */
    private final int count;

    /** {@code [cx, cy, cz, hx, hy, hz, qx, qy, qz, qw]} per box, local transform. */
    private final float[] pose;
    private final boolean[] active;
    private float referenceYaw;
    /**
     * Long.MIN_VALUE marks that no snapshot has been committed.
     */
    private long poseTime = Long.MIN_VALUE;
    /** Bumped on every raw-pose change; keys the world cache. */
    private int version;

    private final AzOrientedBox[] worldCache;
    /**
     * Starts at -1 while version starts at 0, so the first worldBoxes call always builds.
     */
    private int cacheVersion = -1;
    private double cacheX;
    private double cacheY;
    private double cacheZ;
    private float cacheYaw;
    private AxisAlignedBB cacheBounds;

    UUID fitModel;
    float[][] fitCache;

    long lastReportTime = Long.MIN_VALUE;
    long lastRenderCaptureTime = Long.MIN_VALUE;

    UUID reporter;
    double reporterDistanceSqr;
    long reporterTime = Long.MIN_VALUE;

    /** Last hit attributed to a part. */
    AzHitboxHit lastHit;
    /** Game time of {@link #lastHit}; {@link Long#MIN_VALUE} if none. */
    long lastHitTime = Long.MIN_VALUE;

    /** Tentative hit awaiting hurt acceptance. */
    AzHitboxHit pendingHit;
    DamageSource pendingSource;
    float pendingAmount;
    boolean pendingAccepted;

    /** Enabled-part mask the world cache was built with. */
    private long cacheEnabledMask;

    AzHitboxState(AzHitboxSet set) {
        this.set = set;
        this.count = set.size();
        this.pose = new float[count * FLOATS_PER_BOX];
        this.active = new boolean[count];
        this.worldCache = new AzOrientedBox[count];
    }

    public AzHitboxSet set() {
        return set;
    }

    public int size() {
        return count;
    }

    public boolean isActive(int index) {
        return active[index];
    }

    /** Yaw captured when the boxes were last committed. */
    public float referenceYaw() {
        return referenceYaw;
    }

    /** Game time of the most recent commit; {@link Long#MIN_VALUE} if none. */
    public long poseTime() {
        return poseTime;
    }

    /** {@code true} when any box is active and the pose is recent enough to use. */
    public boolean isLive(long gameTime) {
        // The no-commit check comes first, since subtracting Long.MIN_VALUE from a game time would
        // overflow. A commit older than poseTimeoutTicks is stale even with active boxes.
        if (poseTime == Long.MIN_VALUE || gameTime - poseTime > set.poseTimeoutTicks()) {
            return false;
        }
        for (boolean slotActive : active) {
            if (slotActive) {
                return true;
            }
        }
        return false;
    }

    // Snapshot application

    void setBox(int index, float cx, float cy, float cz, float hx, float hy, float hz,
                float qx, float qy, float qz, float qw) {
        // Slot i occupies pose[i * 10] through pose[i * 10 + 9], so slot 2 starts at 20.
        int base = index * FLOATS_PER_BOX;
        pose[base] = cx;
        pose[base + 1] = cy;
        pose[base + 2] = cz;
        pose[base + 3] = hx;
        pose[base + 4] = hy;
        pose[base + 5] = hz;
        pose[base + 6] = qx;
        pose[base + 7] = qy;
        pose[base + 8] = qz;
        pose[base + 9] = qw;
        active[index] = true;
    }

    void setInactive(int index) {
        active[index] = false;
    }

    /** Call after the last {@link #setBox}/{@link #setInactive} of a snapshot. */
    void commit(Entity entity, long gameTime, float referenceYaw) {
        this.poseTime = gameTime;
        this.referenceYaw = referenceYaw;
        version++;
        // Rebuilding the cache right away also reports the new overhang used to widen candidate
        // searches.
        worldBoxes(entity);
    }

    /** Discards the pose. */
    void invalidate() {
        Arrays.fill(active, false);
        poseTime = Long.MIN_VALUE;
        // Bumping version forces the next worldBoxes call to rebuild, now with every slot null.
        version++;
    }

    /** One component of a box's local transform. */
    float localData(int index, int component) {
        return pose[index * FLOATS_PER_BOX + component];
    }

    // World-space cache

    /**
     * World-space boxes, entries {@code null} for inactive or disabled slots.
     * The snapshot's reference frame is mapped into the entity frame by its yaw
     * delta.
     */
    public AzOrientedBox[] worldBoxes(Entity entity) {
        double x = entity.posX;
        double y = entity.posY;
        double z = entity.posZ;
        float yaw = AzHitboxes.bodyYaw(entity);
        long mask = enabledMask(entity);
        if (cacheVersion == version && cacheEnabledMask == mask && cacheX == x && cacheY == y
                && cacheZ == z && cacheYaw == yaw) {
            return worldCache;
        }
        // theta maps the snapshot's yaw frame onto the current body yaw. A reference of 90 with
        // body yaw 0 gives 90 degrees, cos 0 and sin 1, so a local center (1, y, 0) lands at
        // offset (0, y, -1).
        double theta = Math.toRadians(referenceYaw - yaw);
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);
        double halfCos = Math.cos(theta * 0.5);
        double halfSin = Math.sin(theta * 0.5);
        AxisAlignedBB bounds = null;
        for (int i = 0; i < count; i++) {
            // Disabled parts are left out; their pose slots stay untouched.
            if (active[i] && (mask & 1L << i) != 0) {
                int o = i * FLOATS_PER_BOX;
                // Yaw-rotate center and rotation about Y into the entity frame.
                double lx = pose[o];
                double ly = pose[o + 1];
                double lz = pose[o + 2];
                double qx = pose[o + 6];
                double qy = pose[o + 7];
                double qz = pose[o + 8];
                double qw = pose[o + 9];
                double wx = cos * lx + sin * lz;
                double wz = -sin * lx + cos * lz;
                // These four lines multiply the Y-axis quaternion (0, sin(theta/2), 0,
                // cos(theta/2)) in front of the stored rotation.
                double rx = halfCos * qx + halfSin * qz;
                double ry = halfCos * qy + halfSin * qw;
                double rz = halfCos * qz - halfSin * qx;
                double rw = halfCos * qw - halfSin * qy;
                // Half extents are copied unchanged; only the center and rotation depend on yaw.
                AzOrientedBox box = AzOrientedBox.of(x + wx, y + ly, z + wz,
                        pose[o + 3], pose[o + 4], pose[o + 5], rx, ry, rz, rw);
                worldCache[i] = box;
                // The union of every built box becomes cacheBounds, which findCandidates tests
                // through worldBounds.
                bounds = bounds == null ? box.bounds() : AzHitboxMath.union(bounds, box.bounds());
            } else {
                worldCache[i] = null;
            }
        }
        cacheVersion = version;
        cacheEnabledMask = mask;
        cacheX = x;
        cacheY = y;
        cacheZ = z;
        cacheYaw = yaw;
        cacheBounds = bounds;
        if (bounds != null) {
            // Reports how far the posed boxes reach past the entity box, feeding the overhang used
            // by findCandidates.
            AzHitboxes.noteOverhang(entity.boundingBox, bounds);
        }
        return worldCache;
    }

    /** Union of the world-space part boxes, or {@code null} if there are none. */
    public AxisAlignedBB worldBounds(Entity entity) {
        worldBoxes(entity);
        return cacheBounds;
    }

    /**
     * Bitmask of the enabled parts — bit i set when part i is enabled; all bits
     * set for entities that are not {@link AzHitboxHolder}s.
     */
    long enabledMask(Entity entity) {
        if (!(entity instanceof AzHitboxHolder)) {
            // -1L has every bit set, so every slot passes the mask test.
            return -1L;
        }
        long mask = 0;
        for (int i = 0; i < count; i++) {
            // Bit i is set when the holder enables part i. The mask is compared with
            // cacheEnabledMask, so toggling a part rebuilds the cache.
            if (((AzHitboxHolder) entity).isHitboxEnabled(set.get(i))) {
                mask |= 1L << i;
            }
        }
        return mask;
    }

    /** Whether the part at {@code index} is enabled for this entity. */
    public boolean isEnabled(Entity entity, int index) {
        // Parts of entities that are not holders are always enabled.
        return !(entity instanceof AzHitboxHolder)
                || ((AzHitboxHolder) entity).isHitboxEnabled(set.get(index));
    }

    /**
     * Uses the same slot test as worldBoxes, without building any boxes.
     */
    boolean hasEnabledActive(Entity entity) {
        long mask = enabledMask(entity);
        for (int i = 0; i < count; i++) {
            if (active[i] && (mask & 1L << i) != 0) {
                return true;
            }
        }
        return false;
    }
}
