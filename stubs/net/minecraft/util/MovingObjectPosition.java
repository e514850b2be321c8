/*
 * Stand-in for the host's net.minecraft.util.MovingObjectPosition (Minecraft 1.7.10): the result
 * of a ray trace, with the block-style constructor and the point struck.
 */
package net.minecraft.util;

/** Stand-in for the host's ray-trace result. */
public class MovingObjectPosition {

    public int blockX;
    public int blockY;
    public int blockZ;
    /** The face struck. */
    public int sideHit;
    /** The point struck. */
    public Vec3 hitVec;

    public MovingObjectPosition(int x, int y, int z, int side, Vec3 hitVec) {
        this.blockX = x;
        this.blockY = y;
        this.blockZ = z;
        this.sideHit = side;
        this.hitVec = hitVec;
    }
}
