/*
 * Stand-in for the host's net.minecraft.util.Vec3 (Minecraft 1.7.10): a point or direction with
 * the members the project calls.
 */
package net.minecraft.util;

/** Stand-in for the host's vector. */
public class Vec3 {

    public double xCoord;
    public double yCoord;
    public double zCoord;

    protected Vec3(double x, double y, double z) {
        this.xCoord = x;
        this.yCoord = y;
        this.zCoord = z;
    }

    /** A new vector. */
    public static Vec3 createVectorHelper(double x, double y, double z) {
        return new Vec3(x, y, z);
    }

    /** Squared distance to another point. */
    public double squareDistanceTo(Vec3 other) {
        double dx = other.xCoord - xCoord;
        double dy = other.yCoord - yCoord;
        double dz = other.zCoord - zCoord;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public String toString() {
        return "(" + xCoord + ", " + yCoord + ", " + zCoord + ")";
    }
}
