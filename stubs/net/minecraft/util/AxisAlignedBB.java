/*
 * Stand-in for the host's net.minecraft.util.AxisAlignedBB (Minecraft 1.7.10): a mutable
 * axis-aligned box with the overlap, containment and segment tests that the host's own entity
 * lookups run, which the project keeps as fallbacks.
 */
package net.minecraft.util;

/** Stand-in for the host's axis-aligned box. */
public class AxisAlignedBB {

    public double minX;
    public double minY;
    public double minZ;
    public double maxX;
    public double maxY;
    public double maxZ;

    protected AxisAlignedBB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        setBounds(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** A new box. */
    public static AxisAlignedBB getBoundingBox(double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ) {
        return new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** Moves this box's corners and returns it. */
    public AxisAlignedBB setBounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
        return this;
    }

    /** Whether the boxes overlap; touching faces do not count. */
    public boolean intersectsWith(AxisAlignedBB other) {
        return other.maxX > minX && other.minX < maxX && other.maxY > minY && other.minY < maxY
                && other.maxZ > minZ && other.minZ < maxZ;
    }

    /** Whether the point lies strictly inside. */
    public boolean isVecInside(Vec3 vec) {
        return vec.xCoord > minX && vec.xCoord < maxX && vec.yCoord > minY && vec.yCoord < maxY
                && vec.zCoord > minZ && vec.zCoord < maxZ;
    }

    /**
     * Where the segment from {@code from} to {@code to} enters this box, or null when it misses.
     * A segment starting inside is struck at its start.
     */
    public MovingObjectPosition calculateIntercept(Vec3 from, Vec3 to) {
        double[] start = {from.xCoord, from.yCoord, from.zCoord};
        double[] delta = {to.xCoord - from.xCoord, to.yCoord - from.yCoord, to.zCoord - from.zCoord};
        double[] min = {minX, minY, minZ};
        double[] max = {maxX, maxY, maxZ};
        double enter = 0.0;
        double exit = 1.0;
        int side = -1;
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0.0) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return null;
                }
                continue;
            }
            double near = (min[axis] - start[axis]) / delta[axis];
            double far = (max[axis] - start[axis]) / delta[axis];
            // Sides are numbered as the host does: 0 bottom, 1 top, 2 north, 3 south, 4 west, 5 east.
            int nearSide = axis == 1 ? 0 : axis == 2 ? 2 : 4;
            if (near > far) {
                double swap = near;
                near = far;
                far = swap;
                nearSide++;
            }
            if (near > enter) {
                enter = near;
                side = nearSide;
            }
            exit = Math.min(exit, far);
            if (enter > exit) {
                return null;
            }
        }
        return new MovingObjectPosition(0, 0, 0, side, Vec3.createVectorHelper(start[0] + delta[0] * enter,
                start[1] + delta[1] * enter, start[2] + delta[2] * enter));
    }
}
