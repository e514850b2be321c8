/*
 * An immutable oriented box: a center, half extents along its own axes, and a unit quaternion
 * turning the box frame into the world. The quaternion is turned into a rotation matrix once; the
 * tests then move a world point into the box frame (the transposed matrix), where the box is
 * axis-aligned, and move results back with the matrix.
 */
package mod.azure.azurelib.hitbox;

import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;

/** An immutable box turned by a quaternion. */
public final class AzOrientedBox {

    private final double cx;
    private final double cy;
    private final double cz;
    private final double hx;
    private final double hy;
    private final double hz;
    private final double qx;
    private final double qy;
    private final double qz;
    private final double qw;
    /** Rotation matrix, row-major: column j is the box's axis j in world space. */
    private final double[] m;

    private AzOrientedBox(double cx, double cy, double cz, double hx, double hy, double hz,
            double qx, double qy, double qz, double qw) {
        this.cx = cx;
        this.cy = cy;
        this.cz = cz;
        this.hx = hx;
        this.hy = hy;
        this.hz = hz;
        this.qx = qx;
        this.qy = qy;
        this.qz = qz;
        this.qw = qw;
        // Dividing by the squared norm keeps the matrix a pure rotation when float pose data
        // leaves the quaternion slightly off unit length.
        double norm = qx * qx + qy * qy + qz * qz + qw * qw;
        double s = norm > 0.0 ? 2.0 / norm : 0.0;
        this.m = new double[] {
            1 - s * (qy * qy + qz * qz), s * (qx * qy - qz * qw), s * (qx * qz + qy * qw),
            s * (qx * qy + qz * qw), 1 - s * (qx * qx + qz * qz), s * (qy * qz - qx * qw),
            s * (qx * qz - qy * qw), s * (qy * qz + qx * qw), 1 - s * (qx * qx + qy * qy)};
    }

    /** A box from its center, half extents and rotation quaternion. */
    public static AzOrientedBox of(double cx, double cy, double cz, double hx, double hy, double hz,
            double qx, double qy, double qz, double qw) {
        return new AzOrientedBox(cx, cy, cz, hx, hy, hz, qx, qy, qz, qw);
    }

    /** The same box as an axis-aligned one, unturned. */
    public static AzOrientedBox of(AxisAlignedBB box) {
        return new AzOrientedBox((box.minX + box.maxX) * 0.5, (box.minY + box.maxY) * 0.5,
                (box.minZ + box.maxZ) * 0.5, (box.maxX - box.minX) * 0.5, (box.maxY - box.minY) * 0.5,
                (box.maxZ - box.minZ) * 0.5, 0.0, 0.0, 0.0, 1.0);
    }

    /** This box with its half extents grown by {@code amount}. */
    public AzOrientedBox inflate(double amount) {
        return amount == 0.0 ? this : new AzOrientedBox(cx, cy, cz, hx + amount, hy + amount, hz + amount,
                qx, qy, qz, qw);
    }

    /** A world point in the box frame, relative to the center. */
    private double[] toLocal(Vec3 point) {
        double dx = point.xCoord - cx;
        double dy = point.yCoord - cy;
        double dz = point.zCoord - cz;
        return new double[] {
            m[0] * dx + m[3] * dy + m[6] * dz,
            m[1] * dx + m[4] * dy + m[7] * dz,
            m[2] * dx + m[5] * dy + m[8] * dz};
    }

    /** The local point clamped onto the box. */
    private double[] clamp(double[] local) {
        return new double[] {
            Math.max(-hx, Math.min(hx, local[0])),
            Math.max(-hy, Math.min(hy, local[1])),
            Math.max(-hz, Math.min(hz, local[2]))};
    }

    /** Whether the point lies inside or on the box. */
    public boolean contains(Vec3 point) {
        double[] local = toLocal(point);
        return Math.abs(local[0]) <= hx && Math.abs(local[1]) <= hy && Math.abs(local[2]) <= hz;
    }

    /** The axis-aligned box around the turned box. */
    public AxisAlignedBB bounds() {
        double ex = Math.abs(m[0]) * hx + Math.abs(m[1]) * hy + Math.abs(m[2]) * hz;
        double ey = Math.abs(m[3]) * hx + Math.abs(m[4]) * hy + Math.abs(m[5]) * hz;
        double ez = Math.abs(m[6]) * hx + Math.abs(m[7]) * hy + Math.abs(m[8]) * hz;
        return AxisAlignedBB.getBoundingBox(cx - ex, cy - ey, cz - ez, cx + ex, cy + ey, cz + ez);
    }

    /** Squared distance from the point to the box, 0 inside. */
    public double distanceToSqr(Vec3 point) {
        // Rotation keeps distances, so the gap is measured in the box frame.
        double[] local = toLocal(point);
        double[] near = clamp(local);
        double dx = local[0] - near[0];
        double dy = local[1] - near[1];
        double dz = local[2] - near[2];
        return dx * dx + dy * dy + dz * dz;
    }

    /** The point of the box nearest to the given point; the point itself when inside. */
    public Vec3 closestPoint(Vec3 point) {
        double[] p = clamp(toLocal(point));
        return Vec3.createVectorHelper(
                cx + m[0] * p[0] + m[1] * p[1] + m[2] * p[2],
                cy + m[3] * p[0] + m[4] * p[1] + m[5] * p[2],
                cz + m[6] * p[0] + m[7] * p[1] + m[8] * p[2]);
    }

    /**
     * The fraction in [0, 1] along {@code from}-{@code to} where the segment enters the box, or -1
     * when it misses. A segment starting inside gives 0 with {@code countInside}, else -1.
     */
    public double clipFraction(Vec3 from, Vec3 to, boolean countInside) {
        double[] start = toLocal(from);
        double[] end = toLocal(to);
        double[] half = {hx, hy, hz};
        double enter = 0.0;
        double exit = 1.0;
        boolean inside = true;
        for (int axis = 0; axis < 3; axis++) {
            double delta = end[axis] - start[axis];
            inside &= Math.abs(start[axis]) <= half[axis];
            if (delta == 0.0) {
                if (Math.abs(start[axis]) > half[axis]) {
                    return -1.0;
                }
                continue;
            }
            double near = (-half[axis] - start[axis]) / delta;
            double far = (half[axis] - start[axis]) / delta;
            enter = Math.max(enter, Math.min(near, far));
            exit = Math.min(exit, Math.max(near, far));
            if (enter > exit) {
                return -1.0;
            }
        }
        if (inside) {
            return countInside ? 0.0 : -1.0;
        }
        return enter;
    }
}
